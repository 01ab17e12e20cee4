package com.pelronia.tianhong.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头部下拉刷新、底部上拉加载的布局
 */
public class PullToRefreshView extends PullToRefreshLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	protected void onPullDown() {
		if (mOnHeaderRefreshListener != null)
			mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	@Override
	protected void onPullUp() {
		if (mOnFooterRefreshListener != null)
			mOnFooterRefreshListener.onFooterRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		refreshFinish(0);
	}

	public void onFooterRefreshComplete() {
		loadmoreFinish(0);
	}
}
