/*
 * Robolectric tests of the order list, order details and logistics trace, checked against the
 * orders array in the backend data. orders opens the list for a status filter and a title, and
 * loaded waits for the list's adapter. status reads an order's o_stuts back, so payment, receipt
 * and deletion can be verified on the backend. Both payment choices are expected to fail and leave
 * an order unpaid, while receipt moves it to 3 and deletion removes it.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.LogisticsActivity;
import com.pelronia.tianhong.activity.user.OrderDetailsActivity;
import com.pelronia.tianhong.activity.user.OrderListActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OrderTest extends AppTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static OrderListActivity2 orders(String status, String title) {
		// Status "all" shows the status tabs, while a single status such as "0" hides them.
		return open(OrderListActivity2.class, new Intent().putExtra("userid", "1").putExtra("status", status)
				.putExtra("titlename", title));
	}

	private static ListView loaded(OrderListActivity2 screen) {
		ListView list = screen.findViewById(R.id.list_order);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The order's status, 0 to 3, at the backend; -1 when it is gone. */
	private int status(String orderId) throws Exception {
		// Scans the orders by o_orderid and returns the o_stuts of the first match.
		JSONArray orders = server.shop().data().getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getString("o_orderid").equals(orderId))
				return orders.getJSONObject(i).getInt("o_stuts");
		return -1;
	}

	@Test
	public void orderListShowsStatusesAndPaysDeletesAndConfirms() throws Exception {
		OrderListActivity2 all = orders("all", "我的订单");
		assertEquals("我的订单", text(all.getWindow().getDecorView(), R.id.txt_title_name));
		assertEquals(View.VISIBLE, all.findViewById(R.id.lay_rela_order_status).getVisibility());
		ListView list = loaded(all);
		assertEquals(4, list.getCount());
		// Rows are built straight from the adapter, so the check does not depend on which rows the
		// list has laid out as children.
		View unpaidRow = list.getAdapter().getView(3, null, list);
		assertEquals("TH20260301001", text(unpaidRow, R.id.txt_order_id));
		assertEquals("待付款", text(unpaidRow, R.id.txt_order_status));
		assertEquals("￥64.00元", text(unpaidRow, R.id.txt_order_price));
		// The unpaid row shows a pay button, while the row at position 2 has its whole bottom bar
		// hidden.
		assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.txt_btn_pay).getVisibility());
		assertEquals(View.GONE,
				list.getAdapter().getView(2, null, list).findViewById(R.id.lay_rela_bottom).getVisibility());

		click(all, R.id.layout4); // 待收货
		// Waits for the filter to swap in the one shipped order before its row is read.
		waitFor(() -> list.getCount() == 1 && text(list.getChildAt(0), R.id.txt_order_status).equals("待收货"));
		View shipped = list.getChildAt(0);
		assertEquals(View.VISIBLE, shipped.findViewById(R.id.txt_btn_shouhuo).getVisibility());
		assertEquals(View.INVISIBLE, shipped.findViewById(R.id.txt_btn_pay).getVisibility());
		// Confirming receipt sets that order to status 3 on the backend.
		click(shipped.findViewById(R.id.txt_btn_shouhuo));
		answer("确定已经收到货物，操作成功后请刷新界面！", AlertDialog.BUTTON_POSITIVE);
		toast("收货成功！");
		assertEquals(3, status("TH20260303001"));

		OrderListActivity2 unpaid = orders("0", "待付款");
		assertEquals(View.GONE, unpaid.findViewById(R.id.lay_rela_order_status).getVisibility());
		ListView unpaidList = loaded(unpaid);
		View row = unpaidList.getChildAt(0);
		// Both payment choices fail here: item 0 with its own toast, and item 1 reporting that its
		// app is not installed. The order stays at status 0.
		click(row.findViewById(R.id.txt_btn_pay));
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(0); // 支付宝
		toast("支付未完成！");
		click(row.findViewById(R.id.txt_btn_pay));
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(1); // 微信
		toast("未安装微信，支付未完成！");
		assertEquals(0, status("TH20260301001"));

		// Tapping the row opens the details with the order id, oid and status as extras.
		click(row.findViewById(R.id.lay_linear_item));
		Intent detail = next(unpaid);
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("TH20260301001", detail.getStringExtra("orderId"));
		assertEquals("1", detail.getStringExtra("oid"));
		assertEquals(0, detail.getIntExtra("status", -1));

		// Deleting empties this one-row list and removes the order from the backend, so status
		// returns -1.
		click(row.findViewById(R.id.txt_btn_delete));
		answer("确定删除该订单吗？", AlertDialog.BUTTON_POSITIVE);
		toast("删除订单成功！");
		waitFor(() -> unpaidList.getCount() == 0);
		assertEquals(-1, status("TH20260301001"));
	}

	@Test
	public void orderListLoadsTheNextPage() throws Exception {
		// Three copies of the second order, with o_id values 21, 22 and 23 and new order ids,
		// bring the list to seven. The first page shows five, and dragging up at the end loads the
		// other two.
		JSONArray orders = server.shop().data().getJSONArray("orders");
		for (int i = 1; i <= 3; i++)
			orders.put(new JSONObject(orders.getJSONObject(1).toString()).put("o_id", "2" + i).put("o_orderid", "TH2026040100" + i));
		OrderListActivity2 all = orders("all", "我的订单");
		ListView list = loaded(all);
		assertEquals(5, list.getCount());
		// Scrolls to the last row and waits until it is visible, so the drag happens at the list's
		// end.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(all.findViewById(R.id.main_pull_refresh_view), 0, -300);
		waitFor(() -> list.getCount() == 7);
		assertEquals("TH20260301001", text(list.getAdapter().getView(6, null, list), R.id.txt_order_id));
	}

	private static OrderDetailsActivity detail(String orderId, String oid, int status) {
		// Status is boxed as an Integer extra. The method waits until the order id appears, which
		// shows that the details have loaded.
		OrderDetailsActivity detail = open(OrderDetailsActivity.class, new Intent().putExtra("orderId", orderId)
				.putExtra("oid", oid).putExtra("status", Integer.valueOf(status)));
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_order_id).equals(orderId));
		return detail;
	}

	@Test
	public void shippedOrderDetailLeadsToItsTrace() {
		// Status 2 is the shipped state. The page shows the consignee, 4 items at ￥112.00 and the
		// latest trace step.
		OrderDetailsActivity detail = detail("TH20260303001", "3", 2);
		View page = detail.getWindow().getDecorView();
		assertEquals("收货人:张伟", text(page, R.id.txt_shouhuo_name));
		assertEquals("地址:上海市上海市浦东新区张江路88号", text(page, R.id.txt_shouhuo_address));
		assertEquals("待收货", text(page, R.id.txt_order_status));
		assertEquals("4", text(page, R.id.txt_order_num));
		assertEquals("￥112.00", text(page, R.id.txt_order_price));
		assertEquals("快件已到达【上海浦东张江营业点】，正在派送", text(page, R.id.txt_wuliu_status));
		assertEquals("2026-03-05 09:12:00", text(page, R.id.txt_wuliu_time));

		// The trace row opens the logistics screen. Its newest step, at position 0, is drawn red,
		// and its last step is the pickup.
		click(detail, R.id.lay_linear_wuliu_item);
		Intent trace = next(detail);
		assertEquals(LogisticsActivity.class.getName(), trace.getComponent().getClassName());
		LogisticsActivity logistics = open(LogisticsActivity.class, trace);
		ListView steps = logistics.findViewById(R.id.list_order_trace);
		assertEquals("顺丰速运", text(logistics.getWindow().getDecorView(), R.id.txt_wuliu_name));
		assertEquals("SF1234567890", text(logistics.getWindow().getDecorView(), R.id.txt_wuliu_id));
		assertEquals(3, steps.getCount());
		View newest = steps.getAdapter().getView(0, null, steps);
		assertEquals(logistics.getColor(R.color.red), ((TextView) newest.findViewById(R.id.txt_content)).getCurrentTextColor());
		assertEquals("顺丰速运已收取快件", text(steps.getAdapter().getView(2, null, steps), R.id.txt_content));

		// Confirming receipt from the details finishes the screen.
		click(detail, R.id.txt_btn_shouhuo);
		answer("确定已经收到货物，操作成功后请刷新界面！", AlertDialog.BUTTON_POSITIVE);
		toast("收货成功！");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void logisticsWithoutATraceAsksTheTrackingService() {
		// Opened with a carrier code and tracking id, the list fills with two steps, newest first.
		// The second id, which has no steps, shows the empty text.
		LogisticsActivity known = open(LogisticsActivity.class, new Intent().putExtra("logistics_code", "yuantong")
				.putExtra("logistics_id", "YT9876543210").putExtra("logistics_name", "圆通速递"));
		ListView steps = known.findViewById(R.id.list_order_trace);
		waitFor(() -> steps.getAdapter() != null);
		assertEquals(2, steps.getCount());
		assertEquals("快件已签收，签收人：本人", text(steps.getAdapter().getView(0, null, steps), R.id.txt_content));

		LogisticsActivity unknown = open(LogisticsActivity.class, new Intent().putExtra("logistics_code", "yuantong")
				.putExtra("logistics_id", "YT0000000000"));
		ListView none = unknown.findViewById(R.id.list_order_trace);
		waitFor(() -> none.getAdapter() != null);
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.txt_empty).getVisibility());
	}

	@Test
	public void unpaidOrderDetailPaysAndDeletes() throws Exception {
		OrderDetailsActivity detail = detail("TH20260301001", "1", 0);
		// An unpaid order has no logistics row. A failed payment keeps status 0, and deleting
		// finishes the details.
		assertEquals(View.GONE, detail.findViewById(R.id.lay_linear_wuliu_item).getVisibility());
		click(detail, R.id.txt_btn_pay);
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(0);
		toast("支付未完成！");
		assertEquals(0, status("TH20260301001"));
		click(detail, R.id.txt_btn_delete);
		answer("确定删除该订单吗？", AlertDialog.BUTTON_POSITIVE);
		toast("删除订单成功！");
		assertTrue(detail.isFinishing());
		assertEquals(-1, status("TH20260301001"));
	}
}
