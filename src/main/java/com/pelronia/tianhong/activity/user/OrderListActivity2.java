/*
 * Shows a user's orders as a paged, pull-to-refresh list filtered by order status, with five tabs
 * whose underline mark slides across fifths of the screen width. onCreate reads the status, user
 * id and title from the intent, sizes the tabs, wires the views and loads page 1. A tab click goes
 * through showView, which animates the mark, sets status and calls Status to reload from page 1.
 * Every load goes through initData, whose callback either replaces the adapter or appends to its
 * list depending on mRefreshHeadFlag, so callers must set that flag before each request.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.OrderBean;
import com.pelronia.tianhong.activity.user.bean.OrderListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.refresh.PullToRefreshView;
import com.pelronia.tianhong.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class OrderListActivity2 extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private Context context;
	private List<OrderBean> detailInfos;
	private OrderAdapter adapter;
	private ListView mList_order;
	private String userId,titleName;
	private String status;
	private View mView_mark;
	/**
	 * Index 0–4 of the selected tab; it starts at 0, so the first tab counts as selected without
	 * any animation.
	 */
	private int currIndex = 0;
	private int zero = 0;
	/**
	 * one..four are the tabs' left offsets in pixels, each a multiple of a fifth of the screen
	 * width.
	 */
	private int mWidth,one,two,three,four;
	private RelativeLayout mLayout1;
	private RelativeLayout mLay_rela_order_status;
	/**
	 * True means the next response replaces the list with a new adapter; false means it is
	 * appended to detailInfos.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * Passed to AsyncTaskJsonUtil when each task is built; it is true for pull gestures and false
	 * for tab switches and the first load.
	 */
	private boolean mRefreshFlag = false;
	private PullToRefreshView mPullToRefreshView = null;
	// 初始为第一页
	int indexPage = 1;
	// 总页数
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_list2);
		context = this;
		status = this.getIntent().getStringExtra("status");
		userId = this.getIntent().getStringExtra("userid");
		titleName = this.getIntent().getStringExtra("titlename");
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// Example: a width of 1080 px gives one=216, two=432, three=648 and four=864; integer
		// division drops any remainder.
		one = mWidth / 5;
		two = one * 2;
		three = one * 3;
		four = one * 4;
		findView();
		// This is the only initial load, and it uses the status from the intent.
		initData(1);
	}

	private void findView() {
		TextView mTxt_title_name = (TextView) this.findViewById(R.id.txt_title_name);
		mTxt_title_name.setText(titleName);
		mLay_rela_order_status = (RelativeLayout) this.findViewById(R.id.lay_rela_order_status);
		// status must be non-null here; only "all" shows the tab bar.
		if(status.equals("all")){
			mLay_rela_order_status.setVisibility(View.VISIBLE);
		}else{
			mLay_rela_order_status.setVisibility(View.GONE);
		}
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		TextView mTxt_empty = (TextView) this.findViewById(R.id.txt_empty);
		mList_order = (ListView) this.findViewById(R.id.list_order);
		mList_order.setEmptyView(mTxt_empty);
		mView_mark = this.findViewById(R.id.view_mark);
		// The mark is one tab wide and 3 dp high, converted to pixels.
		mView_mark.setLayoutParams(new RelativeLayout.LayoutParams(one,
				Utils.dipTopx(context, 3)));
		mLayout1 = (RelativeLayout) this.findViewById(R.id.layout1);
		mLayout1.setOnClickListener(this);
		this.findViewById(R.id.layout2).setOnClickListener(this);
		this.findViewById(R.id.layout3).setOnClickListener(this);
		this.findViewById(R.id.layout4).setOnClickListener(this);
		this.findViewById(R.id.layout5).setOnClickListener(this);
		// Selects the first tab, but currIndex is already 0, so showView returns early, changes no
		// state and starts no request.
		mLayout1.performClick();
	}
	
	private void initData(int index) {
		// 拼出Url串
		String path = "http://www.shop.example:8080/client/getuserorder.html?uid="
				+ userId + "&status=" + status + "&pageNumber=" + index;
		Log.d("", path);
		// 得到下载任务
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// pageNum is taken from every response, so footer paging uses the page
						// count from the latest page.
						OrderListBean listBean = new OrderListBean(jsonObject);
						pageNum = listBean.getCountPage();
						// Dropping the adapter forces the branch below to rebuild from this page
						// alone; otherwise the page is appended to the list the current adapter
						// holds and notifyDataSetChanged redraws it.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							detailInfos = listBean.getOrderall();
							adapter = new OrderAdapter(OrderListActivity2.this,
									detailInfos);
							mList_order.setAdapter(adapter);
						} else {
							detailInfos.addAll(listBean.getOrderall());
							adapter.notifyDataSetChanged();
						}
					}
				});
		// 执行任务
		jsonUtil.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.layout1:
			showView(0);
			break;
		case R.id.layout2:
			showView(1);
			break;
		case R.id.layout3:
			showView(2);
			break;
		case R.id.layout4:
			showView(3);
			break;
		case R.id.layout5:
			showView(4);
			break;

		default:
			break;
		}
	}
	
	private void showView(int tag) {
		// Tapping the tab that is already selected does nothing, so it never reloads.
		if (currIndex != tag) {
			TranslateAnimation animation = null;
			// Each case animates from the current tab's offset to the new one and maps the tab to
			// a status value: 0→"all", 1→"0", 2→"1", 3→"2", 4→"3". Example: going from tab 1 to
			// tab 3 with one=216 moves the mark from 216 to 648 px.
			switch (tag) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, zero, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, zero, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, zero, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, zero, 0, 0);
				}
				status = "all";
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, one, 0, 0);
				}
				status = "0";
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, two, 0, 0);
				}
				status = "1";
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				} else if (currIndex == 4) {
					animation = new TranslateAnimation(four, three, 0, 0);
				}
				status = "2";
				break;
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, four, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, four, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, four, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, four, 0, 0);
				}
				status = "3";
				break;
			}
			// Because tag and currIndex are both 0–4 and differ here, an animation is always
			// built, so every tab change records the tab and reloads.
			if (animation != null) {
				currIndex = tag;
				// setFillAfter keeps the mark at its end position, since the view's layout itself
				// never moves.
				animation.setFillAfter(true);
				animation.setDuration(150);
				mView_mark.startAnimation(animation);
				Status();
			}
		}
	}

	private void Status() {
		// Starts a replacement load of page 1 without the pull-refresh flag.
		mRefreshHeadFlag = true;
		mRefreshFlag = false;
		indexPage = 1;
		initData(indexPage);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mRefreshHeadFlag = false;
		mRefreshFlag = true;
		// Example: with pageNum 3 and indexPage 3, indexPage becomes 4, which exceeds 3, so a
		// toast shows and the footer spinner stops instead of sending a request.
		indexPage++;
		if (indexPage > pageNum) {
			Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			initData(indexPage);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		// A header pull reloads page 1 and replaces the whole list.
		indexPage = 1;
		initData(indexPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a launched screen closes this one too.
		if(resultCode == 1){
			finish();
		}
	}
}
