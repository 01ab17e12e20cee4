/*
 * Shows the logged-in user's messages in a pull-to-refresh list, fetched from the server one page
 * at a time. onCreate records the current time in preferences, reads the user id (empty when not
 * logged in), wires the views and requests page 1. onRefresh and onLoadMore set the shared flags
 * and page index before calling initData. The initData callback either replaces the list (head
 * refresh) or appends to it (load more), then toggles the empty-text view. pageNum, taken from
 * each response, limits how far onLoadMore may page.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.MessageBean;
import com.pelronia.tianhong.activity.user.bean.MessageListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.refresh.PullToRefreshLayout;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class MyMessageActivity extends Activity implements PullToRefreshLayout.OnRefreshListener {
	private ListView mList_message;
	private TextView mTxt_empty;
	private Context context;
	private MessageAdapter adapter;
	private List<MessageBean> detailInfos;
	private String userId;

	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * Passed to the request helper together with mPullToRefreshView; it is false for the first
	 * load and true once the user has pulled.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * Tells the response callback whether to rebuild the adapter (true) or append the new page
	 * (false); it starts true so the first response builds the adapter.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * Total page count reported by the latest response; onLoadMore compares pageIndex against it.
	 */
	private int pageNum;
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		context = this;
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
				context);
		// Writes the current time under key "time" in "timeFile" each time this screen is created.
		preferencesUtil.putLong("timeFile", "time", System.currentTimeMillis());
		boolean isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin",
				false);
		if (isLogin) {
			userId = preferencesUtil.getString("userInfoFile", "userId", "");

		} else {
			userId = "";
		}

		findView();
		initData(1);
	}

	/**
	 * 注册UI控件
	 */
	private void findView() {
		mList_message = (ListView) findViewById(R.id.list_message);
		mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.lay_pull_refresh);
        pullToRefreshLayout.setOnRefreshListener(this);  
	}

	/**
	 * Builds the query from userId and the given page; for example, userId "42" and page 3 give
	 * uid=42&pageNumber=3.
	 */
	private void initData(int pageIndex) {
		String strUrl = "http://www.shop.example:8080/client/getmymessage.html?uid="
				+ userId + "&pageNumber=" + pageIndex;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObejct) {
						MessageListBean listBean = new MessageListBean(
								jsonObejct);
						pageNum = listBean.getCountPage();
						// A head refresh drops the old adapter, so the branch below replaces
						// detailInfos with this page instead of appending to it.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							detailInfos = listBean.getAll();
							adapter = new MessageAdapter(detailInfos);
							mList_message.setAdapter(adapter);
						} else {
							// Appending to detailInfos is enough because the adapter holds this
							// same list reference.
							detailInfos.addAll(listBean.getAll());
							adapter.notifyDataSetChanged();
						}
						// Checked after either branch, so the empty hint reflects the combined
						// list.
						if (adapter.getCount() <= 0) {
							mTxt_empty.setVisibility(View.VISIBLE);
						} else {
							mTxt_empty.setVisibility(View.GONE);
						}
					}
				});
		jsonUtil.execute(strUrl);
	}

	/**
	 * Dispatches on the view id; only the back-button id finishes the activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		// A refresh always restarts from page 1.
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		// pageIndex advances before the bound check. For example, with pageNum 2 and pageIndex 2
		// it becomes 3, so the toast shows and loadmoreFinish(0) ends the gesture without sending
		// a request.
		pageIndex = pageIndex + 1;
		if (pageIndex > pageNum) {
			ToastUtil.ShowToast(context, "没有更多数据！");
			mPullToRefreshView.loadmoreFinish(0);
		} else {
			initData(pageIndex);
		}

	}

	/**
	 * Binds each MessageBean's title and content to a row, reusing inflated rows through the
	 * ViewHolder kept in each row's tag.
	 */
	class MessageAdapter extends BaseAdapter {
		private List<MessageBean> messageBeans;

		public MessageAdapter(List<MessageBean> messageBeans) {
			this.messageBeans = messageBeans;
		}

		@Override
		public int getCount() {
			return messageBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return messageBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_message_item, null);
				holder.mTxt_title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.mTxt_content = (TextView) convertView
						.findViewById(R.id.txt_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageBean messageBean = messageBeans.get(position);
			holder.mTxt_title.setText(messageBean.getTitle());
			holder.mTxt_content.setText(messageBean.getContent());
			return convertView;
		}
	}

	class ViewHolder {
		TextView mTxt_title;
		TextView mTxt_content;
	}
}
