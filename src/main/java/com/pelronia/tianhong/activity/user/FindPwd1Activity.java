/*
 * Sets a new password for the phone number passed in the "phone" extra after the user types it
 * twice. The OK button checks that the first entry is not empty and that both match, then findPwd
 * sends phone and password as URL-encoded query parameters. On code "1" an alert is shown and,
 * once dismissed, the screen returns result 1 and finishes; otherwise a failure toast is shown.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;

import org.json.JSONObject;

public class FindPwd1Activity extends Activity implements View.OnClickListener {

	private Context context;
    private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find1_pwd);
        context = this;
        // Phone number whose password is reset; it is sent as the "phone" parameter.
        phone = getIntent().getStringExtra("phone");
		findView();

	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		mEdt_user_pwd1 = (EditText) findViewById(R.id.edt_user_pwd1);
		mEdt_user_pwd2 = (EditText) findViewById(R.id.edt_user_pwd2);
	}

	private EditText mEdt_user_pwd1;
	private EditText mEdt_user_pwd2;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_ok:
			String pwd1 = mEdt_user_pwd1.getText().toString().trim();
			String pwd2 = mEdt_user_pwd2.getText().toString().trim();
			// Both entries are trimmed before checking, so spaces around a password are dropped.
			if (pwd1.equals("")) {
				ToastUtil.ShowToast(context, "请输新密码！");
			}else if (!pwd2.equals(pwd1)) {
				ToastUtil.ShowToast(context, "两次输入密码不一样！");
			}else {//找回密码。
				findPwd(pwd1);
			}
			break;
		default:
			break;
		}
		
	}
	
	//找回密码
	private void findPwd(String pwd){
		// Uri.encode escapes reserved characters, e.g. "a b&c" becomes "a%20b%26c", so they cannot
		// break the query string.
		String path = "http://www.app-server.example:8080/client/findpwd.html?phone="+Uri.encode(phone)+"&pwd="+Uri.encode(pwd);
		AsyncTaskJsonUtil taskJsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "找回密码.....", new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject payRoot) {
						if (payRoot.optString("code").equals("1")) {
							DialogUtils.alertDialog(context, "修改成功，使用新密码登录！",false, new DialogUtils.ReshActivity() {
								
								@Override
								public void reshActivity() {
									// Result code 1 tells the calling screen the password was
									// changed.
									setResult(1);
										finish();
								}
							});
						}else {
							ToastUtil.ShowToast(context, "发送失败！稍后重试");
						}
					}
				});
		taskJsonUtil.execute(path);
		
	}
}
