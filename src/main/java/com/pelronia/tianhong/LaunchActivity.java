/*
 * Shows a full-screen splash whose image and caption fade in over three seconds, then goes to the
 * guide screen on the first launch or to the main screen on later ones, and closes itself.
 * onCreate reads the launch type and the first-launch flag before loadView attaches the animation.
 * The animation listener does the routing, so both values must be set before the fade ends.
 */
package com.pelronia.tianhong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

public class LaunchActivity extends Activity{
	/** 程序启动时显示图片 */
	private ImageView mMainImageView;
    private TextView mTxt_zhu;
	/** 动画 */
	private Animation mAnimation_Alpha;
	private int type;
	/** SharedPreferences工具类 */
	private SharedPreferencesUtil preferencesUtil;
	/** 是否首次启动程序 */
	private boolean isFirst;
	/** 静态常量标记 */
	protected static final String TAG = "LaunchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatConfig
		.setMTAPreferencesFileName("test");
		//设置为实时发送策略
		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
		StatService.trackCustomEvent(this, "onCreate", "");
		// The no-title feature and the full-screen flag are set before setContentView, because
		// window features cannot be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_launch);
		mMainImageView = (ImageView) findViewById(R.id.img);
        mTxt_zhu = (TextView) findViewById(R.id.txt_zhu);
		type = getIntent().getIntExtra("type", 0);
		preferencesUtil = new SharedPreferencesUtil(this);
		// The key "isFrist" is read here and written in onAnimationEnd, so both spellings must
		// match or the guide screen would show on every launch.
		isFirst = preferencesUtil.getBoolean("Launch","isFrist", true);
		loadView();
	
	}
	
	private void loadView()
	{
		// Opacity goes from 10% to full over 3000 ms, and one Animation object drives both views
		// so they fade together.
		mAnimation_Alpha = new AlphaAnimation(0.1f, 1.0f);
		mAnimation_Alpha.setDuration(3000);
		mMainImageView.setAnimation(mAnimation_Alpha);
		mTxt_zhu.setAnimation(mAnimation_Alpha);
		LoadViewAnimationListener animationListener = new LoadViewAnimationListener();
		mAnimation_Alpha.setAnimationListener(animationListener);
	}
	
	class LoadViewAnimationListener implements AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation) {
			Intent intent = new Intent();
			// The first launch clears the flag before leaving, so the next start skips the guide;
			// only the main screen receives the forwarded type.
			if (isFirst) {
				preferencesUtil.putBoolean("Launch", "isFrist", false);
				intent.setClass(LaunchActivity.this, APPLeadActivity.class);
			}else{
			intent.setClass(LaunchActivity.this, MainActivity.class);
			intent.putExtra("type", type);
			}
			startActivity(intent);
			
			// finish removes the splash, so Back from the next screen does not return to it.
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	

	
}
