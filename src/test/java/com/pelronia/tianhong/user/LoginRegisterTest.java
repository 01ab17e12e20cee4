/*
 * Robolectric tests of login, person and company registration, and password recovery. Each flow is
 * driven through the screens' fields and buttons and checked by the toasts they show. Verification
 * codes are requested on screen and then read back from the backend's record for that phone
 * through server.shop().smsCode. logIn opens a fresh login screen each time and is reused to prove
 * that a new or changed password works and an old one fails. A successful login is also checked in
 * the stored user preferences.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.CompanyRegistActivity;
import com.pelronia.tianhong.activity.user.FindPwd1Activity;
import com.pelronia.tianhong.activity.user.FindPwdActivity;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.PersonRegistActivity;
import com.pelronia.tianhong.activity.user.RegistServiceActivity;
import com.pelronia.tianhong.activity.user.RegistTypeActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterTest extends AppTest {

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Logs in through the login screen; true when it closed on success. */
	private static boolean logIn(String phone, String pwd) {
		// Toasts are cleared first so an earlier failure toast cannot end the wait at once. The
		// wait ends on either a finish or the failure toast, and only a finish counts as success.
		ShadowToast.reset();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edt_user_name, phone);
		type(login, R.id.edt_pwd, pwd);
		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing() || "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
		return login.isFinishing();
	}

	/** Asks for the code and returns the one the backend sent to the phone, as the SMS tells it. */
	private String smsCode(Activity screen) {
		// The success toast confirms a code was issued before it is read back for the phone typed
		// on the same screen, so the phone field must be filled first.
		click(screen, R.id.btn_get_verification_code);
		toast("发送成功！注意查收！");
		return server.shop().smsCode(((EditText) screen.findViewById(R.id.edt_user_phone)).getText().toString());
	}

	@Test
	public void loginChecksTheFormAndStoresTheUser() {
		LoginActivity login = open(LoginActivity.class);
		// An empty phone, a ten-digit phone and a missing password are each rejected in turn with
		// their own toast.
		click(login, R.id.btn_login);
		toast("请输入手机号！");
		type(login, R.id.edt_user_name, "1380000000");
		click(login, R.id.btn_login);
		toast("手机号码不正确！");
		type(login, R.id.edt_user_name, "13800000002");
		click(login, R.id.btn_login);
		toast("请输入密码！");

		// A wrong password must fail before the right one logs in. The login then fills
		// userInfoFile with user 2's id, name, shop flag, phone and image URL.
		assertFalse(logIn("13800000002", "654321"));
		assertTrue(logIn("13800000002", "123456"));
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		assertTrue(prefs.getBoolean("userInfoFile", "isLogin", false));
		assertEquals("2", prefs.getString("userInfoFile", "userId", ""));
		assertEquals("李娜", prefs.getString("userInfoFile", "userName", ""));
		assertEquals("1", prefs.getString("userInfoFile", "isshop", ""));
		assertEquals("13800000002", prefs.getString("userInfoFile", "userTel", ""));
		assertEquals("http://www.shop.example:8080/", prefs.getString("userInfoFile", "userImg", ""));
	}

	@Test
	public void personRegistersAfterTypeTermsAndCode() throws Exception {
		RegistTypeActivity types = open(RegistTypeActivity.class);
		// Type 0 passes through the terms screen, which refuses to go on until the agree box is
		// clicked, and then leads to the person form.
		click(types, R.id.btn_next);
		ShadowActivity.IntentForResult termsRequest = shadowOf(types).getNextStartedActivityForResult();
		assertEquals(0, termsRequest.intent.getIntExtra("type", -1));
		RegistServiceActivity terms = open(RegistServiceActivity.class, termsRequest.intent);
		click(terms, R.id.btn_next);
		toast("请选择同意条款");
		click(terms, R.id.lay_linear_agree);
		click(terms, R.id.btn_next);
		ShadowActivity.IntentForResult formRequest = shadowOf(terms).getNextStartedActivityForResult();
		assertEquals(PersonRegistActivity.class.getName(), formRequest.intent.getComponent().getClassName());

		PersonRegistActivity form = open(PersonRegistActivity.class, formRequest.intent);
		type(form, R.id.edt_user_phone, "13800000001");
		// An already registered phone is refused a code. A new phone gets one, and the send button
		// is disabled while it counts down from 59 seconds.
		click(form, R.id.btn_get_verification_code);
		toast("该号码已经注册！");
		type(form, R.id.edt_user_phone, "13900000009");
		String code = smsCode(form);
		Button send = form.findViewById(R.id.btn_get_verification_code);
		assertFalse(send.isEnabled());
		waitFor(() -> send.getText().toString().equals("59秒后重新获取"));

		// Each row sets the phone and expects the toast for that case. The last row restores a
		// valid phone while the code field is still empty.
		String[][] steps = { { "", "请输入手机号码！" }, { "139", "手机号码不合法！" }, { "13900000009", "验证码不能为空！" } };
		for (String[] step : steps) {
			type(form, R.id.edt_user_phone, step[0]);
			click(form, R.id.btn_regist);
			toast(step[1]);
		}
		// Picks a wrong code that always differs from the real one, even when the real code is
		// 000000.
		type(form, R.id.edt_verification_code, "000000".equals(code) ? "111111" : "000000");
		click(form, R.id.btn_regist);
		toast("验证码不正确！");
		type(form, R.id.edt_verification_code, code);
		click(form, R.id.btn_regist);
		toast("请输入密码！");
		// With the code correct, the password checks follow: first empty, then mismatched.
		type(form, R.id.edt_user_pwd, "abc123");
		type(form, R.id.edt_user_pwd2, "abc124");
		click(form, R.id.btn_regist);
		toast("两次输入密码不一样！");
		type(form, R.id.edt_user_pwd2, "abc123");
		type(form, R.id.edt_user_phone, "13800000002"); // the code was sent for another phone
		click(form, R.id.btn_regist);
		toast("手机号存在！");
		type(form, R.id.edt_user_phone, "13900000009");
		// Registering finishes the form with result 1. Feeding 1 back closes the terms screen and
		// then the type screen, and the new phone and password then log in.
		click(form, R.id.btn_regist);
		toast("注册成功！");
		assertTrue(form.isFinishing());
		assertEquals(1, shadowOf(form).getResultCode());
		shadowOf(terms).receiveResult(formRequest.intent, 1, null);
		assertTrue(terms.isFinishing());
		shadowOf(types).receiveResult(termsRequest.intent, 1, null);
		assertTrue(types.isFinishing());
		assertTrue(logIn("13900000009", "abc123"));
	}

	@Test
	public void companyRegistersWithThreeCertificates() throws Exception {
		// The stored location becomes the new company user's area, which is checked below.
		new SharedPreferencesUtil(app()).putString("userInfoFile", "location", "上海市浦东新区");
		CompanyRegistActivity form = open(CompanyRegistActivity.class);
		click(form, R.id.btn_regist);
		toast("请输入企业名称！");
		type(form, R.id.edt_user_name, "江南轴承贸易有限公司");
		type(form, R.id.edt_user_phone, "13900000008");
		String code = smsCode(form);
		type(form, R.id.edt_verification_code, code);
		type(form, R.id.edt_user_pwd, "abc123");
		type(form, R.id.edt_user_pwd2, "abc123");
		click(form, R.id.btn_regist);
		toast("上传三证不全！");
		// The second certificate is picked from the camera (1) and the others from the gallery
		// (0), so both picking paths upload.
		for (int image : new int[] { R.id.img1, R.id.img2, R.id.img3 }) {
			click(form, image);
			choosePicture(form, image == R.id.img2 ? 1 : 0);
		}
		click(form, R.id.btn_regist);
		toast("注册成功！");
		assertTrue(form.isFinishing());
		// The new account is read as the third user and the third company. The user's type must be
		// 1, and each certificate path must sit under upload/zhengjian/.
		JSONObject user = server.shop().data().getJSONArray("users").getJSONObject(2);
		assertEquals("1|上海市浦东新区", user.getString("type") + "|" + user.getString("area"));
		JSONObject company = server.shop().data().getJSONArray("companies").getJSONObject(2);
		assertEquals("江南轴承贸易有限公司", company.getString("qymc"));
		for (String certificate : new String[] { "img_yyzz", "img_swdjz", "img_zzdmz" })
			assertTrue(server.shop().data().toString(), company.getString(certificate).startsWith("upload/zhengjian/"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		FindPwdActivity find = open(FindPwdActivity.class);
		type(find, R.id.edt_user_phone, "13900000007");
		// An unknown phone gets no code and a known one does. The code must then be present and
		// exact before the next screen opens with that phone.
		click(find, R.id.btn_get_verification_code);
		toast("手机号不存在！");
		type(find, R.id.edt_user_phone, "13800000001");
		String code = smsCode(find);
		click(find, R.id.btn_next);
		toast("验证码不能为空！");
		// Appending a digit makes a code that cannot match.
		type(find, R.id.edt_verification_code, code + "1");
		click(find, R.id.btn_next);
		toast("验证码不正确！");
		type(find, R.id.edt_verification_code, code);
		click(find, R.id.btn_next);
		ShadowActivity.IntentForResult request = shadowOf(find).getNextStartedActivityForResult();
		assertEquals("13800000001", request.intent.getStringExtra("phone"));

		FindPwd1Activity reset = open(FindPwd1Activity.class, request.intent);
		// The reset screen checks that both passwords match, confirms with a dialog and finishes.
		// Result 1 then closes the find screen, after which only the new password logs in.
		type(reset, R.id.edt_user_pwd1, "new-pass");
		type(reset, R.id.edt_user_pwd2, "new-pas");
		click(reset, R.id.btn_ok);
		toast("两次输入密码不一样！");
		type(reset, R.id.edt_user_pwd2, "new-pass");
		click(reset, R.id.btn_ok);
		answer("修改成功，使用新密码登录！", AlertDialog.BUTTON_POSITIVE);
		assertTrue(reset.isFinishing());
		shadowOf(find).receiveResult(request.intent, 1, null);
		assertTrue(find.isFinishing());
		assertFalse(logIn("13800000001", "123456"));
		assertTrue(logIn("13800000001", "new-pass"));
	}
}
