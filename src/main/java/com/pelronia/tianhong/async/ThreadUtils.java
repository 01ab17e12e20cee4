/*
 * Runs a GET or POST on a new thread and reports the outcome to an OnResultListener through a
 * Handler. startThread stores its arguments in fields, then starts the worker, which reads them.
 * Code 1 carries the reply to SUCCESS; codes 2 and 3 carry a fixed message to FAIL.
 */
package com.pelronia.tianhong.async;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ThreadUtils {

	private String pathurl;
	private List<NameValuePair> pairs;
	/**
	 * Each instance keeps its own listener, so a reply reaches the caller that asked for it.
	 */
	private OnResultListener resultListener;

	public interface OnResultListener {
		void SUCCESS(String result);

		void FAIL(String result);
	};

	/**
	 * Fields are set before the worker starts, because the worker and the handler read them rather
	 * than taking parameters.
	 */
	public void startThread(String path, List<NameValuePair> pairs, OnResultListener onResultListener) {
		pathurl = path;
		this.pairs = pairs;
		resultListener = onResultListener;
		startThread();
	}

	private void startThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = null;
					if (pairs == null)
						result = HttpUtil.HttpClientDoGet(pathurl);
					else
						result = HttpUtil.HttpClientdoPost(pathurl, pairs);
					// A null reply is reported as code 2, not as success.
					if (result != null) {
						Message message = new Message();
						message.obj = result;
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.obj = "数据为null";
						message.what = 2;
						handler.sendMessage(message);
					}

				} catch (IOException e) {
					Message message = new Message();
					message.obj = "网络异常！";
					message.what = 3;
					handler.sendMessage(message);
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Bound to the constructing thread's Looper, so listener calls run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any code other than 1, meaning 2 for a null reply or 3 for an IOException, goes to
			// FAIL with the text from obj.
			if (msg.what == 1) {
				resultListener.SUCCESS((String) msg.obj);
			} else
				resultListener.FAIL((String) msg.obj);
		}

	};
}
