/*
 * Tests MainActivity's tab bar. The stateFlag extra chooses the opening tab, a tap switches both
 * the tab activity and the highlight, back asks before closing, and a type extra of 1 opens the
 * messages screen over the home tab.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronia.tianhong.activity.SearchActivity;
import com.pelronia.tianhong.activity.UserActivity;
import com.pelronia.tianhong.activity.user.MyMessageActivity;
import com.pelronia.tianhong.host.TabActivities;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class MainScreenTest extends AppTest {

	/**
	 * setClass fills in the component, so callers can build a bare intent with only extras.
	 */
	private static MainActivity main(Intent intent) {
		return open(MainActivity.class, intent.setClass(app(), MainActivity.class));
	}

	/**
	 * A chosen tab has the tab_press background, its pressed icon and the top text color; an
	 * unchosen tab's background is the top color instead, as the user tab shows after the switch.
	 */
	private static void assertChosen(MainActivity main, int layout, int image, int icon, int text) {
		LinearLayout tab = main.findViewById(layout);
		assertEquals(main.getColor(R.color.tab_press), ((ColorDrawable) tab.getBackground()).getColor());
		assertEquals(icon, shadowOf(((ImageView) main.findViewById(image)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getColor(R.color.top), ((TextView) main.findViewById(text)).getCurrentTextColor());
	}

	@Test
	public void tabBarShowsTheChosenTab() {
		// stateFlag 3 selects tag "3", the user tab, whose views are layout4, imageview4 and
		// txt_4.
		MainActivity main = main(new Intent().putExtra("stateFlag", 3));
		TabActivities tabs = Shadow.extract(main.getLocalActivityManager());
		assertEquals("3", main.getTabHost().getCurrentTabTag());
		assertTrue(tabs.tab("3") instanceof UserActivity);
		assertChosen(main, R.id.layout4, R.id.imageview4, R.drawable.my_press, R.id.txt_4);

		// layout2 is the search tab with tag "1", so each tag is one less than its layout number.
		click(main, R.id.layout2);
		assertEquals("1", main.getTabHost().getCurrentTabTag());
		assertTrue(tabs.tab("1") instanceof SearchActivity);
		assertChosen(main, R.id.layout2, R.id.imageview2, R.drawable.search_press, R.id.txt_2);
		LinearLayout user = main.findViewById(R.id.layout4);
		assertEquals(main.getColor(R.color.top), ((ColorDrawable) user.getBackground()).getColor());
		assertEquals(R.drawable.my_normal,
				shadowOf(((ImageView) main.findViewById(R.id.imageview4)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backAsksBeforeClosing() {
		MainActivity main = main(new Intent());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button keeps the activity open; a second back press must show the dialog
		// again, and the positive button then finishes the activity.
		answer("您确定退出吗？", AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("您确定退出吗？", AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushLaunchOpensMessages() {
		// type 1 starts MyMessageActivity at once while the tab host stays on the default tag "0".
		MainActivity main = main(new Intent().putExtra("type", 1));
		assertEquals(MyMessageActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals("0", main.getTabHost().getCurrentTabTag());
	}
}
