/*
 * Shows a swipeable pager over the image file paths passed in the "paths" extra, with a
 * current/total counter and a delete button. The page listener keeps position in step with the
 * visible page. Delete removes that path from the shared list and then forces the adapter to
 * rebuild its pages. Pressing back returns the edited list under "picPaths" with result 103, while
 * deleting the last image returns 104 instead.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelronia.tianhong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class SelectPicShowActivity extends Activity {
	private ArrayList<String> pathsAll;
	private ViewPager pager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Last page reported by the listener; delete acts on position, not this field.
	 */
	private int currentPager = 0;
	/**
	 * Index in pathsAll of the page on screen; delete removes this index.
	 */
	private int position;
	private TextView mTxtCurrentCount;
	private TextView mTxtAllCount;
	private Button mBtn_del_pic;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic_gallery);
		Bundle bundle = getIntent().getExtras();
		pathsAll = bundle.getStringArrayList("paths");
		// Empty-URI and failed loads both show the same background drawable; RGB_565 uses two
		// bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Always opens on the first image.
		findView(pathsAll, 0);
	}

	private void findView(ArrayList<String> paths, int index) {
		mTxtCurrentCount = (TextView) findViewById(R.id.txt_current_count);
		mTxtAllCount = (TextView) findViewById(R.id.txt_all_count);
		mBtn_del_pic = (Button) findViewById(R.id.del_select_pic);

		// The counter is 1-based, so index 0 shows "1".
		mTxtCurrentCount.setText(String.valueOf(index + 1));
		mTxtAllCount.setText(String.valueOf(pathsAll.size()));
		position = index;
		pager = (ViewPager) findViewById(R.id.viewpage);
		pagerAdapter = new MyPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(index);

		pager.setOnPageChangeListener(new MyPageChangeListener());

		mBtn_del_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pathsAll.size() > 0) {
					// Removing shifts later paths down one, so the same index now points at the
					// next image.
					pathsAll.remove(position);
					mTxtAllCount.setText(String.valueOf(pathsAll.size()));
					// finish() does not return, so the steps below still run on the empty list.
					if (pathsAll.size() == 0) {
						setResult(104);
						finish();
					}
					// After deleting the last entry the index falls off the end: with 3 paths at
					// position 2, removal leaves size 2, so position becomes 1.
					if (position == pathsAll.size()) {
						position--;
					}
					// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
					// reinflate every page rather than keep stale views.
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; the result is set before the default handling finishes the
		// activity.
		if (keyCode == 4) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Returns the same list that deletions were applied to.
			bundle.putStringArrayList("picPaths", pathsAll);
			intent.putExtras(bundle);
			setResult(103, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed so notifyDataSetChanged rebuilds all pages after a
			// deletion.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return pathsAll.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageLoader.displayImage("file://" + pathsAll.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							// Maps the failure type to a short message for the toast.
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(SelectPicShowActivity.this, message,
									Toast.LENGTH_SHORT).show();

							// Hides the spinner on failure too, so a failed page does not keep
							// spinning.
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the inflated layout itself, as returned from
			// instantiateItem.
			return view == object;
		}
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			currentPager = arg0;
			// Keeps position, which delete uses, in step with the visible page.
			position = currentPager;
			mTxtCurrentCount.setText(String.valueOf(position + 1));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
