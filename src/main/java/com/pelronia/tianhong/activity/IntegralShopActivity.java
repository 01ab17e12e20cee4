/*
 * Shows the points shop front page: a header with a rotating banner, the user's points total and
 * price-range shortcuts, above a list of recommended items. initData fetches one JSON page, whose
 * ads feed a ViewPagerScrollIntegral and whose recommended items feed an IntegralListAdapter.
 * getUserIntegral separately fetches the logged-in user's total. The banner timer stops in onPause
 * and restarts in onResume and onRestart, and each reload replaces the pager helper. The price
 * shortcuts open IntegralListActivity with a price filter.
 */
package com.pelronia.tianhong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.IntegralListActivity;
import com.pelronia.tianhong.activity.integral.IntegralListAdapter;
import com.pelronia.tianhong.activity.integral.ViewPagerScrollIntegral;
import com.pelronia.tianhong.activity.integral.bean.IntegralListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil.ResultCallBack;
import com.pelronia.tianhong.async.ThreadUtils;
import com.pelronia.tianhong.async.ThreadUtils.OnResultListener;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralShopActivity extends Activity implements OnClickListener {

	private Context context;
	private ListView mList_integral;
	private ViewPager pager;
	private LinearLayout lay_view_select;
	private IntegralListAdapter adapter;
	private ProgressBar progressBar;
	private TextView mTxt_my_jifen;
	private SharedPreferencesUtil preferencesUtil;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		context = this;

		// Shared image options: one placeholder for loading, empty and failed URLs, disk and
		// memory caching, RGB_565 bitmaps at 2 bytes per pixel, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_small)
				.showImageForEmptyUri(R.drawable.android_layout_small)
				.showImageOnFail(R.drawable.android_layout_small)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// The screen width is read before findView, because findView sizes the banner from it.
		mWidth = getResources().getDisplayMetrics().widthPixels;
		imageLoader = ImageLoader.getInstance();
		preferencesUtil = new SharedPreferencesUtil(this);

		findView();
		initData();

	}

	@Override
	protected void onResume() {
		// The login state and user id are read from the userInfoFile preferences on every resume,
		// so a login or logout on another screen shows up on return. When logged out, the total
		// shows 0.
		if (preferencesUtil.getBoolean("userInfoFile", "isLogin", false)) {
			userId = preferencesUtil.getString("userInfoFile", "userId", "");
			getUserIntegral();
		} else {
			userId = "";
			mTxt_my_jifen.setText("0");
		}
		if (pagerScrollIntegral != null) {
			pagerScrollIntegral.startTimer();
		}
		super.onResume();
	}

	@SuppressLint("NewApi")
	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		View view = LayoutInflater.from(context).inflate(
				R.layout.integral_shouye_head, null);

		RelativeLayout lay_view_page = (RelativeLayout) view
				.findViewById(R.id.lay_view_page);
		// The banner height is half the screen width; for example, a screen 1080 px wide gives a
		// 1080 x 540 banner.
		lay_view_page.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
				mWidth / 2));
		lay_view_select = (LinearLayout) view
				.findViewById(R.id.lay_view_select);
		pager = (ViewPager) view.findViewById(R.id.view_page);
		mTxt_my_jifen = (TextView) view.findViewById(R.id.txt_all_jifen);

		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mTxt_empty.setOnClickListener(this);
		mList_integral = (ListView) findViewById(R.id.list_integral);

		// The empty view also works as a retry button: clicking it runs initData again through
		// onClick.
		mList_integral.setEmptyView(mTxt_empty);
		// The header is added here, before the load callback sets the adapter, which older
		// ListView versions require.
		mList_integral.addHeaderView(view);
		view.findViewById(R.id.lay_rela_all).setOnClickListener(this);

		view.findViewById(R.id.txt_1000).setOnClickListener(this);
		view.findViewById(R.id.txt_5000).setOnClickListener(this);
		view.findViewById(R.id.txt_10000).setOnClickListener(this);
		view.findViewById(R.id.txt_15000).setOnClickListener(this);
		view.findViewById(R.id.txt_16000).setOnClickListener(this);
	}

	private DisplayImageOptions options;
	private int mWidth;
	private ImageLoader imageLoader;
	private ViewPagerScrollIntegral pagerScrollIntegral;
	Intent intent;

	private void initData() {
		// userId is appended as the id query value; onResume sets it to the stored id or to an
		// empty string.
		String path = "http://www.mall.example:8080/client/indexjifen.html?id=" + userId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, progressBar, true, "",
				new ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// IntegralListBean splits the page into banner ads (getAdds) and
						// recommended items (getTj).
						IntegralListBean listBean = new IntegralListBean(
								jsonObject);
						if (pagerScrollIntegral != null) {
							pagerScrollIntegral.stopTimer();
						}
						pagerScrollIntegral = new ViewPagerScrollIntegral(
								context, imageLoader, options, pager,
								lay_view_select, listBean.getAdds(), false);
						// Each successful load creates a new pager helper after stopping the old
						// one's timer; onPause and onResume control the latest one's timer.
						pagerScrollIntegral.startTimer();
						// A new adapter replaces any earlier one, so a reload shows only the
						// latest list.
						adapter = new IntegralListAdapter(imageLoader,
								options, context, listBean.getTj());
						mList_integral.setAdapter(adapter);
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	protected void onRestart() {
		// onResume starts it too; startTimer does nothing while the timer runs.
		if (pagerScrollIntegral != null) {
			pagerScrollIntegral.startTimer();
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {
		if (pagerScrollIntegral != null) {
			pagerScrollIntegral.stopTimer();
		}
		super.onPause();
	}

	private void getUserIntegral() {
		String path = "http://www.mall.example:8080/client/getmycountjf.html?uid=" + userId;
		Log.d("", path);
		ThreadUtils threadUtils = new ThreadUtils();
		threadUtils.startThread(path, null, new OnResultListener() {
			@Override
			public void SUCCESS(String result) {
				// optString gives an empty string when "jf" is absent. A body that is not JSON is
				// only printed and leaves the old total in place.
				try {
					JSONObject object = new JSONObject(result);
					mTxt_my_jifen.setText(object.optString("jf"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure the shown total stays as it was.
			@Override
			public void FAIL(String result) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Each shortcut sends price and isdown as strings. lay_rela_all sends price "all", the
		// 16000 shortcut sends price "15000" with isdown "1", and the others send their own price
		// with isdown "0".
		if (v.getId() == R.id.txt_empty) {
			initData();
		} else if (v.getId() == R.id.lay_rela_all) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "all");
			intent.putExtra("isdown", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.txt_1000) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "1000");
			intent.putExtra("isdown", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.txt_5000) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "5000");
			intent.putExtra("isdown", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.txt_10000) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "10000");
			intent.putExtra("isdown", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.txt_15000) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "15000");
			intent.putExtra("isdown", "0");
			startActivity(intent);
		} else if (v.getId() == R.id.txt_16000) {
			intent = new Intent(context, IntegralListActivity.class);
			intent.putExtra("price", "15000");
			intent.putExtra("isdown", "1");
			startActivity(intent);
		}
	}
}
