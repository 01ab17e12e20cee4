/*
 * Runs one HTTP request as an AsyncTask and passes the raw reply string to a callback.
 * onPreExecute shows a ProgressBar or ProgressUtil dialog unless refresh mode is on.
 * doInBackground sends a GET when pairs is null and a POST otherwise, using the first execute
 * argument as the URL. onPostExecute ends the refresh state or hides the indicator, then delivers
 * the string or shows a no-data toast. Network failures also go through a Handler to show their
 * own toast.
 */
package com.pelronia.tianhong.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.pelronia.tianhong.refresh.PullToRefreshHeadView;
import com.pelronia.tianhong.refresh.PullToRefreshLayout;
import com.pelronia.tianhong.refresh.PullToRefreshView;
import com.pelronia.tianhong.utils.ProgressUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncTaskStringUtil extends AsyncTask<String, Void, String> {
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	/**
	 * Each task keeps the context it was built with; its handler's toasts use it.
	 */
	private Context context;
	private boolean cancelable;
	private String message;
	private View mRefreshView;
	/**
	 * When true, onPreExecute shows no indicator and onPostExecute finishes mRefreshView's refresh
	 * state instead of hiding progress.
	 */
	private boolean mRefreshFlag;
	private ProgressUtil progressUtil;
	private ProgressBar progressBar;
	private ResultCallBack resultCallBack;
	private List<NameValuePair> pairs;

	// 异步请求网络数据返回String字符串形式(xml或json)
	public AsyncTaskStringUtil(Context context, List<NameValuePair> pairs, View mRefreshView, boolean mRefreshFlag,
			ProgressBar progressBar, boolean cancelable, String message, ResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
		this.pairs = pairs;
		this.progressBar = progressBar;
		this.context = context;
		this.cancelable = cancelable;
		this.message = message;

		this.mRefreshView = mRefreshView;
		this.mRefreshFlag = mRefreshFlag;
	}

	// 线程启动前执行，可设置进度条加载的效果
	@Override
	protected void onPreExecute() {
		if (!mRefreshFlag) {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			else {
				// Created only here, so the hide call in onPostExecute depends on this branch
				// having run with the same flag and progressBar.
				progressUtil = new ProgressUtil();
				progressUtil.ShowProgress(context, true, cancelable, message);
			}
		}
		super.onPreExecute();
	}

	// 需要在后台线程执行的操作代码都可写在此方法上
	// 后台运行完自动执行onPostExecute方法
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Only params[0] is read; extra execute arguments are ignored.
			if (pairs == null)
				result = HttpUtil.HttpClientDoGet(params[0]);
			else
				result = HttpUtil.HttpClientdoPost(params[0], pairs);
		} catch (IOException e) {
			// The toast is sent through handler to show on its thread; result stays null, so
			// onPostExecute also takes its null branch and shows the no-data toast.
			Message message = new Message();
			message.what = IO_EXCEPTION;
			handler.sendMessage(message);
			e.printStackTrace();
		}
		return result;
	}

	// 接收doInBackground方法执行的返回结果
	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread after doInBackground returns, whether or not the request failed.
		if (mRefreshFlag) {
			if (mRefreshView instanceof PullToRefreshView) {
				((PullToRefreshView) mRefreshView).onHeaderRefreshComplete();
				((PullToRefreshView) mRefreshView).onFooterRefreshComplete();
			} else if (mRefreshView instanceof PullToRefreshHeadView) {
				((PullToRefreshHeadView) mRefreshView).onHeaderRefreshComplete();
			} else if (mRefreshView instanceof PullToRefreshLayout) {
				((PullToRefreshLayout) mRefreshView).refreshFinish(0);
				((PullToRefreshLayout) mRefreshView).loadmoreFinish(0);
			}
		} else {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			else
				progressUtil.ShowProgress(context, false, cancelable, message);
		}
		// A null here means either an IOException or a null reply; both end with the same toast.
		if (result != null) {
			resultCallBack.StringResult(result);
		} else {
			ToastUtil.ShowToast(context, "没更多数据！");
		}

		super.onPostExecute(result);
	}

	/**
	 * The field initializer runs during construction, so this Handler binds to the Looper of the
	 * thread that created the task.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(context, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;
			default:
				break;
			}
		}

	};

	public interface ResultCallBack {
		public void StringResult(String result);
	}
}
