/*
 * Exercises the account screens against shop data reached through server.shop(), and counts
 * backend calls. The address test walks the add form's checks in the order they are enforced, then
 * the cached three-level area picker, the result hand-back to the list, an edit and a delete. The
 * other tests seed and page through collections, open a product and delete one, check the stored
 * read time and the list that changes with login, and read an exchange record after an HTTP GET.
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
import com.pelronia.tianhong.activity.integral.IntegralProductDetailActivity;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.user.AddressListActivity;
import com.pelronia.tianhong.activity.user.CollectActivity;
import com.pelronia.tianhong.activity.user.MyMessageActivity;
import com.pelronia.tianhong.activity.user.UpdateAndNewAddressActivity;
import com.pelronia.tianhong.activity.user.UserDuihuanListActivity;
import com.pelronia.tianhong.async.HttpUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountListsTest extends AppTest {

	/**
	 * Searches below parent, so it works both on a list row and on a whole window's decor view.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Returns once the screen's first load has set an adapter; the row count is not checked.
	 */
	private static ListView loaded(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps the field and picks the row of the area dialog it opens. */
	private static void area(Activity form, int field, int row) {
		click(form, field);
		// Waits until the latest dialog is showing and holds the area list, so an older dialog
		// without that list does not satisfy the wait.
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.list_brand_search) != null;
		});
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_brand_search);
		// The row view is built fresh from the adapter, because the picked row need not be laid
		// out as a child.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		waitFor(() -> true);
	}

	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		login("1", "0");
		AddressListActivity addresses = open(AddressListActivity.class);
		ListView list = loaded(addresses, R.id.list_address);
		assertEquals("收货地址:上海市上海市浦东新区张江路88号", text(list.getChildAt(0), R.id.txt_user_address));

		click(addresses, R.id.btn_new_address);
		ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
		UpdateAndNewAddressActivity form = open(UpdateAndNewAddressActivity.class, add.intent);
		assertEquals("添加地址", text(form.getWindow().getDecorView(), R.id.txt_title_name));
		// Each save below stops at the first empty or invalid field, so the toasts follow the
		// order of the form's checks.
		click(form, R.id.btn_save_address);
		toast("请输入收货人姓名！");
		((EditText) form.findViewById(R.id.edt_user_name)).setText("王芳");
		click(form, R.id.btn_save_address);
		toast("请输入手机号码！");
		((EditText) form.findViewById(R.id.edt_user_phone)).setText("1390000");
		click(form, R.id.btn_save_address);
		toast("手机号码不正确！");
		((EditText) form.findViewById(R.id.edt_user_phone)).setText("13900000003");
		click(form, R.id.btn_save_address);
		toast("请选择省份！");
		// The city field will not open before a province is picked.
		click(form, R.id.txt_user_city);
		toast("请选择省份！");
		area(form, R.id.txt_user_province, 1); // 江苏省
		click(form, R.id.btn_save_address);
		toast("请选择城市！");
		area(form, R.id.txt_user_city, 1); // 苏州市
		click(form, R.id.btn_save_address);
		toast("请选择县/区！");
		area(form, R.id.txt_user_country, 0); // 虎丘区
		click(form, R.id.btn_save_address);
		toast("请输入收货地址！");
		((EditText) form.findViewById(R.id.edt_user_address)).setText("狮山路100号");
		assertEquals(3, calls("getarea")); // one fetch for each level
		area(form, R.id.txt_user_province, 1); // again, from the cache
		assertEquals(3, calls("getarea"));
		area(form, R.id.txt_user_province, 0); // another province: its city and county are chosen anew
		click(form, R.id.btn_save_address);
		// Changing the province cleared the city, so saving stops at the city check again.
		toast("请选择城市！");
		area(form, R.id.txt_user_province, 1);
		area(form, R.id.txt_user_city, 1);
		area(form, R.id.txt_user_country, 0);
		// Picking the same province, city and county again is served from the cache, so there are
		// still three fetches.
		assertEquals(3, calls("getarea"));
		click(form, R.id.btn_save_address);
		toast("保存地址成功！");
		assertTrue(form.isFinishing());
		// The form's result is handed back by hand with result code 1, after which the list
		// reloads to two rows.
		shadowOf(addresses).receiveResult(add.intent, 1, null);
		waitFor(() -> list.getCount() == 2);
		assertEquals("收货地址:江苏省苏州市虎丘区狮山路100号", text(list.getChildAt(1), R.id.txt_user_address));

		list.performItemClick(list.getChildAt(1), 1, 1);
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(0); // 修改地址
		ShadowActivity.IntentForResult edit = shadowOf(addresses).getNextStartedActivityForResult();
		// The edit form arrives filled in, as its title and the name field show.
		UpdateAndNewAddressActivity editForm = open(UpdateAndNewAddressActivity.class, edit.intent);
		assertEquals("修改地址", text(editForm.getWindow().getDecorView(), R.id.txt_title_name));
		assertEquals("王芳", text(editForm.getWindow().getDecorView(), R.id.edt_user_name));
		((EditText) editForm.findViewById(R.id.edt_user_address)).setText("狮山路200号");
		click(editForm, R.id.btn_save_address);
		toast("保存地址成功！");
		shadowOf(addresses).receiveResult(edit.intent, 1, null);
		waitFor(() -> text(list.getChildAt(1), R.id.txt_user_address).endsWith("狮山路200号"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(1); // 删除地址
		toast("删除地址成功！");
		waitFor(() -> list.getCount() == 1);
		JSONArray stored = server.shop().data().getJSONArray("addresses");
		assertEquals(2, stored.length()); // user 2's and the new one
	}

	@Test
	public void collectionsPageOpenAndDelete() throws Exception {
		login("1", "0");
		JSONArray collections = server.shop().data().getJSONArray("collections");
		// Products 3 to 8, except 5, add five collections for user 1.
		for (int product = 3; product <= 8; product++)
			if (product != 5)
				collections.put(new JSONObject().put("id", "c" + product).put("uid", "1").put("cid", "" + product));
		CollectActivity collect = open(CollectActivity.class);
		ListView list = loaded(collect, R.id.list_collect);
		// Only five rows show on the first page; the pull up at row 4 loads the rest, bringing the
		// list to seven.
		assertEquals(5, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("SKF深沟球轴承", text(first, R.id.txt_product_brand));
		assertEquals("6205-Z", text(first, R.id.txt_product_type));
		assertEquals("￥42.00元", text(first, R.id.txt_price));
		assertEquals("有效", text(first, R.id.txt_product_isValid));

		View pull = collect.findViewById(R.id.lay_pull_refresh);
		list.setSelection(4);
		waitFor(() -> list.getLastVisiblePosition() == 4);
		drag(pull, 0, -300);
		waitFor(() -> list.getCount() == 7);

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(ProductDetailActivity.class.getName(), next(collect).getComponent().getClassName());
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// The list is scrolled back to the top first, because getChildAt counts only the rows that
		// are visible.
		click(list.getChildAt(0).findViewById(R.id.txt_product_delete));
		answer("确定删除该收藏吗？", AlertDialog.BUTTON_POSITIVE);
		toast("删除成功！");
		waitFor(() -> list.getCount() == 6);
		// This reads the same array that was seeded above, so the delete must have removed an
		// entry from the shop data itself.
		assertEquals(6, collections.length());
	}

	@Test
	public void messagesRecordTheReadTime() {
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		long before = System.currentTimeMillis();
		MyMessageActivity guest = open(MyMessageActivity.class);
		// Opening the screen stores the current time under timeFile/time, even for a guest.
		assertTrue(prefs.getLong("timeFile", "time", 0) >= before);
		ListView publicOnly = loaded(guest, R.id.list_message);
		// A guest sees two rows; after login the same screen shows three.
		assertEquals(2, publicOnly.getCount());

		login("1", "0");
		MyMessageActivity mine = open(MyMessageActivity.class);
		ListView list = loaded(mine, R.id.list_message);
		assertEquals(3, list.getCount());
		View newest = list.getChildAt(0);
		assertEquals("系统维护通知", text(newest, R.id.txt_title));
		assertEquals("订单已发货", text(list.getChildAt(1), R.id.txt_title));
		list.setSelection(2);
		// With all three rows loaded, a pull up finds nothing more and only shows a toast.
		drag(mine.findViewById(R.id.lay_pull_refresh), 0, -300);
		toast("没有更多数据！");
	}

	@Test
	public void exchangeRecordOpensTheGoods() throws Exception {
		// Called before the screen opens; the newest row is then checked only by the format of its
		// time, while the older row has a fixed time.
		HttpUtil.HttpClientDoGet("http://www.mall-server.example:8080/client/jifenshopdh.html?uid=1&id=1");
		UserDuihuanListActivity record = open(UserDuihuanListActivity.class, new Intent().putExtra("userid", "1"));
		ListView list = loaded(record, R.id.list_integral);
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("保温杯", text(row, R.id.txt_product_title));
		assertEquals("500钢珠", text(row, R.id.txt_price));
		assertTrue(text(row, R.id.txt_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("2026-02-10 10:00:00", text(list.getChildAt(1), R.id.txt_time));
		drag(record.findViewById(R.id.lay_pull_refresh), 0, -300);
		toast("没有更多数据！");
		// Tapping the row passes its product id on as the productid extra.
		list.performItemClick(row, 0, 0);
		Intent goods = next(record);
		assertEquals(IntegralProductDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("productid"));
	}
}
