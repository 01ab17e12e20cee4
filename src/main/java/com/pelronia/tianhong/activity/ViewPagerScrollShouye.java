/*
 * Runs an auto-scrolling image banner on a ViewPager with a row of indicator dots. The constructor
 * builds the dots and attaches a MyPagerAdapter. It also adds a page listener that moves the
 * highlighted dot, and a touch listener that stops the timer while a finger is down and restarts
 * it on release. startTimer runs ScrollTask every 3 seconds, after a 1 second delay, on a
 * background thread. The task picks the next index and posts to the Handler, which calls
 * setCurrentItem on the Handler's thread. ScrollTask and onPageSelected both write currentItem
 * while holding the lock on pager.
 */
package com.pelronia.tianhong.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.ShouyeBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerScrollShouye {
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private Context context;
	private LinearLayout lay_view_select;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Set by the caller. When true, setViewPager removes the dots left from an earlier build
	 * before it adds new ones.
	 */
	private boolean mRefreshFlag;
	// 轮播栏
	private List<ShouyeBean> beans;
	/**
	 * Index of the page the banner shows. ScrollTask and onPageSelected write it, and the Handler
	 * reads it.
	 */
	private int currentItem = 0;
	/**
	 * Index of the dot that is highlighted now, so onPageSelected can turn it back to gray.
	 */
	private int oldIndex = 0;

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler is bound to the Looper of the thread that built this object,
			// so the ViewPager is changed there and not on the scheduler thread.
			pager.setCurrentItem(currentItem);
		}
	};

	public ViewPagerScrollShouye(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, ViewPager pager,
			LinearLayout lay_view_select, List<ShouyeBean> list,
			boolean mRefreshFlag) {
		this.imageLoader = imageLoader;
		this.pager = pager;
		this.context = context;
		this.options = options;
		this.mRefreshFlag = mRefreshFlag;

		setViewPager(list, lay_view_select);
	}

	private void setViewPager(List<ShouyeBean> list,
			final LinearLayout lay_view_select) {
		// On a refresh the old adapter is dropped and the existing dots are cleared; without this
		// a rebuild would add a second set of dots after the first.
		if (mRefreshFlag) {
			adapter = null;
			if (lay_view_select != null && lay_view_select.getChildCount() > 0){
				lay_view_select.removeAllViews();
			}
		}
		beans = list;
		// Adds one gray dot per bean, then sets the first dot to the selected image so page 0
		// starts highlighted. An empty list adds no dots.
		for (int i = 0; i < beans.size(); i++) {
			ImageView viewSelect = new ImageView(context);
			viewSelect.setImageResource(R.drawable.view_select_false);
			viewSelect.setPadding(6, 6, 6, 6);
			lay_view_select.addView(viewSelect);
			((ImageView) lay_view_select.getChildAt(0))
					.setImageResource(R.drawable.view_select_true);
		}

		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				synchronized (pager) {
					// getCount returns beans.size(), so pos is already below that size; the modulo
					// leaves it unchanged and it maps straight to a dot index.
					currentItem = pos % beans.size();
				}
				((ImageView) lay_view_select.getChildAt(oldIndex))
						.setImageResource(R.drawable.view_select_false);
				((ImageView) lay_view_select.getChildAt(currentItem))
						.setImageResource(R.drawable.view_select_true);
				// Remembered so the next page change can turn this dot back off.
				oldIndex = currentItem;
			}
		});

		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP and ACTION_CANCEL restart scrolling. Every other action stops it.
				// Returning false lets the ViewPager still handle the swipe.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// 开始图片滚动
					startTimer();
				} else
					// 停止图片滚动
					stopTimer();
				return false;
			}
		});
	}

	/**
	 * 轮播
	 */
	public void startTimer() {
		// Creates a scheduler only when none is running, so repeated ACTION_UP events do not stack
		// several timers that advance the banner at once.
		if (scheduledExecutorService == null
				|| scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L,
					3L, TimeUnit.SECONDS);
		}
	}

	/**
	 * 当轮播焦点结束的时候循环结束
	 */
	public void stopTimer() {
		if (scheduledExecutorService != null
				&& !scheduledExecutorService.isShutdown()) {
			// shutdown stops future runs, and clearing the field lets the next startTimer build a
			// new scheduler.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	/**
	 * Direction of ScrollTask: false moves forward and true moves backward.
	 */
	private boolean viewPagerFlag;

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (pager) {
				// Bounces between the two ends instead of wrapping. With 4 beans starting at 0,
				// the indices go 1, 2, 3 (the flag turns backward when leaving 2), then 2, 1, 0
				// (the flag turns forward when leaving 1), then 1 again. With one bean the index
				// stays 0.
				if (viewPagerFlag) {
					if (currentItem <= 1) {
						viewPagerFlag = false;
					}
					// Math.min keeps a one-bean list at index 0 when a backward step cannot go
					// lower.
					currentItem = currentItem > 0 ? currentItem - 1 : Math.min(1, beans.size() - 1);
					handler.obtainMessage().sendToTarget();
				} else {
					if (currentItem >= beans.size() - 2) {
						viewPagerFlag = true;
					}
					// At the last index this steps back one instead of going past the end;
					// Math.max keeps a one-bean list at 0.
					currentItem = currentItem < beans.size() - 1 ? currentItem + 1 : Math.max(0, currentItem - 1);
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	/**
	 * PagerAdapter 的ViewPager 适配器
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public MyPagerAdapter() {
			inflater = LayoutInflater.from(context);
			// Replaces the ImageLoader passed to the outer constructor with the global instance.
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_shouye, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// The image URL is the server base followed by the bean's ad_imgurl.
			imageLoader.displayImage("http://www.mall.example:8080/" + beans.get(position).getAd_imgurl(), imageView,options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// The layout is inflated without attaching and added here. The returned layout is the
			// key that isViewFromObject compares and destroyItem removes.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
