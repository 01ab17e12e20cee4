/*
 * Checks the pull-to-refresh layout and the swipe menu on list rows, using the AppTest drag
 * helper. The pull test counts jifenshopsearch calls: a short pull changes nothing, a long one
 * reloads once and springs back, a pull up at the bottom appends a page, and a second pull up only
 * shows a toast. The swipe test slides a search result row left to reveal its menu and collects
 * through its first button, then checks that a short swipe snaps shut.
 */
package com.pelronia.tianhong.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.IntegralListActivity;
import com.pelronia.tianhong.activity.search.AdvancedSearchActivity;
import com.pelronia.tianhong.activity.search.bean.SearchParamBean;

import org.junit.Test;

public class PullAndSwipeTest extends AppTest {

	@Test
	public void pullPastTheThresholdRefreshesOnceAndReturnsToRest() {
		IntegralListActivity screen = open(IntegralListActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.list_integral);
		View pull = screen.findViewById(R.id.lay_pull_refresh);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter first = list.getAdapter();
		assertEquals(1, calls("jifenshopsearch"));

		drag(pull, 0, 80); // half of it, below the 60 px threshold
		assertEquals(0f, list.getTranslationY(), 0);
		assertSame(first, list.getAdapter());

		drag(pull, 0, 300);
		// A refresh installs a new adapter, so a change of identity, not of row count, shows that
		// the reload finished.
		waitFor(() -> list.getAdapter() != first);
		waitFor(() -> list.getTranslationY() == 0);
		assertEquals(2, calls("jifenshopsearch"));

		// at the bottom, a pull up loads the next page, then there is no more
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(pull, 0, -300);
		// The list holds four rows once the second page is appended.
		waitFor(() -> list.getCount() == 4);
		waitFor(() -> list.getTranslationY() == 0);
		assertEquals(3, calls("jifenshopsearch"));
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(pull, 0, -300);
		toast("没有更多数据！");
		waitFor(() -> list.getTranslationY() == 0);
		// Still three calls, so the exhausted pull ends without a request.
		assertEquals(3, calls("jifenshopsearch"));
	}

	@Test
	public void swipeRevealsTheRowMenuAndItsItemsReportRowAndIndex() {
		login("1", "0");
		AdvancedSearchActivity results = open(AdvancedSearchActivity.class, new Intent().putExtra("searchtype", 0)
				.putExtra("path", "http://www.mall.example:8080/client/fuzzysearch.html")
				.putExtra("parambean", new SearchParamBean("轴承")));
		ListView list = results.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 5);

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		View content = row.getChildAt(1);
		drag(list, 100, row.getTop() + row.getHeight() / 2f, -200, 0);
		View menu = row.getChildAt(0);
		// When the menu is fully open, the content is shifted left by exactly the menu's width.
		assertEquals(-menu.getWidth(), content.getTranslationX(), 0);
		click(((ViewGroup) menu).getChildAt(0)); // collect row 0, product 1
		toast("添加收藏成功！");
		// Using a menu item closes the row again.
		assertEquals(0f, content.getTranslationX(), 0);

		ViewGroup second = (ViewGroup) list.getChildAt(1);
		drag(list, 100, second.getTop() + second.getHeight() / 2f, -40, 0); // less than half of the menu: it closes again
		assertEquals(0f, second.getChildAt(1).getTranslationX(), 0);
		drag(list, 100, second.getTop() + second.getHeight() / 2f, -200, 0);
		click(((ViewGroup) second.getChildAt(0)).getChildAt(0)); // product 2 is collected already
		toast("已经收藏！");
	}
}
