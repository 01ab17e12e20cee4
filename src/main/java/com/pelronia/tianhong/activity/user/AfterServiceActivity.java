/*
 * Works as an after-sales menu with three rows: feedback, which needs a logged-in user, a version
 * check, and the after-sales page shown by AboutUsActivity with flag 1. onResume reloads the login
 * state and user id from shared preferences each time the screen comes back. A separate receiver
 * for push broadcasts can be registered and matches them by action.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.app_uptate.VersionUpdate;
import com.pelronia.tianhong.push.ExampleUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

/**
 * @类描述：个人中心售后服务界面
 */
public class AfterServiceActivity extends Activity implements View.OnClickListener {
	private Context context;
	private boolean isLogin;
	private String userId;
	private SharedPreferencesUtil preferencesUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_service);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(context);
		findView();
	}

	private void findView() {
		findViewById(R.id.lay_rela_feedback).setOnClickListener(this);
		findViewById(R.id.lay_rela_verson).setOnClickListener(this);
		findViewById(R.id.lay_rela_service).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// This is read in onResume, not onCreate, so a login finished in LoginActivity counts when
		// this screen returns. userId keeps its last value if the user is no longer logged in, but
		// isLogin then blocks its use.
		isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
		if (isLogin) {
			userId = preferencesUtil.getString("userInfoFile", "userId", "");
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.lay_rela_feedback://意见反馈
			// Without a login, the user is sent to LoginActivity instead of feedback. Only the
			// logged-in path sets the userid extra.
			if (isLogin) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				intent.putExtra("userid", userId);
				startActivity(intent);
			}else {
				// 登录页面
				startActivity(new Intent(context, LoginActivity.class));
			}
			
			break;
		case R.id.lay_rela_verson://版本更新
			apkUpdate();
			break;
		case R.id.lay_rela_service://售后服务
			Intent intentService = new Intent(context, AboutUsActivity.class);
			intentService.putExtra("flag", 1);
			startActivity(intentService);
			break;
		default:
			break;
		}
	}
	
	
	private void apkUpdate() {
		/**
		 * 比较版本
		 */
		//获取当前版本
		VersionUpdate versionUpdate = new VersionUpdate(context);
		// The installed version is read first and then passed to Version for the comparison.
		String currentVersion = versionUpdate.getPresentVersion();	
		//下载比较
		versionUpdate.Version(currentVersion);		
	}
	
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.pelronia.tianhong.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title"; 
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        // Only intents whose action is MESSAGE_RECEIVED_ACTION pass this filter, and the receiver
        // is tied to this activity's context.
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + messge + "\n");
					// extras is appended only when ExampleUtil.isEmpty rejects it. message is
					// always appended, and a null message shows as the text "null".
					if (!ExampleUtil.isEmpty(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}
				}
		}
	}
	
}
