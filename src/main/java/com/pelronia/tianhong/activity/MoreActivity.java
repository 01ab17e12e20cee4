/*
 * Settings screen that clears the image caches, opens About Us and logs the user out after
 * confirmation. The logout button is shown only while the stored login flag is true. onResume
 * recomputes that visibility on every return, and the logout callback hides the button at once.
 */
package com.pelronia.tianhong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.AboutUsActivity;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.DialogUtils.ReshActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoreActivity extends Activity implements OnClickListener {

	/**
	 * ImageLoader.getInstance returns the shared loader, so clearing its caches here affects every
	 * screen that uses it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private Button mBtn_out_login;
	private SharedPreferencesUtil preferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		findView();
	}

	@Override
	protected void onResume() {
		if (preferencesUtil.getBoolean("userInfoFile", "isLogin", false)) {
			mBtn_out_login.setVisibility(View.VISIBLE);
		} else {
			mBtn_out_login.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.txt_btn_message).setOnClickListener(this);
		findViewById(R.id.txt_btn_clean).setOnClickListener(this);
		findViewById(R.id.txt_btn_update_pwd).setOnClickListener(this);
		findViewById(R.id.txt_btn_zhanghao).setOnClickListener(this);
		findViewById(R.id.txt_btn_about_us).setOnClickListener(this);
		mBtn_out_login = (Button) findViewById(R.id.btn_out_login);
		mBtn_out_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_btn_clean:
			// Both the disk and memory caches are cleared, so no image is served from either.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			ToastUtil.ShowToast(context, "缓存已清除！");

			break;
		case R.id.txt_btn_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.btn_out_login:
			// The logout steps run in the callback given to the dialog, not at click time.
			DialogUtils.alertDialog(context, "确定退出登录吗？", true, new ReshActivity() {
				@Override
				public void reshActivity() {
					mBtn_out_login.setVisibility(View.GONE);
					// The whole userInfoFile store is deleted first, and then isLogin is written
					// back as false, so screens that read it see an explicit logged-out flag.
					preferencesUtil.deleteShared("userInfoFile");
					preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
				}
			});
			break;
		case R.id.btnHeadBack:
			finish();

			break;
		}
	}

}
