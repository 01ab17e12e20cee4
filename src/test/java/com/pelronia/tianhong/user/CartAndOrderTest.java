/*
 * Robolectric tests for the shopping cart and order confirmation, run against the backend state
 * that server.shop() exposes as JSON. The cart test edits quantities, checks the choose marks and
 * the running total, and deletes lines until the empty view appears. The two order tests share
 * orderAll, which chooses every line and captures the request that starts the confirm screen.
 * Results between screens are handed back by hand with receiveResult, so each test drives the
 * chain of activities step by step and then checks the orders array for the new unpaid order.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.SearchMoreActivity;
import com.pelronia.tianhong.activity.user.AddressListActivity;
import com.pelronia.tianhong.activity.user.CompanyListActivity;
import com.pelronia.tianhong.activity.user.OrderPayDetailActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class CartAndOrderTest extends AppTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the cart's list only once it has an adapter, so callers can read rows without racing
	 * the load.
	 */
	private static ListView lines(ShoppingCarActivity cart) {
		ListView list = cart.findViewById(R.id.list_shopping);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Waits for the cart to load (again) with the total. */
	private static void total(ShoppingCarActivity cart, String total) {
		waitFor(() -> text(cart, R.id.txt_all_price).equals(total));
	}

	/** The choose-all mark of the bottom bar. */
	private static int allChosen(ShoppingCarActivity cart) {
		// The bottom bar holds its own img_select, so the search is scoped to lay_rela_order_ok
		// and cannot match a row's mark with the same id.
		return cart.findViewById(R.id.lay_rela_order_ok).findViewById(R.id.img_select).getVisibility();
	}

	/** Sets the line's quantity in the number dialog. */
	private static void quantity(ListView list, int line, String number) {
		click(list.getChildAt(line).findViewById(R.id.lay_num));
		// The dialog is taken as the latest one right after the click, so it must be the number
		// dialog that click opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_product_num)).setText(number);
		click(dialog.findViewById(R.id.btn_ok));
	}

	/**
	 * Counts this uid's orders whose o_stuts is 0, the unpaid state, so a test can compare the
	 * count before and after ordering.
	 */
	private int unpaid(String uid) throws Exception {
		JSONArray orders = server.shop().data().getJSONArray("orders");
		int count = 0;
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getString("uid").equals(uid) && orders.getJSONObject(i).getInt("o_stuts") == 0)
				count++;
		return count;
	}

	@Test
	public void cartChangesQuantitiesDeletesAndForgetsTheChoiceOnReload() {
		// This user's cart loads two lines, the first with quantity 2, for a total of ￥124.
		login("1", "0");
		ShoppingCarActivity cart = open(ShoppingCarActivity.class);
		ListView list = lines(cart);
		total(cart, "￥124");
		assertEquals(2, list.getCount());
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.edt_product_num)).getText().toString());

		// Lines are chosen one by one, and the choose-all mark stays GONE until both lines are
		// chosen.
		click(list.getChildAt(0).findViewById(R.id.lay_rela_select));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_select).getVisibility());
		assertEquals(View.GONE, allChosen(cart));
		click(list.getChildAt(1).findViewById(R.id.lay_rela_select));
		assertEquals(View.VISIBLE, allChosen(cart));

		// A quantity of 200 is over the stock, so the alert is dismissed and the quantity is then
		// set to 3. The total rising from ￥124 to ￥156 for one more item puts the first line at
		// ￥32 each.
		quantity(list, 0, "200");
		answer("库存不足！最多可购买100件", AlertDialog.BUTTON_POSITIVE);
		quantity(list, 0, "3");
		total(cart, "￥156");
		// the reload shows every line unchosen, and ordering now asks for a choice
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_select).getVisibility());
		assertEquals(View.GONE, allChosen(cart));
		click(cart, R.id.btn_order_ok);
		toast("请选择要下单的产品！");

		// Deleting the second line leaves 3 × ￥32 = ￥96, which also puts that deleted line at ￥124
		// − 2 × ￥32 = ￥60.
		click(list.getChildAt(1).findViewById(R.id.txt_btn_delete));
		answer("确定删除该商品吗？", AlertDialog.BUTTON_POSITIVE);
		toast("删除成功！");
		total(cart, "￥96");
		assertEquals(1, list.getCount());
		// Deleting the last line swaps the list for the empty view and hides the order bar, and
		// the go button then starts the search screen.
		click(list.getChildAt(0).findViewById(R.id.txt_btn_delete));
		answer("确定删除该商品吗？", AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> cart.findViewById(R.id.lay_linear_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.lay_rela_order_ok).getVisibility());
		click(cart, R.id.txt_btn_go);
		assertEquals(SearchMoreActivity.class.getName(), next(cart).getComponent().getClassName());
	}

	/** Chooses every line of the cart and orders them; returns the confirm screen's request. */
	private static ShadowActivity.IntentForResult orderAll(ShoppingCarActivity cart) {
		lines(cart);
		// Waits for the order bar, which is hidden while the cart is empty, before choosing all
		// lines and ordering.
		waitFor(() -> cart.findViewById(R.id.lay_rela_order_ok).getVisibility() == View.VISIBLE);
		click(cart, R.id.lay_linear_select_all);
		click(cart, R.id.btn_order_ok);
		// The test waits until a start request is queued before taking it, so the confirm screen's
		// request is not missed.
		waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
		return shadowOf(cart).getNextStartedActivityForResult();
	}

	@Test
	public void personConfirmsAnOrderWithAnAddress() throws Exception {
		// Logging in with "0" gives the personal flow, where the company row stays hidden and only
		// an address is required.
		login("1", "0");
		ShoppingCarActivity cart = open(ShoppingCarActivity.class);
		ShadowActivity.IntentForResult request = orderAll(cart);
		assertEquals(OrderPayDetailActivity.class.getName(), request.intent.getComponent().getClassName());
		OrderPayDetailActivity confirm = open(OrderPayDetailActivity.class, request.intent);
		// The confirm screen repeats the cart: two lines and the same ￥124 total.
		assertEquals("2", text(confirm, R.id.txt_order_num));
		assertEquals("￥124", text(confirm, R.id.txt_all_price));
		assertEquals(2, ((ListView) confirm.findViewById(R.id.list_order_product)).getCount());
		assertEquals(View.GONE, confirm.findViewById(R.id.lay_rela_qiye).getVisibility());
		click(confirm, R.id.btn_order_ok);
		toast("请选择收货地址！");

		click(confirm, R.id.rela_lay_address);
		// The address picker is started with code 1. Picking its first row finishes it, and its
		// result intent is fed back to the confirm screen by hand.
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(1, pick.intent.getIntExtra("code", 0));
		AddressListActivity addresses = open(AddressListActivity.class, pick.intent);
		ListView list = addresses.findViewById(R.id.list_address);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(addresses.isFinishing());
		shadowOf(confirm).receiveResult(pick.intent, 1, shadowOf(addresses).getResultIntent());
		assertEquals("地址:上海市上海市浦东新区张江路88号", text(confirm, R.id.txt_user_address));

		// Counting unpaid orders first lets the check below expect exactly one new order instead
		// of a fixed number.
		int before = unpaid("1");
		click(confirm, R.id.btn_order_ok);
		answer("下单成功！赶快去我的订单付款吧！", AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirm.isFinishing());
		// The confirm screen's result code is passed back to the cart, which finishes on it.
		shadowOf(cart).receiveResult(request.intent, shadowOf(confirm).getResultCode(), null);
		assertTrue(cart.isFinishing());
		assertEquals(before + 1, unpaid("1"));
		assertEquals(0, server.shop().data().getJSONArray("cart").length() - 1); // only user 2's line left
	}

	@Test
	public void companyChoosesItsCompany() throws Exception {
		// User 2 logs in with "1", so the confirm screen shows the company row and requires a
		// company as well as an address.
		login("2", "1");
		ShoppingCarActivity cart = open(ShoppingCarActivity.class);
		OrderPayDetailActivity confirm = open(OrderPayDetailActivity.class, orderAll(cart).intent);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.lay_rela_qiye).getVisibility());
		click(confirm, R.id.rela_lay_address);
		ShadowActivity.IntentForResult pickAddress = shadowOf(confirm).getNextStartedActivityForResult();
		// An address result is built here instead of opening the address list, since this test
		// only needs the address step to pass.
		shadowOf(confirm).receiveResult(pickAddress.intent, 1,
				new Intent().putExtra("addressId", "2").putExtra("name", "李娜").putExtra("phone", "13800000002")
						.putExtra("address", "江苏省苏州市虎丘区科技城8号"));
		click(confirm, R.id.btn_order_ok);
		toast("请选择公司信息！");

		click(confirm, R.id.lay_rela_qiye);
		// The company picker gets the user id. The second of its two companies is chosen, and that
		// result is returned with code 1.
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals("2", pick.intent.getStringExtra("userid"));
		CompanyListActivity companies = open(CompanyListActivity.class, pick.intent);
		ListView list = companies.findViewById(R.id.list_qiye);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1, shadowOf(companies).getResultCode());
		shadowOf(confirm).receiveResult(pick.intent, 1, shadowOf(companies).getResultIntent());
		assertEquals("公司信息:鸿达机械苏州分公司", text(confirm, R.id.txt_qiye_info));
		click(confirm, R.id.btn_order_ok);
		answer("下单成功！赶快去我的订单付款吧！", AlertDialog.BUTTON_POSITIVE);
		// The newest order is the last one in the array. It must belong to user 2, carry company
		// id 2 and start unpaid (0).
		JSONArray orders = server.shop().data().getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		assertEquals("2|2|0", order.getString("uid") + "|" + order.getString("qyinfoid") + "|" + order.getInt("o_stuts"));
	}
}
