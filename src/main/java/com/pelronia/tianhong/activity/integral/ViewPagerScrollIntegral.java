/*
 * Drives an auto-scrolling image banner on a given ViewPager, with one dot per image in a
 * LinearLayout marking the current page. The constructor builds the dots, the adapter and the
 * listeners. Auto-scroll starts only when startTimer is called: a single-thread scheduler runs
 * ScrollTask every three seconds, which advances the shared currentItem and posts a message so
 * that the handler moves the pager on its own thread. Touching the pager stops the timer, and
 * lifting the finger restarts it. Page changes, whether from a swipe or from the timer, relight
 * the dots in onPageSelected.
 */
package com.pelronia.tianhong.activity.integral;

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
import com.pelronia.tianhong.activity.integral.bean.IntegralAdvBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerScrollIntegral {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Context context;
    private List<IntegralAdvBean> beans;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Written by both the timer thread and the UI thread, and guarded by synchronizing on pager;
     * oldIndex records which dot is currently lit.
     */
    private int currentItem = 0;
    private int oldIndex = 0;
    private LinearLayout lay_view_select;
    /**
     * When true, old dots are removed before rebuilding, so the same indicator layout can be
     * reused.
     */
    private boolean mRefreshFlag;

    /**
     * The imageLoader passed here is later replaced by the singleton inside the MyPagerAdapter
     * constructor.
     */
    public ViewPagerScrollIntegral(Context context, ImageLoader imageLoader, DisplayImageOptions options,  ViewPager pager, LinearLayout lay_view_select, List<IntegralAdvBean> beans, boolean refreshFlag) {
        this.imageLoader = imageLoader;
        this.pager = pager;
        this.context = context;
        this.options = options;
        this.mRefreshFlag = refreshFlag;
        setViewPager(beans, lay_view_select);
    }

    /**
     * 设置ViewPager
     *
     * @param list
     */
    private void setViewPager(final List<IntegralAdvBean> list, final LinearLayout lay_view_select) {
        // Without this clearing, building twice with three beans into the same layout would leave
        // six dots.
        if (mRefreshFlag) {
            adapter = null;
            if (null != lay_view_select && lay_view_select.getChildCount() > 0) {
                lay_view_select.removeAllViews();
            }
        }
        this.beans = list;
        // Adds one unselected dot per bean, then marks the first dot selected; an empty list adds
        // no dots and never reaches getChildAt(0).
        for (int i = 0; i < beans.size(); i++) {
            ImageView view = new ImageView(context);
            view.setImageResource(R.drawable.view_select_false);
            view.setPadding(6, 6, 6, 6);
            lay_view_select.addView(view);
            ((ImageView) lay_view_select.getChildAt(0)).setImageResource(R.drawable.view_select_true);
        }
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                synchronized (pager) {
                    // The adapter count equals the list size, so the modulo keeps the index in
                    // 0..size-1; the list must be non-empty here and in ScrollTask.
                    currentItem = index % beans.size();
                }
                ((ImageView) lay_view_select.getChildAt(oldIndex)).setImageResource(R.drawable.view_select_false);
                ((ImageView) lay_view_select.getChildAt(currentItem)).setImageResource(R.drawable.view_select_true);
                // Remembered so that the next selection turns this dot back off.
                oldIndex = currentItem;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // 触摸监听，手动滑页面时，定时器停止，当抬起手后重新开始定时器
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move events stop the timer; returning false leaves the swipe itself to
                // the ViewPager.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                } else {
                    stopTimer();
                }
                return false;
            }
        });
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // A new scheduler is created only when none is running, so repeated calls do not stack
        // timers; the first tick comes after 1 s and the rest every 3 s.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // Shutdown lets a tick that is already running finish but schedules no more; nulling
            // the field lets startTimer create a fresh scheduler.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * ViewPager适配器
     *
     */
    class MyPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public MyPagerAdapter() {
            inflater = LayoutInflater.from(context);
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
            // Inflated without attaching, then added at index 0 and returned as the page key,
            // which isViewFromObject matches by identity.
            View imageLayout = inflater.inflate(R.layout.item_pager_image_shouye, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageLoader.displayImage("http://www.mall-server.example:8080/" + beans.get(position).getAd_imgurl(), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 广告栏滑动任务
     *
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (pager) {
                // With three beans the index steps 0, 1, 2, then back to 0, so the banner wraps to
                // the first page.
                currentItem = (currentItem + 1) % beans.size();
                // The pager is not touched on this scheduler thread; the message hands the change
                // to the handler.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    // 切换到当前页
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // This triggers onPageSelected, which updates the dots and stores the same index
            // again.
            pager.setCurrentItem(currentItem);
        }
    };
}
