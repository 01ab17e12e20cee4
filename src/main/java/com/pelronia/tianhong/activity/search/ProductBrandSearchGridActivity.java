/*
 * Shows a grid of brands or models loaded as JSON, with the mode chosen by the "activityCode"
 * intent extra: 1 means brand search and any other value means model search. onCreate reads the
 * screen width and the mode, builds the image options and wires the views, then initData picks the
 * title and request path and ProductAsync starts an AsyncTaskJsonUtil request. Its callback fills
 * listGridBean from the "pps" or "type" array and attaches a new ProductAdater, which sizes each
 * cell image and loads its logo according to the same mode. Tapping a cell opens the brand or
 * model search screen with that item's id and name.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.ProductBrandSearchGridBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 描    述：GridView 表格 对应品牌搜索、型号搜索 
 *
 */


public class ProductBrandSearchGridActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleName;
	private GridView gridView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Appended to only by the request callback and never cleared, so a second ProductAsync call
	 * would add to the earlier entries.
	 */
	private List<ProductBrandSearchGridBean> listGridBean = new ArrayList<ProductBrandSearchGridBean>();
	private int width; // 获取设备宽度
	private static final int IO_EXCEPTION = 0x01;
	private static final int JSON_EXCEPTION = 0x02;
	/**
	 * getIntExtra returns 0 when the extra is absent, so a missing extra selects model search.
	 */
	private int activityCode; // 1：品牌搜索 其他：型号搜索
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(context, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brand_grid);
		context = this;
		// 获取设备宽度 为了自定义GridView 显示图片大小
		width = getResources().getDisplayMetrics().widthPixels;
		// 1 品牌搜索,0 型号搜索
		activityCode = getIntent().getIntExtra("activityCode", 0);

		// Shared by every cell's image load: the stub, empty-uri and failure images are the same
		// drawable, and corners are rounded with radius 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_small) // 加载时显示的图片
				.showImageForEmptyUri(R.drawable.android_layout_small) // uri错误时显示
				.showImageOnFail(R.drawable.android_layout_small) // 加载失败时显示
				.cacheInMemory(true) // 设置缓存在内存
				.cacheOnDisc(true) // 设置缓存在sd卡
				.displayer(new RoundedBitmapDisplayer(10)) // 设置图片圆角矩形
				.build();

		titleName = (TextView) findViewById(R.id.txt_title_name);
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);

		initData();
	}

	// 网络请求
	private void initData() {
		String path;
		// Only the exact value 1 selects brand mode; 0, 2 or any other code takes the model
		// branch.
		if (activityCode == 1) {
			titleName.setText("品牌搜索");
			path = "http://www.shop.example:8080/client/getpinpai.html";
		} else {
			titleName.setText("型号搜索");
			path = "http://www.shop.example:8080/client/gettypebypid.html?pid=0";
		}
		Log.d("", path);
		ProductAsync(path);
	}

	private void ProductAsync(String path) {
		// The callback receives the parsed response object; the loading text is passed along with
		// the other arguments as given.
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject json) {
						JSONArray array;
						if (activityCode == 1) {
							array = json.optJSONArray("pps");
						} else {
							array = json.optJSONArray("type");
						}
						// optJSONArray returns null when the key is missing or not an array, so
						// the loop is skipped, but an adapter is still set and the grid shows no
						// cells.
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gridJsonObject = array
										.optJSONObject(i);
								// optJSONObject returns null for entries that are not objects;
								// these are skipped, so grid positions can be fewer than array
								// positions.
								if (gridJsonObject != null) {
									listGridBean
											.add(new ProductBrandSearchGridBean(
													gridJsonObject));
								}
							}
						}
						// The adapter is created only after parsing, so getCount sees the full
						// list from the first layout.
						gridView.setAdapter(new ProductAdater());
					}
				});
		jsonUtil.execute(path);
	}

	// 品牌适配器
	class ProductAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return listGridBean.size();
		}

		@Override
		public Object getItem(int position) {
			return listGridBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.brand_grid_adapter, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.txt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				// Brand cells are square with side width / 3.5, for example 1080 px gives 308 px;
				// model cells keep that width and stretch height by 29/25, so 308.57 * 1.16 gives
				// 357 px.
				if (activityCode == 1) {
					// 判断写要实现的RelativeLayout
					RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
							(int) (width / 3.5),
							(int) (width / 3.5));
					holder.imageView.setLayoutParams(para);
				} else {
					// 判断写要实现的RelativeLayout
					RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
							(int) (width / 3.5),
							(int) (width / 3.5 * 29.0 / 25.0));
					holder.imageView.setLayoutParams(para);
				}

				// Sizing happens only when a view is inflated; recycled views keep their size,
				// which holds because the mode never changes during the activity.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductBrandSearchGridBean gridBean = listGridBean.get(position);

			// Brand mode never sets txt_name, so only the logo shows; a null or empty logo falls
			// back to a local drawable, otherwise the logo path is appended to the server root.
			if (activityCode == 1) {
				if (gridBean.getPp_logo() == null
						|| gridBean.getPp_logo().equals("")) {
					holder.imageView
							.setImageResource(R.drawable.android_layout_bg);
				} else {
					imageLoader.displayImage("http://www.shop.example:8080/"
							+ gridBean.getPp_logo(), holder.imageView, options);
				}
			} else {
				holder.txt_name.setText(gridBean.getName());
				if (gridBean.getT_logo() == null
						|| gridBean.getT_logo().equals("")) {
					holder.imageView
							.setImageResource(R.drawable.android_layout_bg);
				} else {
					imageLoader.displayImage("http://www.shop.example:8080/"
							+ gridBean.getT_logo(), holder.imageView, options);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {

		ImageView imageView;
		TextView txt_name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter, so the position matches listGridBean; brand mode passes
		// getPp_id while model mode passes getId.
		ProductBrandSearchGridBean gridBean = (ProductBrandSearchGridBean) gridView
				.getAdapter().getItem(position);
		if (activityCode == 1) {
			Intent intent = new Intent(this, ProductBrandSearchActivity.class);
			intent.putExtra("id", gridBean.getPp_id());
			intent.putExtra("name", gridBean.getName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ProductTypeSearch2_b_1Activity.class);
			intent.putExtra("id", gridBean.getId());
			intent.putExtra("name", gridBean.getName());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// Only the back button is handled; other ids fall through.
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;

		default:
			break;
		}
	}
}
