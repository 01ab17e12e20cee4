package com.pelronia.tianhong.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局。第一个子View为内容，须实现Pullable；拉过阈值松开后回调一次，
 * 调用refreshFinish/loadmoreFinish后回到原位。
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	private View pullableView;
	private TextView headView;
	private TextView footView;
	/** 拉动距离，下拉为正，上拉为负 */
	private float offset;
	/** 本次手势的拉动方向，0表示未开始拉动 */
	private int direction;
	private float downY;
	private final float threshold;
	private final int touchSlop;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullableView = getChildAt(0);
		headView = addTip(ALIGN_PARENT_TOP);
		footView = addTip(ALIGN_PARENT_BOTTOM);
	}

	private TextView addTip(int verb) {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold);
		params.addRule(verb);
		addView(tip, params);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 下拉松开后的回调 */
	protected void onPullDown() {
		if (mListener != null)
			mListener.onRefresh(this);
	}

	/** 上拉松开后的回调 */
	protected void onPullUp() {
		if (mListener != null)
			mListener.onLoadMore(this);
	}

	/** 是否可以上拉加载 */
	protected boolean canLoadMore() {
		return true;
	}

	public void refreshFinish(int refreshResult) {
		finish(REFRESHING);
	}

	public void loadmoreFinish(int refreshResult) {
		finish(LOADING);
	}

	private void finish(int running) {
		if (state == running) {
			state = INIT;
			setOffset(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			direction = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != INIT || !(pullableView instanceof Pullable))
				break;
			float dy = ev.getY() - downY;
			if (direction == 0) {
				Pullable pullable = (Pullable) pullableView;
				if (dy > touchSlop && pullable.canPullDown())
					direction = 1;
				else if (dy < -touchSlop && canLoadMore() && pullable.canPullUp())
					direction = -1;
				else
					break;
				// 开始拉动，取消内容的按下状态
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// 阻力：拉动距离为手指移动的一半
			setOffset(direction > 0 ? Math.max(dy / 2, 0) : Math.min(dy / 2, 0));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (direction == 0)
				break;
			direction = 0;
			if (offset >= threshold) {
				state = REFRESHING;
				setOffset(threshold);
				onPullDown();
			} else if (offset <= -threshold) {
				state = LOADING;
				setOffset(-threshold);
				onPullUp();
			} else {
				setOffset(0);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setOffset(float offset) {
		this.offset = offset;
		pullableView.setTranslationY(offset);
		headView.setVisibility(offset > 0 ? VISIBLE : GONE);
		headView.setTranslationY(offset - threshold);
		footView.setVisibility(offset < 0 ? VISIBLE : GONE);
		footView.setTranslationY(offset + threshold);
		if (state == REFRESHING)
			headView.setText("正在刷新...");
		else
			headView.setText(offset >= threshold ? "释放立即刷新" : "下拉刷新");
		if (state == LOADING)
			footView.setText("正在加载...");
		else
			footView.setText(offset <= -threshold ? "释放立即加载" : "上拉加载更多");
	}
}
