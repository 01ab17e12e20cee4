/*
 * Shows a paged list of points-shop products filtered by a points band. price and isdown come from
 * the launching Intent, and both default to "all" and "0" when either one is missing. Each request
 * sends them, with a page number, as jf, isdown and pageNumber. AsyncTaskJsonUtil runs the request
 * and passes the JSON to a callback that replaces or appends to the list, depending on
 * mRefreshHeadFlag. Pull-to-refresh and the five band labels reload page 1, and load-more asks for
 * the next page until pageNum is passed.
 */
package com.pelronia.tianhong.activity.integral;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.bean.IntegralProductListBean;
import com.pelronia.tianhong.activity.integral.bean.IntegralShopBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.refresh.PullToRefreshLayout;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class IntegralListActivity extends Activity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {
	private ListView mList_integral;
	private IntegralListAdapter adapter;
	private List<IntegralShopBean> detailInfos;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView mTxt_empty, mTxt_1000, mTxt_5000, mTxt_10000, mTxt_15000,
			mTxt_16000;
	/**
	 * AsyncTaskJsonUtil receives mRefreshFlag and the current refresh layout with each request;
	 * pull gestures set the flag true and band taps set it false. When mRefreshHeadFlag is true
	 * the next response replaces the list; when false it is appended.
	 */
	private boolean mRefreshFlag = false, mRefreshHeadFlag = true;
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * onCreate overwrites these starting values with the Intent extras, and findView restores them
	 * if either extra is missing.
	 */
	private String price = "all", isdown = "0";
	/**
	 * Last page requested. The parameter of the same name hides it inside initData.
	 */
	int pageIndex = 1;
	/**
	 * Total page count from the latest response. It is 0 until a response arrives, so a load-more
	 * before then goes to page 2, which is above 0, and shows the no-more toast.
	 */
	private int pageNum;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_list);
		context = this;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_small)
				.showImageForEmptyUri(R.drawable.android_layout_small)
				.showImageOnFail(R.drawable.android_layout_small)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Either extra may be null; findView then falls back to "all" and "0".
		price = getIntent().getStringExtra("price");
		isdown = getIntent().getStringExtra("isdown");
		findView();
		initData(1);
	}

	private void findView() {
		mList_integral = (ListView) findViewById(R.id.list_integral);
		mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mTxt_1000 = (TextView) findViewById(R.id.txt_1000);
		mTxt_5000 = (TextView) findViewById(R.id.txt_5000);
		mTxt_10000 = (TextView) findViewById(R.id.txt_10000);
		mTxt_15000 = (TextView) findViewById(R.id.txt_15000);
		mTxt_16000 = (TextView) findViewById(R.id.txt_16000);

		mTxt_1000.setOnClickListener(this);
		mTxt_5000.setOnClickListener(this);
		mTxt_10000.setOnClickListener(this);
		mTxt_15000.setOnClickListener(this);
		mTxt_16000.setOnClickListener(this);

		// Highlights the label that matches the incoming filter. Price 15000 with isdown 0 selects
		// the 15000 label. Price 15000 with any other isdown, and any price not listed here, fall
		// to the 16000 label, which matches how onClick encodes that label.
		if (price != null && isdown != null) {
			if (!price.equals("all")) {
				if (price.equals("1000"))
					mTxt_1000.setTextColor(getResources().getColor(R.color.blue));
				else if (price.equals("5000"))
					mTxt_5000.setTextColor(getResources().getColor(R.color.blue));
				else if (price.equals("10000"))
					mTxt_10000.setTextColor(getResources().getColor(
							R.color.blue));
				else if (price.equals("15000") && isdown.equals("0"))
					mTxt_15000.setTextColor(getResources()
							.getColor(R.color.blue));
				else
					mTxt_16000.setTextColor(getResources()
							.getColor(R.color.blue));
			}
		} else {
			price = "all";
			isdown = "0";
		}
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.lay_pull_refresh);
		pullToRefreshLayout.setOnRefreshListener(this);
	}

	
	/**
	 * Builds the query from the current filter and the given page; for example, price 5000, isdown
	 * 0 and page 2 append istj=0, jf=5000, isdown=0 and pageNumber=2.
	 */
	private void initData(int pageIndex) {
		// 网络请求
		String path = "http://www.mall.example:8080/client/jifenshopsearch.html"
				+ "?istj=0&jf=" + price
				+ "&isdown=" + isdown 
				+ "&pageNumber=" + pageIndex;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						IntegralProductListBean listBean = new IntegralProductListBean(
								jsonObject);
						pageNum = listBean.getCountPage();
						// A refresh or filter change drops the adapter, so the new page replaces
						// the old rows instead of being appended.
						if (mRefreshHeadFlag) {
							adapter = null;
						}

						if (adapter == null) {
							detailInfos = listBean.getAll();
							adapter = new IntegralListAdapter(imageLoader,
									options,context,
									detailInfos);
							mList_integral.setAdapter(adapter);
						} else {
							// The adapter keeps this same list object, so appending here and
							// notifying is enough for the new products to show.
							detailInfos.addAll(listBean.getAll());
							adapter.notifyDataSetChanged();
						}
						// getCount counts two-product rows, so it is zero only when no products
						// came back.
						if (adapter.getCount() <= 0)
							mTxt_empty.setVisibility(View.VISIBLE);
						else
							mTxt_empty.setVisibility(View.GONE);
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		// A pull-down always restarts from page 1 and replaces the list.
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		// The index rises before the check. For example, with pageNum 3, a load-more at page 3
		// makes it 4, shows the toast and ends loading with 0; later tries keep raising it until
		// onRefresh or a band tap sets it back to 1.
		pageIndex++;
		if (pageIndex > pageNum) {
			ToastUtil.ShowToast(context, "没有更多数据！");
			mPullToRefreshView.loadmoreFinish(0);
		} else {
			initData(pageIndex);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {
			finish();
		} else if (v.getId() == R.id.txt_1000) {
			// Each band tap sets every label to gray, highlights one, sets its filter and reloads
			// page 1 as a replacing load.
			txtDefaultCorlor();
			mTxt_1000.setTextColor(getResources().getColor(R.color.blue));
			price = "1000";
			isdown = "0";
			mRefreshFlag = false;
			mRefreshHeadFlag = true;
			pageIndex = 1;
			initData(pageIndex);
		} else if (v.getId() == R.id.txt_5000) {
			txtDefaultCorlor();
			mTxt_5000.setTextColor(getResources().getColor(R.color.blue));
			price = "5000";
			isdown = "0";
			mRefreshFlag = false;
			mRefreshHeadFlag = true;
			pageIndex = 1;
			initData(pageIndex);
		} else if (v.getId() == R.id.txt_10000) {
			txtDefaultCorlor();
			mTxt_10000.setTextColor(getResources().getColor(R.color.blue));
			price = "10000";
			isdown = "0";
			mRefreshFlag = false;
			mRefreshHeadFlag = true;
			pageIndex = 1;
			initData(pageIndex);
		} else if (v.getId() == R.id.txt_15000) {
			txtDefaultCorlor();
			mTxt_15000.setTextColor(getResources().getColor(R.color.blue));
			price = "15000";
			isdown = "0";
			mRefreshFlag = false;
			mRefreshHeadFlag = true;
			pageIndex = 1;
			initData(pageIndex);
		} else if (v.getId() == R.id.txt_16000) {
			txtDefaultCorlor();
			mTxt_16000.setTextColor(getResources().getColor(R.color.blue));
			// The top band reuses price 15000 and is told apart by isdown 1.
			price = "15000";
			isdown = "1";
			mRefreshFlag = false;
			mRefreshHeadFlag = true;
			pageIndex = 1;
			initData(pageIndex);
		}
	}

	/**
	 * Sets all five labels to gray_color so that only the label highlighted next stays blue.
	 */
	private void txtDefaultCorlor() {
		mTxt_1000.setTextColor(getResources().getColor(R.color.gray_color));
		mTxt_5000.setTextColor(getResources().getColor(R.color.gray_color));
		mTxt_10000.setTextColor(getResources().getColor(R.color.gray_color));
		mTxt_15000.setTextColor(getResources().getColor(R.color.gray_color));
		mTxt_16000.setTextColor(getResources().getColor(R.color.gray_color));
	}
}
