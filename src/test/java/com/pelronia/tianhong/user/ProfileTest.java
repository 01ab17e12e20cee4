/*
 * Robolectric tests of the person and company profile screens: avatar upload, name and password
 * changes, company edits and certificate replacement. Each change is checked on screen and then in
 * the backend users or companies arrays. The person profile is built through an ActivityController
 * so it can be paused and resumed after a rename, which makes it show the new name. Screens
 * started for a result get their result back by hand through receiveResult.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.CompanyInfoctivity;
import com.pelronia.tianhong.activity.user.CompanyZhengjianActivity;
import com.pelronia.tianhong.activity.user.PersonInfoActivity;
import com.pelronia.tianhong.activity.user.UpdateCompanyInfoActivity;
import com.pelronia.tianhong.activity.user.UpdatePwdActivity;
import com.pelronia.tianhong.activity.user.UpdateUserNameActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ProfileTest extends AppTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private JSONObject user(int index) throws Exception {
		// Reads a backend user by position; index 0 is the user logged in below as id 1.
		return server.shop().data().getJSONArray("users").getJSONObject(index);
	}

	@Test
	public void personProfileChangesAvatarNameAndPassword() throws Exception {
		login("1", "0");
		ActivityController<PersonInfoActivity> controller = Robolectric
				.buildActivity(PersonInfoActivity.class, new Intent().putExtra("userid", "1")).setup();
		PersonInfoActivity profile = controller.get();
		View page = profile.getWindow().getDecorView();
		assertEquals("张伟", text(page, R.id.txt_username));
		assertEquals("13800000001", text(page, R.id.txt_user_phone));

		// The first picture pick is cancelled and the second succeeds. The stored avatar URL then
		// becomes the host prefix plus the backend's new user_logo.
		click(profile, R.id.lay_rela_head);
		cancelPicture(profile, 1); // camera closed without a picture: no crop
		click(profile, R.id.lay_rela_head);
		choosePicture(profile, 0);
		toast("上传头像成功！");
		assertEquals("http://www.app-server.example:8080/" + user(0).getString("user_logo"),
				new SharedPreferencesUtil(app()).getString("userInfoFile", "userImg", ""));

		click(profile, R.id.lay_rela_username);
		Intent rename = next(profile);
		assertEquals(UpdateUserNameActivity.class.getName(), rename.getComponent().getClassName());
		UpdateUserNameActivity name = open(UpdateUserNameActivity.class, rename);
		assertEquals("张伟", text(name.getWindow().getDecorView(), R.id.edt_user_name));
		// A blank name is refused and the new one is saved. Pausing and resuming the profile then
		// makes it show the change.
		type(name, R.id.edt_user_name, " ");
		click(name, R.id.btn_submit);
		toast("请输入姓名");
		type(name, R.id.edt_user_name, "张大伟");
		click(name, R.id.btn_submit);
		toast("修改成功！");
		assertTrue(name.isFinishing());
		controller.pause().resume();
		assertEquals("张大伟", text(page, R.id.txt_username));
		assertEquals("张大伟", user(0).getString("user_zname"));

		click(profile, R.id.lay_linear_update_pwd);
		assertEquals(UpdatePwdActivity.class.getName(), next(profile).getComponent().getClassName());
		// The checks run in order: old password, new password, a matching repeat, and then a wrong
		// old password fails. The right old password saves pass-2.
		UpdatePwdActivity pwd = open(UpdatePwdActivity.class);
		click(pwd, R.id.btn_ok);
		toast("请输入旧密码！");
		type(pwd, R.id.edt_old_pwd, "000000");
		click(pwd, R.id.btn_ok);
		toast("请输入新密码！");
		type(pwd, R.id.edt_user_pwd1, "pass-2");
		click(pwd, R.id.btn_ok);
		toast("两次输入密码不一样！");
		type(pwd, R.id.edt_user_pwd2, "pass-2");
		click(pwd, R.id.btn_ok);
		toast("修改失败！");
		type(pwd, R.id.edt_old_pwd, "123456");
		click(pwd, R.id.btn_ok);
		answer("修改成功！下次使用新密码登录！", AlertDialog.BUTTON_POSITIVE);
		assertTrue(pwd.isFinishing());
		assertEquals("pass-2", user(0).getString("pwd"));
	}

	@Test
	public void companyProfileEditsACompanyAndReplacesACertificate() throws Exception {
		login("2", "1");
		CompanyInfoctivity profile = open(CompanyInfoctivity.class, new Intent().putExtra("userid", "2"));
		ListView companies = profile.findViewById(R.id.list_qiye);
		// Waits for both companies to load: the second is unreviewed and shown in red, and the
		// first is reviewed.
		waitFor(() -> companies.getAdapter() != null && companies.getCount() == 2);
		click(profile, R.id.lay_rela_head);
		cancelPicture(profile, 1); // camera closed without a picture: no crop
		View second = companies.getChildAt(1);
		assertEquals("鸿达机械苏州分公司", text(second, R.id.txt_name));
		assertEquals("未审核", text(second, R.id.txt_status));
		assertEquals(profile.getColor(R.color.red), ((TextView) second.findViewById(R.id.txt_status)).getCurrentTextColor());
		assertEquals("已审核", text(companies.getChildAt(0), R.id.txt_status));

		// Editing the first company: an empty contact name is refused, while a filled form saves
		// and finishes. Result 1 then makes the list show the new name.
		click(companies.getChildAt(0).findViewById(R.id.lay_rela_item));
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		UpdateCompanyInfoActivity edit = open(UpdateCompanyInfoActivity.class, request.intent);
		assertEquals("鸿达机械有限公司", text(edit.getWindow().getDecorView(), R.id.edt_user_name));
		type(edit, R.id.edt_user_zname, "");
		click(edit, R.id.btn_ok);
		toast("请完善企业资料");
		type(edit, R.id.edt_user_zname, "赵敏");
		type(edit, R.id.edt_user_name, "鸿达精密机械有限公司");
		click(edit, R.id.btn_ok);
		toast("修改成功！");
		assertTrue(edit.isFinishing());
		shadowOf(profile).receiveResult(request.intent, 1, null);
		waitFor(() -> text(companies.getChildAt(0), R.id.txt_name).equals("鸿达精密机械有限公司"));

		click(edit, R.id.lay_rela_company_zhengjian);
		Intent papers = next(edit);
		assertEquals(CompanyZhengjianActivity.class.getName(), papers.getComponent().getClassName());
		CompanyZhengjianActivity certificates = open(CompanyZhengjianActivity.class, papers);
		// Replacing the tax certificate from the camera changes only img_swdjz, and img_yyzz keeps
		// its old path until it is replaced below.
		click(certificates, R.id.lay_linear_swdjz);
		choosePicture(certificates, 1); // camera
		toast("上传成功！");
		JSONObject company = server.shop().data().getJSONArray("companies").getJSONObject(0);
		assertTrue(company.getString("img_swdjz").startsWith("upload/zhengjian/"));
		assertEquals("upload/zhengjian.png", company.getString("img_yyzz"));

		click(certificates, R.id.lay_linear_yyzz); // from the gallery, which answers with a content URI
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(certificates).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The shadow resolver is given a stream for the picked URI before the result is delivered,
		// so the screen can read the picture.
		shadowOf(app().getContentResolver()).registerInputStream(picked, getClass().getResourceAsStream("/upload/product.png"));
		shadowOf(certificates).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		toast("上传成功！");
		assertTrue(company.getString("img_yyzz").startsWith("upload/zhengjian/"));
	}
}
