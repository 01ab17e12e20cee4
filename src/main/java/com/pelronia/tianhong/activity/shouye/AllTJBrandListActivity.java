/*
 * Shows a grid of brand logos fetched from the server and opens a brand search for the tapped
 * brand. onCreate sets the screen width and the image options before findView and initData run,
 * because the adapter's getView reads both. initData starts an AsyncTaskJsonUtil request. Its
 * callback parses the reply into an AllBrandListBean and installs a BrandAdapter over that bean's
 * list, and the grid has no adapter until then. onItemClick reads the tapped bean back from that
 * adapter and passes its pp_id to ProductBrandSearchActivity.
 */
package com.pelronia.tianhong.activity.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.ProductBrandSearchActivity;
import com.pelronia.tianhong.activity.shouye.bean.AllBrandBean;
import com.pelronia.tianhong.activity.shouye.bean.AllBrandListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class AllTJBrandListActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView mGridView_brand;

	/**
	 * Screen width in pixels, used to size the image in each grid cell.
	 */
	private int mWidth;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_product_brand_list);

		context = AllTJBrandListActivity.this;
		mWidth = this.getResources().getDisplayMetrics().widthPixels;

		// The stub, empty-URI and failure images all use the same background drawable, and images
		// are cached in memory and on disk and stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		findView();
		initData();
	}

	private void findView() {
		((TextView) findViewById(R.id.txt_title_name)).setText("品牌推荐");
		mGridView_brand = (GridView) findViewById(R.id.grid_pinpai);
		mGridView_brand.setOnItemClickListener(this);
	}

	private void initData() {
		String path = "http://www.shop.example:8080/client/getalltjpinpai.html";
		// Only this callback sets an adapter, so the grid stays empty until a result reaches it.
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						AllBrandListBean brandListBean = new AllBrandListBean(
								jsonObject);
						mGridView_brand.setAdapter(new BrandAdapter(
								brandListBean.getTjpp()));
					}
				});

		// execute(String... params) 执行异步任务，即doInBackground(Params... params)调用
		jsonUtil.execute(path);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as an index into the adapter's list, so the cast to
		// AllBrandBean matches what BrandAdapter holds.
		AllBrandBean shouyeBean = (AllBrandBean) mGridView_brand.getAdapter()
				.getItem(position);
		Intent intent = new Intent(context, ProductBrandSearchActivity.class);
		intent.putExtra("id", shouyeBean.getPp_id());
		startActivity(intent);
	}

	// 单击事件监听器
	public void onClick(View v) {
		// Only btnHeadBack is handled, and it closes this screen; any other id does nothing.
		switch (v.getId()) {
		case R.id.btnHeadBack:
			this.finish();
			break;
		}
	}

	class BrandAdapter extends BaseAdapter {
		private List<AllBrandBean> allBrandBeans;

		public BrandAdapter(List<AllBrandBean> allBrandBeans) {
			this.allBrandBeans = allBrandBeans;
		}

		@Override
		public int getCount() {
			return allBrandBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return allBrandBeans.get(position);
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
						R.layout.adapter_chanpin_brand_grid, null);

				holder.image = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				// The name label is hidden, so each brand cell shows only its logo.
				holder.txt_name.setVisibility(View.GONE);

				// The image is width/3.5 wide and two fifths of that tall. The division is done in
				// double and then truncated by the casts, so a 1080-pixel screen gives 308 by 123.
				holder.image.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (mWidth / 3.5), (int) (mWidth / 3.5 * 2 / 5)));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AllBrandBean shouyeBean = allBrandBeans.get(position);

			// An empty logo path shows the local drawable without any network request; any other
			// path is appended to the server root.
			if (!shouyeBean.getPp_logo().equals("")) {
				imageLoader.displayImage("http://www.shop.example:8080/"
						+ shouyeBean.getPp_logo(), holder.image, options);
			} else {
				holder.image.setImageResource(R.drawable.android_layout_bg);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView txt_name;
	}
}
