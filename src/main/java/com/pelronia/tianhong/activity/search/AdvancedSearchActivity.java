/*
 * Shows paged product results for an advanced search, and lets the user add a row to favourites or
 * to the cart from a swipe menu. onCreate turns the intent's searchtype and SearchParamBean into
 * request pairs, wires the views, then loads page 1. initData attaches the page number, sends the
 * pairs to the intent's path, and either replaces or extends the list depending on
 * mRefreshHeadFlag. Pulling down reloads page 1, and pulling up requests the next page until the
 * count page is passed. onResume refreshes the login state and user id that the swipe actions
 * need.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.AdvancedBean;
import com.pelronia.tianhong.activity.search.bean.AdvancedListBean;
import com.pelronia.tianhong.activity.search.bean.SearchParamBean;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.cehua.kongjian.SwipeMenu;
import com.pelronia.tianhong.cehua.kongjian.SwipeMenuCreator;
import com.pelronia.tianhong.cehua.kongjian.SwipeMenuItem;
import com.pelronia.tianhong.cehua.kongjian.SwipeMenuListView;
import com.pelronia.tianhong.cehua.lib.SlidingMenu;
import com.pelronia.tianhong.refresh.PullToRefreshView;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdvancedSearchActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView mPullToRefreshView;

	private Context context;
	private SwipeMenuListView mListView;
	private TextView mTxt_empty;
	private AdvancedAdapter adapter;

	private List<AdvancedBean> detailInfos;

	/**
	 * Starts false for the first load and becomes true after any pull. It is handed to
	 * AsyncTaskJsonUtil with each page request.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True when the next response must replace the list (the first load and pull-down). False when
	 * the response is appended (pull-up), and it stays false until the next pull-down.
	 */
	private boolean mRefreshHeadFlag = true;

	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	int pageIndex = 1;
	/**
	 * Page count from the latest response. Pull-up stops asking once pageIndex goes past it.
	 */
	private int pageNum;

	public SlidingMenu sm;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Both are set in onResume. userId is empty when not logged in, and it is put into the
	 * favourite and cart request URLs.
	 */
	private boolean isLogin;
	private String userId;
	/*
	 * 进入高级搜索的时候，要判断是通过什么方式，所以要有一个搜索类型。path是经过不同的判断得到的。
	 */
	private String path;
	private int searchType;
	private SearchParamBean paramBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_search);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);

		path = getIntent().getStringExtra("path");
		// searchtype defaults to -1 when it is absent. That value matches none of the branches
		// below, so only the page number would be sent.
		searchType = getIntent().getIntExtra("searchtype", -1);
		paramBean = (SearchParamBean) getIntent().getSerializableExtra(
				"parambean");
		// pairs is a field, so it is emptied before this search's filters are added.
		pairs.clear();
		if (searchType == 0) {
			pairs.add(new BasicNameValuePair("name", paramBean.getKeyWord()));

		} else if (searchType == 1) {
			pairs.add(new BasicNameValuePair("ppid", paramBean.getPpid()));
			pairs.add(new BasicNameValuePair("t1id", paramBean.getT1id()));
			pairs.add(new BasicNameValuePair("t2id", paramBean.getT2id()));
			pairs.add(new BasicNameValuePair("xhq", paramBean.getXhq()));
			pairs.add(new BasicNameValuePair("xh", paramBean.getXh()));
			pairs.add(new BasicNameValuePair("xhh", paramBean.getXhh()));
		} else if (searchType == 2) {
			pairs.add(new BasicNameValuePair("tid", paramBean.getTid()));
			pairs.add(new BasicNameValuePair("nd", paramBean.getNd()));
			pairs.add(new BasicNameValuePair("wd", paramBean.getWd()));
			pairs.add(new BasicNameValuePair("hd", paramBean.getHd()));
			pairs.add(new BasicNameValuePair("bcj", paramBean.getBcj()));
			pairs.add(new BasicNameValuePair("mfqid", paramBean.getMfqid()));
			pairs.add(new BasicNameValuePair("yxid", paramBean.getYxid()));
			pairs.add(new BasicNameValuePair("jdid", paramBean.getJdid()));
			pairs.add(new BasicNameValuePair("yzid", paramBean.getYzid()));

		}
		// findView must run first. initSlidingMenu sets the menu creator on mListView, and the
		// initData callback fills mListView and mTxt_empty.
		findView();
		initSlidingMenu();
		initData(1);
	}

	/**
	 * Builds a two-item swipe menu for every row. Item 0 adds to favourites and item 1 adds to the
	 * cart, and both require a login.
	 */
	private void initSlidingMenu() {
		sm = new SlidingMenu(context);
		SlidingMenu.setTouchModeAbove(0);
		// 进行侧滑的设置
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// 创建一个菜单项
				// 第一项：收藏
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// 背景颜色
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// 宽度
				openItem.setWidth(dp2px(90));
				// 显示图标
				openItem.setIcon(R.drawable.icon_sc);
				// 将这个菜单项添加到菜单对象中
				menu.addMenuItem(openItem);
				// 第二项 购物车
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.top)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.icon_gwc);
				// 将这个菜单项添加到菜单对象中
				menu.addMenuItem(deleteItem);

			}
		};

		// 设置创建器
		mListView.setMenuCreator(creator);
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {// 设置侧滑菜单的点击事件

					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// When isLogin is false, the tap only opens LoginActivity. The favourite
						// or cart action is not carried out afterwards.
						if (!isLogin) {
							startActivity(new Intent(context,
									LoginActivity.class));
						} else {
							AdvancedBean advancedBean = (AdvancedBean) mListView
									.getAdapter().getItem(position);
							switch (index) {
							case 0:
								// 收藏
								AddCollect(advancedBean.getCp_id());
								break;
							case 1:
								// 购物车
								AddShoppingCar(advancedBean.getCp_id());
								break;
							}
						}
						// false : close the menu; true : not close the menu
						return false;
					}
				});
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		mTxt_empty = (TextView) findViewById(R.id.txt_empty);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.lay_pull_refresh);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mListView = (SwipeMenuListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Sends one page request with the current filters and updates the list in the callback. index
	 * is the 1-based page number to fetch.
	 */
	private void initData(final int index) {
		// 去掉上一次请求的页码，只保留当前页
		for (int i = pairs.size() - 1; i >= 0; i--) {
			// Walking backwards keeps the remaining indexes valid while entries are removed.
			// Without this loop, every call would add another pageNumber pair.
			if ("pageNumber".equals(pairs.get(i).getName())) {
				pairs.remove(i);
			}
		}
		pairs.add(new BasicNameValuePair("pageNumber", String.valueOf(index)));
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, pairs,
				mPullToRefreshView, mRefreshFlag, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						AdvancedListBean listBean = new AdvancedListBean(
								jsonObject);
						// Overwritten on every response, so the latest count from the server
						// governs further pull-ups.
						pageNum = listBean.getCountPage();
						// Dropping the adapter sends control into the branch below that builds a
						// new one. That is how page 1 replaces the old rows instead of being
						// appended to them.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							detailInfos = listBean.getAll();
							adapter = new AdvancedAdapter(detailInfos);
							mListView.setAdapter(adapter);
						} else {
							// detailInfos is the same list the adapter holds, so adding to it and
							// then notifying shows the new page below the old rows.
							detailInfos.addAll(listBean.getAll());
							adapter.notifyDataSetChanged();
						}
						// The empty text shows only when no rows are listed after this response,
						// for example when the first page has an empty all list.
						if (adapter.getCount() <= 0) {
							mTxt_empty.setVisibility(View.VISIBLE);
						} else {
							mTxt_empty.setVisibility(View.GONE);
						}
					}
				});
		// path comes from the intent and is the same for every page; only the pageNumber pair
		// changes between requests.
		jsonUtil.execute(path);
	}
	
	@Override
	protected void onResume() {
		// Read on every resume, so returning from LoginActivity enables the swipe actions with the
		// new user id.
		isLogin = preferencesUtil.getBoolean(
				"userInfoFile", "isLogin", false);
		if (isLogin) {
			userId = preferencesUtil.getString(
					"userInfoFile", "userId", "");
		} else {
			userId = "";
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		default:
			break;
		}

	}

	class AdvancedAdapter extends BaseAdapter {
		private List<AdvancedBean> beans;

		public AdvancedAdapter(List<AdvancedBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			// beans is the detailInfos list by reference, so its size grows as pages are appended.
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A view is inflated and its TextViews cached in a ViewHolder tag
			// only when convertView is null; otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_advanced_search, null);
				holder.mTxt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.mTxt_price = (TextView) convertView
						.findViewById(R.id.txt_price);
				holder.mTxt_kucun = (TextView) convertView
						.findViewById(R.id.txt_kucun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdvancedBean advancedBean = beans.get(position);
			// Name and model share one TextView on two lines, and the price gets a ￥ prefix.
			holder.mTxt_name.setText(advancedBean.getCp_name() + "\n"
					+ advancedBean.getCp_xh());
			holder.mTxt_kucun.setText(advancedBean.getCp_stock());
			holder.mTxt_price.setText("￥" + advancedBean.getCp_pt_price());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView mTxt_name;
		TextView mTxt_price;
		TextView mTxt_kucun;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdvancedBean advancedBean = (AdvancedBean) mListView.getAdapter()
				.getItem(position);
		Intent intent = new Intent(this, ProductDetailActivity.class);
		// The detail screen receives the product's cp_id under the key productid.
		intent.putExtra("productid", advancedBean.getCp_id());
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mRefreshFlag = true;
		mRefreshHeadFlag = false;

		// pageIndex is raised before the check. With pageNum 3 and pageIndex 3, a pull-up makes it
		// 4, shows the no-more toast and only closes the footer.
		pageIndex++;
		if (pageIndex > pageNum) {
			ToastUtil.ShowToast(context, "没有更多数据！");
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			initData(pageIndex);
		}
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result. For example, 90 dp
	 * at density 2.0 gives 180 px, which is the width of each swipe item.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Requests a favourite with cid and uid in the query string. The reply code picks the toast: 1
	 * means added, 2 means already favourited, and anything else means it failed.
	 */
	private void AddCollect(String productId) {
		String path = "http://www.shop.example:8080/client/addusercollection.html?"
				+ "cid=" + productId + "&uid=" + userId;
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "添加收藏.....", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						if (jsonObject.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "添加收藏成功！");
						} else if (jsonObject.optString("code").equals("2")) {
							ToastUtil.ShowToast(context, "已经收藏！");
						} else {
							ToastUtil.ShowToast(context, "添加收藏失败！");
						}
					}
				});
		jsonUtil.execute(path);
	}
	
	/**
	 * Requests a cart addition with cid, uid and csize=1 in the query string. The dialog shown
	 * afterwards depends on the reply code.
	 */
	private void AddShoppingCar(String productId) {
		String path = "http://www.shop.example:8080/client/addandupdatecat.html?"
				+ "cid=" + productId + "&uid=" + userId + "&csize=1";
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载.....", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						// On code 1, a dialog opens that cannot be dismissed with back. Its
						// positive button opens ShoppingCarActivity, and its negative button only
						// closes it.
						if (jsonObject.optString("code").equals("1")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context).setMessage("加入购物车成功！")
									.setCancelable(false);
							builder.setPositiveButton("进入购物车",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											startActivity(new Intent(context,
													ShoppingCarActivity.class));
										}
										
									})
									.setNegativeButton("继续搜索",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
							builder.create().show();
						} else {
							// Any other code shows the server's message field through
							// DialogUtils.alertDialog.
							DialogUtils.alertDialog(context, ""
									+ jsonObject.optString("message"), false,
									null);
						}
					}
				});
		jsonUtil.execute(path);
	}
}
