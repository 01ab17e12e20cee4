/*
 * Robolectric tests of UserActivity, the user tab, as a guest and as two signed-in users. They
 * check which views show, the points and order counts filled from the shop's getmyCount reply, and
 * where each row sends the user. They also cover logout and the avatar upload, whose result lands
 * in the shop's user record. Small helpers turn a tap into the class name of the activity it
 * started.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.UserActivity;
import com.pelronia.tianhong.activity.integral.IntegralListActivity;
import com.pelronia.tianhong.activity.user.AddressListActivity;
import com.pelronia.tianhong.activity.user.AfterServiceActivity;
import com.pelronia.tianhong.activity.user.CollectActivity;
import com.pelronia.tianhong.activity.user.CompanyInfoctivity;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.MyMessageActivity;
import com.pelronia.tianhong.activity.user.OrderListActivity2;
import com.pelronia.tianhong.activity.user.PersonInfoActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;
import com.pelronia.tianhong.activity.user.UserDuihuanListActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UserTabTest extends AppTest {

	private static String text(UserActivity me, int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	private static int shown(UserActivity me, int id) {
		return me.findViewById(id).getVisibility();
	}

	private static String opened(UserActivity me, int row) {
		click(me, row);
		return next(me).getComponent().getClassName();
	}

	@Test
	public void loggedOutAndLoggedInStatesAndTheUnreadMark() {
		UserActivity guest = open(UserActivity.class);
		assertEquals(View.VISIBLE, shown(guest, R.id.btn_login_regist));
		assertEquals("0钢珠", text(guest, R.id.txt_integral));
		assertEquals(View.GONE, shown(guest, R.id.txt_pay_num));
		assertEquals(View.GONE, shown(guest, R.id.btn_outlogin));

		login("1", "0");
		// The read time is reset to 0 before the screen opens. Shop.myCount counts as unread each
		// public or own message newer than the time it gets, so with 0 the unread mark is expected
		// to show.
		new SharedPreferencesUtil(app()).putLong("timeFile", "time", 0);
		// The tab is built through a controller rather than open, so the same activity can later
		// be paused and resumed.
		ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
		UserActivity me = controller.get();
		// Points arrive with the count reply, so the test waits for 12000钢珠 before checking the
		// name, the mark and the counts of orders in status 0, 1 and 2.
		waitFor(() -> text(me, R.id.txt_integral).equals("12000钢珠"));
		assertEquals("张伟", text(me, R.id.user_name));
		assertEquals(View.GONE, shown(me, R.id.btn_login_regist));
		assertEquals(View.VISIBLE, shown(me, R.id.img_unread));
		assertEquals("1", text(me, R.id.txt_pay_num));
		assertEquals("1", text(me, R.id.txt_send_num));
		assertEquals("1", text(me, R.id.txt_receive_num));

		// reading the messages records the time, and the mark goes on the way back
		open(MyMessageActivity.class);
		controller.pause().resume();
		waitFor(() -> shown(me, R.id.img_unread) == View.GONE);

		login("2", "1"); // one unpaid order only: the other counts are hidden at 0
		UserActivity company = open(UserActivity.class);
		waitFor(() -> text(company, R.id.txt_integral).equals("300钢珠"));
		assertEquals(View.VISIBLE, shown(company, R.id.txt_pay_num));
		assertEquals(View.GONE, shown(company, R.id.txt_send_num));
		assertEquals(View.GONE, shown(company, R.id.txt_receive_num));
	}

	@Test
	public void rowsOpenTheirScreensAndAskForALoginWhereNeeded() {
		UserActivity guest = open(UserActivity.class);
		// Each of these rows needs a signed-in user, so as a guest every one of them leads to
		// LoginActivity.
		for (int row : new int[] { R.id.my_collect, R.id.shopping_car, R.id.my_address, R.id.lay_linear_duihuanjilu,
				R.id.lay_linear_update_userinfo, R.id.lay_linear_order, R.id.img_head })
			assertEquals(LoginActivity.class.getName(), opened(guest, row));
		// Messages, the points shop and after-sales open without a login.
		assertEquals(MyMessageActivity.class.getName(), opened(guest, R.id.lay_rela_message));
		assertEquals(IntegralListActivity.class.getName(), opened(guest, R.id.lay_linear_jifenshop));
		assertEquals(AfterServiceActivity.class.getName(), opened(guest, R.id.after_sale_server));
		click(guest, R.id.lay_linear_aboutus);
		// The about row passes flag 2, the flag that AboutUsActivity titles 关于我们.
		assertEquals(2, next(guest).getIntExtra("flag", 0));
		click(guest, R.id.lay_linear_more);
		toast("缓存已清除！");

		login("1", "0");
		UserActivity me = open(UserActivity.class);
		int[] orderRows = { R.id.lay_linear_order, R.id.lay_linear_pay, R.id.lay_linear_send_order,
				R.id.lay_linear_receive_order, R.id.lay_linear_history_order };
		// The status extras match Shop.orders: all lists every order of the user, and a digit
		// lists those whose o_stuts equals it, 3 being what confirmOrder sets on receipt.
		String[][] orders = { { "all", "我的订单" }, { "0", "待付款" }, { "1", "待发货" }, { "2", "待收货" }, { "3", "历史订单" } };
		for (int i = 0; i < orderRows.length; i++) {
			click(me, orderRows[i]);
			Intent list = next(me);
			assertEquals(OrderListActivity2.class.getName(), list.getComponent().getClassName());
			assertEquals(orders[i][0], list.getStringExtra("status"));
			assertEquals(orders[i][1], list.getStringExtra("titlename"));
			assertEquals("1", list.getStringExtra("userid"));
		}
		assertEquals(CollectActivity.class.getName(), opened(me, R.id.my_collect));
		assertEquals(ShoppingCarActivity.class.getName(), opened(me, R.id.shopping_car));
		assertEquals(AddressListActivity.class.getName(), opened(me, R.id.my_address));
		assertEquals(UserDuihuanListActivity.class.getName(), opened(me, R.id.lay_linear_duihuanjilu));
		assertEquals(PersonInfoActivity.class.getName(), opened(me, R.id.lay_linear_update_userinfo));
		// After login("2", "1"), a freshly opened tab sends the profile row to CompanyInfoctivity
		// rather than PersonInfoActivity.
		login("2", "1");
		assertEquals(CompanyInfoctivity.class.getName(), opened(open(UserActivity.class), R.id.lay_linear_update_userinfo));

		// Logout is tapped on the tab opened earlier for user 1 and confirmed in the dialog. The
		// default true in the last check means isLogin must have been written as false.
		click(me, R.id.btn_outlogin);
		answer("确定退出登录吗？", AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, shown(me, R.id.btn_login_regist));
		assertEquals("0钢珠", text(me, R.id.txt_integral));
		assertFalse(new SharedPreferencesUtil(app()).getBoolean("userInfoFile", "isLogin", true));
	}

	@Test
	public void avatarIsTakenCroppedAndUploaded() throws Exception {
		login("1", "0");
		UserActivity me = open(UserActivity.class);
		click(me, R.id.img_head);
		choosePicture(me, 1); // camera, then crop
		toast("上传头像成功！");
		String avatar = new SharedPreferencesUtil(app()).getString("userInfoFile", "userImg", "");
		// Shop.setUserHead saves the upload under upload/head/ and returns that path. The app is
		// expected to store it prefixed with the shop's address, so the prefix is cut before
		// comparing with the first seeded user's user_logo.
		assertEquals(avatar.substring("http://shop.example:8080/".length()),
				server.shop().data().getJSONArray("users").getJSONObject(0).getString("user_logo"));

		login("99", "0"); // a user the shop does not know
		UserActivity stranger = open(UserActivity.class);
		click(stranger, R.id.img_head);
		choosePicture(stranger, 0);
		// For an unknown uid Shop.user finds no record and setUserHead answers code 0, which the
		// app is expected to show as this failure toast.
		toast("上传头像失败！");
	}
}
