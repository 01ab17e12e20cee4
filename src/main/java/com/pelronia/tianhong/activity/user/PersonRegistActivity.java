/*
 * Registers a user with phone, password and SMS code. The code button checks the phone and
 * requests a code. When the server replies "1", the returned code is kept in mVerification, the
 * button is disabled, and a one-second Timer counts mTime down through the handler until the
 * button is enabled again. The register button checks the fields in a fixed order, compares the
 * typed code with mVerification, and only then posts the form.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人用户注册页面
 * 
 * 
 */
public class PersonRegistActivity extends Activity implements View.OnClickListener {
	private Context context;
	private EditText mEdt_user_phone, mEdt_user_pwd, mEdt_user_pwd2,
			mEdt_verification_code;
	private Button mBtn_get_verification_code;
	private Timer mTimer;
	/**
	 * Code returned by the server. It stays empty until a send succeeds, and an empty entry is
	 * rejected first, so registration cannot pass before a code arrives.
	 */
	private String mVerification = "";
	private String address;
	/**
	 * Seconds left on the countdown; the timer thread decreases it and the handler resets it to 60
	 * when it reaches zero.
	 */
	private int mTime = 60;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Reused list of POST fields, cleared at the start of each Regist call.
	 */
	private List<NameValuePair> pairs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_regist);
		context = PersonRegistActivity.this;
		preferencesUtil=new SharedPreferencesUtil(this);
		pairs = new ArrayList<>();
		findView();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		mBtn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
		mBtn_get_verification_code.setOnClickListener(this);
		mEdt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		mEdt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		mEdt_user_pwd2 = (EditText) findViewById(R.id.edt_user_pwd2);
		mEdt_verification_code = (EditText) findViewById(R.id.edt_verification_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_get_verification_code:
			String mPhone1 = mEdt_user_phone.getText().toString().trim();
			if (mPhone1.equals("")) {
				ToastUtil.ShowToast(context, "请输入手机号码！");
			} else if (!Utils.checkMobilePhone(mPhone1)) {
				ToastUtil.ShowToast(context, "手机号码不合法！");
			} else {
				sendVerification(mPhone1);
			}

			break;
		case R.id.btn_regist:
			// Read at tap time and sent as "area".
			address=preferencesUtil.getString("userInfoFile", "location", "");
			String mPhone = mEdt_user_phone.getText().toString().trim();
			String mPwd = mEdt_user_pwd.getText().toString().trim();
			String mPwd1 = mEdt_user_pwd2.getText().toString().trim();
			String mVerification_code = mEdt_verification_code.getText()
					.toString().trim();
			// Checks run in order and the first failure shows its toast and stops, so an empty
			// phone is reported before a wrong code.
			if (mPhone.equals("")) {
				ToastUtil.ShowToast(context, "请输入手机号码！");
			} else if (!Utils.checkMobilePhone(mPhone)) {
				ToastUtil.ShowToast(context, "手机号码不合法！");
			} else if (mVerification_code.equals("")) {
				ToastUtil.ShowToast(context, "验证码不能为空！");
			} else if (!mVerification_code.equals(mVerification)) {
				ToastUtil.ShowToast(context, "验证码不正确！");
			} else if (mPwd.equals("")) {
				ToastUtil.ShowToast(context, "请输入密码！");
			} else if (!mPwd.equals(mPwd1)) {
				ToastUtil.ShowToast(context, "两次输入密码不一样！");
			} else {
				Regist(mPwd,mPhone,mVerification_code);
			}
			break;
		}
	}

	/**
	 * Message id posted by the countdown timer task.
	 */
	private static final int TIMER = 0x65;

	private void sendVerification(final String phone) {
		String address = "http://www.app-server.example:8080/client/sendsms.html?phone="
				+ phone + "&isreg=1";
		Log.d("haha", address);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				null, false, null,false, "发送验证码.....", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Reply codes: "1" sent, "3" number already registered, anything else
						// failed.
						if (jsonObject.optString("code").equals("1")) {
							mVerification = jsonObject.optString("smscode");
							ToastUtil.ShowToast(context, "发送成功！注意查收！");
							btnIsUnvalid("60秒后重新获取");
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									// Runs on the timer thread about every 1000 ms after a 1000 ms
									// delay; the label change is posted to the handler because
									// views must be touched on the UI thread.
									mTime--;
									Message message = new Message();
									message.what = TIMER;
									handler.sendMessage(message);
								}
							}, 1000, 1000);
						} else if (jsonObject.optString("code").equals("3")) {
							
							btnIsValid();
							ToastUtil.ShowToast(context, "该号码已经注册！");
						} else {
							
							btnIsValid();
							ToastUtil.ShowToast(context, "发送失败！");
						}
					}
				});
		jsonUtil.execute(address);
	}

	/**
	 * Created on the main thread, so TIMER messages update the button there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER:
				// After 60 ticks mTime reaches 0: the timer stops, mTime goes back to 60 for the
				// next send, and the button is enabled again.
				if (mTime <= 0) {
					mTimer.cancel();
					mTimer = null;
					mTime = 60;
					btnIsValid();
				} else {
					// After the first tick this shows "59秒后重新获取".
					btnIsUnvalid(mTime + "秒后重新获取");
				}
				break;
			}
		}
	};

	/**
	 * Enables the button and restores the blue style and the original label.
	 */
	private void btnIsValid() {
		mBtn_get_verification_code.setClickable(true);
		mBtn_get_verification_code.setEnabled(true);
		mBtn_get_verification_code.setText("获取验证码");
		mBtn_get_verification_code.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_btn_blue));
	}

	/**
	 * Disables the button, turns it gray and shows the countdown text.
	 */
	private void btnIsUnvalid(String btnText) {
		mBtn_get_verification_code.setClickable(false);
		mBtn_get_verification_code.setEnabled(false);
		mBtn_get_verification_code.setText(btnText);
		mBtn_get_verification_code.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_btn_gray));
	}
	
	/**
	 * Posts the form with "txfile" and "zname" left blank; "1" sets result 1 and closes, "0" phone
	 * already exists, "2" bad parameters, and anything else failed.
	 */
	private void Regist(String pwd,String phone,String verification){
		String path="http://www.app-server.example:8080/client/gerenregin.html";
		pairs.clear();
		pairs.add(new BasicNameValuePair("phone", phone));
		pairs.add(new BasicNameValuePair("pwd", pwd));
		pairs.add(new BasicNameValuePair("area", address));
		pairs.add(new BasicNameValuePair("txfile", ""));
		pairs.add(new BasicNameValuePair("zname", ""));
		pairs.add(new BasicNameValuePair("code", verification));
		
		
		AsyncTaskJsonUtil jsonUtil=new AsyncTaskJsonUtil(context, pairs,
				null, false, null,false, "正在注册......", new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject jsonObject) {
						String code=jsonObject.optString("code");
						if (code.equals("1")) {
							ToastUtil.ShowToast(context, "注册成功！");
							setResult(1);
							finish();
						} else if (code.equals("0")) {
							ToastUtil.ShowToast(context, "手机号存在！");
						}else if (code.equals("2")) {
							ToastUtil.ShowToast(context, "参数错误！");
						}else{
							ToastUtil.ShowToast(context, "注册失败！");
						}
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	protected void onDestroy() {
		// 关闭界面时停止倒计时
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}
}
