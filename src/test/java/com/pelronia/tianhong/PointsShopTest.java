/*
 * Tests the points shop: the shop tab's goods, banner and point total, the list filtered by a
 * points band, a failed load with retry, and exchanging goods on the detail screen, including the
 * login check and too few points. Goods lists show two items per row, so the goods helper flattens
 * the rows into one comma-joined string of names for comparison.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.activity.IntegralShopActivity;
import com.pelronia.tianhong.activity.integral.IntegralListActivity;
import com.pelronia.tianhong.activity.integral.IntegralProductDetailActivity;
import com.pelronia.tianhong.activity.user.LoginActivity;

import backend.ShopServer;
import org.junit.Test;

public class PointsShopTest extends AppTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The names shown in the two-a-row goods list, in order. */
	private static String goods(ListView list) {
		StringBuilder names = new StringBuilder();
		// Skips header rows. Each row always has a first name and adds the second only when its
		// slot is visible; in the shop test a count of 3 yields four names from two rows.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			// getView builds a new row from the adapter, so rows that are off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			names.append(text(row, R.id.txt_title1)).append(',');
			if (row.findViewById(R.id.lay_linear_item2).getVisibility() == View.VISIBLE)
				names.append(text(row, R.id.txt_title2)).append(',');
		}
		return names.toString();
	}

	@Test
	public void shopTabShowsBannerGoodsAndPointsAndOpensBands() {
		// Logging in as user 1 lets the point total load; that user starts with 12000.
		login("1", "0");
		IntegralShopActivity shop = open(IntegralShopActivity.class);
		ListView list = shop.findViewById(R.id.list_integral);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		assertEquals("保温杯,折叠雨伞,家用工具箱,充电宝,", goods(list));
		assertEquals(2, ((ViewPager) shop.findViewById(R.id.view_page)).getAdapter().getCount());
		waitFor(() -> "12000".equals(text(shop.getWindow().getDecorView(), R.id.txt_all_jifen)));

		// The txt_16000 band opens the band list with price "15000" and isdown "1", so the extras
		// differ from the label's number.
		click(shop, R.id.txt_16000);
		Intent band = next(shop);
		assertEquals(IntegralListActivity.class.getName(), band.getComponent().getClassName());
		assertEquals("15000", band.getStringExtra("price"));
		assertEquals("1", band.getStringExtra("isdown"));
	}

	@Test
	public void loggedOutShowsNoPointsAndTheEmptyTextReloads() throws Exception {
		// The backend is stopped before the screen opens, so the load fails: the network error
		// toast, the empty text and a total of 0. A new backend on the same proxy port then lets a
		// tap on the empty text reload the list.
		server.stop();
		IntegralShopActivity shop = open(IntegralShopActivity.class);
		toast("网络异常！");
		View empty = shop.findViewById(R.id.txt_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("0", text(shop.getWindow().getDecorView(), R.id.txt_all_jifen));
		server = ShopServer.start(Integer.getInteger("http.proxyPort"));
		click(empty);
		ListView list = shop.findViewById(R.id.list_integral);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 3);
	}

	@Test
	public void goodsListFollowsTheChosenBand() {
		// Band 1000 with isdown "0" starts highlighted in blue and lists two goods.
		IntegralListActivity list = open(IntegralListActivity.class,
				new Intent().putExtra("price", "1000").putExtra("isdown", "0"));
		ListView goods = list.findViewById(R.id.list_integral);
		waitFor(() -> goods.getAdapter() != null);
		assertEquals("保温杯,折叠雨伞,", goods(goods));
		TextView band = list.findViewById(R.id.txt_1000);
		assertEquals(list.getColor(R.color.blue), band.getCurrentTextColor());

		// Choosing another band reloads the list and moves the blue highlight; the old band turns
		// gray.
		click(list, R.id.txt_16000);
		waitFor(() -> goods(goods).equals("行李箱,平板电脑,"));
		assertEquals(list.getColor(R.color.gray_color), band.getCurrentTextColor());
		assertEquals(list.getColor(R.color.blue), ((TextView) list.findViewById(R.id.txt_16000)).getCurrentTextColor());
		click(list, R.id.txt_10000);
		waitFor(() -> goods(goods).equals("蓝牙音箱,"));

		// The first item slot of row 0 in the 10000 band opens its detail with productid "5".
		click(goods.getChildAt(0).findViewById(R.id.lay_linear_item1));
		Intent detail = next(list);
		assertEquals(IntegralProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", detail.getStringExtra("productid"));
	}

	private IntegralProductDetailActivity detail(String id) {
		IntegralProductDetailActivity detail = open(IntegralProductDetailActivity.class,
				new Intent().putExtra("productid", id));
		// The title stays empty until the detail loads, so non-empty text marks the load as done.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_product_title).length() > 0);
		return detail;
	}

	@Test
	public void goodsDetailExchangesWhenThePointsSuffice() throws Exception {
		// Without a login, exchanging sends the user to LoginActivity instead of asking.
		IntegralProductDetailActivity loggedOut = detail("5");
		click(loggedOut, R.id.btn_duihuan);
		assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());

		login("1", "0");
		IntegralProductDetailActivity detail = detail("5");
		assertEquals("蓝牙音箱", text(detail.getWindow().getDecorView(), R.id.txt_product_title));
		assertEquals("6000", text(detail.getWindow().getDecorView(), R.id.txt_product_price));
		WebView web = detail.findViewById(R.id.web_detail);
		assertEquals("<p>便携蓝牙音箱。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		click(detail, R.id.btn_duihuan);
		// Confirm, then a success toast, then a second dialog; user 1's points go from 12000 to
		// 6000, which matches the price of 6000.
		answer("确定兑换此商品吗？", AlertDialog.BUTTON_POSITIVE);
		toast("兑换成功！");
		answer("恭喜您兑换成功，可前往兑换记录查看！", AlertDialog.BUTTON_POSITIVE);
		assertEquals(6000, server.shop().data().getJSONArray("users").getJSONObject(0).getInt("jf"));

		// Good 7 costs more than the 6000 left: a toast refuses it, no dialog follows, and the
		// balance stays at 6000.
		IntegralProductDetailActivity tooDear = detail("7");
		click(tooDear, R.id.btn_duihuan);
		answer("确定兑换此商品吗？", AlertDialog.BUTTON_POSITIVE);
		toast("钢珠不足，无法兑换！");
		assertNull(dialog());
		assertEquals(6000, server.shop().data().getJSONArray("users").getJSONObject(0).getInt("jf"));
	}
}
