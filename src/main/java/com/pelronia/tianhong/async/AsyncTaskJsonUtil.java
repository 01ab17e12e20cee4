/*
 * Fetches a URL on a worker thread and hands the reply, parsed as a JSONObject, to a callback on
 * the handler's thread. The constructor builds the worker but does not start it. execute stores
 * the path, shows a ProgressBar or a ProgressUtil dialog unless refresh mode is on, then starts
 * the worker. The worker sends a GET when pairs is null and a POST otherwise, and reports back
 * through handler with code 12 for a reply or IO_EXCEPTION on failure. The handler calls
 * progressNo to end whichever indicator was shown, then parses the reply or shows a toast.
 */
package com.pelronia.tianhong.async;

import android.content.Context;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskJsonUtil {
	/**
	 * Message codes shared by the worker and the handler; a reply uses 12, so the three codes
	 * never collide.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private Context context;
	private boolean cancelable;
	private String message;
	private View mRefreshView;
	/**
	 * When true, progressNo finishes mRefreshView's refresh state and execute shows no progress
	 * indicator; when false, progressBar or a ProgressUtil dialog is used instead.
	 */
	private boolean mRefreshFlag;
	private ProgressUtil progressUtil;
	private ProgressBar progressBar;
	private ResultCallBack resultCallBack;
	private List<NameValuePair> pairs;
	private String path;
	/**
	 * Single-use worker: execute clears it after starting, so later execute calls only update path
	 * and the indicator.
	 */
	private Thread thread;

	// 异步请求网络数据返回json对象形式
	public AsyncTaskJsonUtil(Context context, List<NameValuePair> pairs, View mRefreshView, boolean mRefreshFlag,
			ProgressBar progressBar, boolean cancelable, String message, ResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
		this.pairs = pairs;
		this.progressBar = progressBar;
		this.context = context;
		this.cancelable = cancelable;
		this.message = message;

		this.mRefreshView = mRefreshView;
		this.mRefreshFlag = mRefreshFlag;
		// The runnable reads path when it runs, so it sees the value execute stores just before
		// start.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = null;
					// A null list picks GET; any non-null list, even an empty one, picks POST.
					if (pairs == null)
						result = HttpUtil.HttpClientDoGet(path);
					else
						result = HttpUtil.HttpClientdoPost(path, pairs);
					Message message = new Message();
					message.what = 12;
					message.obj = result;
					handler.sendMessage(message);
				} catch (IOException e) {
					Message message = new Message();
					message.what = IO_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * A Handler made with no Looper binds to the Looper of the thread that constructs this object,
	 * so handleMessage and the callback run there, not on the worker.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				progressNo();
				String result = (String) msg.obj;
				// A null reply is reported as no more data rather than as an error.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						resultCallBack.JSONResult(jsonObject);
					} catch (JSONException e) {
						// A parse failure is reposted as JSON_EXCEPTION, so its toast comes in a
						// later handler pass, and progressNo runs a second time there.
						Message message = new Message();
						message.what = JSON_EXCEPTION;
						handler.sendMessage(message);
						e.printStackTrace();
					}

				} else {
					ToastUtil.ShowToast(context, "没更多数据！");
				}
				break;
			case IO_EXCEPTION:
				progressNo();
				ToastUtil.ShowToast(context, "网络异常！");
				break;
			case JSON_EXCEPTION:
				progressNo();
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Both header and footer, or both refresh and load-more, states are finished, whichever
	 * gesture began the load.
	 */
	private void progressNo() {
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
			// progressUtil is only created in execute's matching branch, so this call needs
			// execute to have run first.
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			else
				progressUtil.ShowProgress(context, false, cancelable, message);
		}
	}

	public interface ResultCallBack {
		public void JSONResult(JSONObject object);
	}

	/**
	 * path is stored before thread.start() so the worker reads this value.
	 */
	public void execute(String path) {
		this.path = path;
		if (!mRefreshFlag) {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			else {
				progressUtil = new ProgressUtil();
				progressUtil.ShowProgress(context, true, cancelable, message);
			}
		}
		if (thread != null) {
			thread.start();
			thread = null;
		}

	}
}
