/*
 * Search menu that opens brand or model search and, for a logged-in user, custom search; a user
 * who is not logged in is sent to LoginActivity instead. onResume reloads login state from stored
 * preferences, and onClick acts on that state.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

/**
 * 品牌车型搜索
 * */
public class SearchMoreActivity extends Activity implements OnClickListener {
	private Context context;
	private SharedPreferencesUtil preferencesUtil; // 本地存储工具类
	private String userId; // 用户id
	private boolean isLogin; // 是否登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more);
		context = SearchMoreActivity.this;
		preferencesUtil = new SharedPreferencesUtil(context);
		findView();
	}

	@Override
	protected void onResume() {
		// Read on every resume rather than in onCreate, so signing in through LoginActivity takes
		// effect on the next custom search tap; a logged-out state clears userId to an empty
		// string.
		isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
		if(isLogin){
			userId = preferencesUtil.getString("userInfoFile", "userId",""); // 用户id
		}else{
			userId = "";
		}
		super.onResume();
	}
	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_brand).setOnClickListener(this);
		findViewById(R.id.btn_model).setOnClickListener(this);
		findViewById(R.id.btn_custom).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnHeadBack:
			finish();
			break;
		// 品牌
		case R.id.btn_brand:
			Intent intent1=new Intent(this,ProductBrandSearchGridActivity.class);
			// activityCode 1 marks a brand search; the model button opens the same screen without
			// this extra.
			intent1.putExtra("activityCode", 1);
			startActivity(intent1);
			break;
		// 车型
		case R.id.btn_model:
			Intent intent2=new Intent(this,ProductBrandSearchGridActivity.class);
			startActivity(intent2);
			break;
		// 自定义搜索
		case R.id.btn_custom:
			// Uses the login state read by the last onResume.
			if(isLogin){
				Intent intent = new Intent(this, CustomSearchActivity.class);
				intent.putExtra("userid", userId);
				startActivity(intent);
			}else{
				startActivity(new Intent(context,LoginActivity.class));
			}
			break;
		}
	}
}
