package com.pelronia.tianhong.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有头部下拉刷新的布局
 */
public class PullToRefreshHeadView extends PullToRefreshView {

	public PullToRefreshHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canLoadMore() {
		return false;
	}
}
