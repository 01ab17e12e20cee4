/*
 * Home screen showing a scrolling banner plus grids of recommended brands and products, loaded
 * from one JSON request. onCreate builds the shared image options, finds the views, shows the
 * first-run guide, starts location lookup and, if the network is up, fetches the data. The fetch
 * callback builds the banner pager and both grid adapters, then posts a message whose handler runs
 * onResume to start the banner timer; onPause stops it. The location listener stores the reported
 * address in preferences, and the five guide panels step forward one per tap.
 */
package com.pelronia.tianhong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.pelronia.tianhong.Application;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.ProductBrandSearchActivity;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.search.bean.ShouyeBean;
import com.pelronia.tianhong.activity.search.bean.ShouyeListBean;
import com.pelronia.tianhong.activity.shouye.AllTJBrandListActivity;
import com.pelronia.tianhong.activity.shouye.AllTJProductListActivity;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class ShouYeActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected static final String TAG = "ShouYeActivity";
	private GridView mGridView_pinpai, mGridView_chanpin;
	private ViewPagerScrollShouye pagerScrollShouye;// 图片滚动
	private ViewPager pager;// 用于自动滚动图片成生的viewpager
	private LinearLayout lay_view_select;// 用于playview控制下面小点
	private Context context;
	/**
	 * Read from the "Launch" preference file in onCreate and used once by setWelcomeView.
	 */
	private boolean isFrist;// 是否是第一次来判断
	private RelativeLayout mLay_rela_1, mLay_rela_2, mLay_rela_3, mLay_rela_4, mLay_rela_5;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Screen width in pixels; it sizes the banner and every grid image, so it must be set before
	 * findView runs.
	 */
	private int mWidth;
	private DisplayImageOptions options;
	private LocationClient mLocationClient;
	private Application application;

	/**
	 * One loader instance shared by the banner and both adapters, all using the options built in
	 * onCreate.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye_list);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		// Defaults to true, so the guide shows on the first launch when no value has been saved
		// yet.
		isFrist = preferencesUtil.getBoolean("Launch", "isFrist", true);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// The same placeholder drawable covers loading, empty URIs and failures. Images are cached
		// in memory and on disk, and decoded as RGB_565, which uses half the bytes per pixel of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg).showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
				.build();// 构建完成
		// Order matters: findView needs mWidth, and setWelcomeView needs mLay_rela_1 from
		// findView. The network fetch runs last, once every view it fills exists.
		findView();
		setWelcomeView();
		CityLocationListener();
		checkNet();
	}

	private void findView() {
		mGridView_pinpai = (GridView) findViewById(R.id.grid_pinpai);
		mGridView_chanpin = (GridView) findViewById(R.id.grid_chanpin);
		lay_view_select = (LinearLayout) findViewById(R.id.lay_view_select);
		pager = (ViewPager) findViewById(R.id.view_page);
		// The banner is full width and half as tall; for example, a 1080-pixel-wide screen gives
		// 1080 x 540.
		pager.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mWidth / 2));
		mLay_rela_1 = (RelativeLayout) findViewById(R.id.lay_rela_1);
		mLay_rela_2 = (RelativeLayout) findViewById(R.id.lay_rela_2);
		mLay_rela_3 = (RelativeLayout) findViewById(R.id.lay_rela_3);
		mLay_rela_4 = (RelativeLayout) findViewById(R.id.lay_rela_4);
		mLay_rela_5 = (RelativeLayout) findViewById(R.id.lay_rela_5);
		mLay_rela_1.setOnClickListener(this);
		mLay_rela_2.setOnClickListener(this);
		mLay_rela_3.setOnClickListener(this);
		mLay_rela_4.setOnClickListener(this);
		mLay_rela_5.setOnClickListener(this);
		findViewById(R.id.lay_rela_all_brand).setOnClickListener(this);
		findViewById(R.id.lay_rela_all_product).setOnClickListener(this);

	}

	/**
	 * Loads data only when Utils reports a network connection. Otherwise it shows a toast, and
	 * nothing here retries, so the banner and grids stay empty.
	 */
	private void checkNet() {
		boolean netStatus = Utils.checkNetStatus(context);
		if (netStatus) {
			initDada();
		} else {
			ToastUtil.ShowToast(context, "当前网络不可用！");
		}
	}

	/**
	 * Uses the LocationClient held by Application, attaches mLocationListener, starts the client
	 * and requests a location fix.
	 */
	public void CityLocationListener() {
		application = Application.getInstance();
		mLocationClient = application.getLocationClient();
		mLocationClient.registerLocationListener(mLocationListener);// 注册监听函数；
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Saves only when a city was resolved. Note that the stored value is the full address
			// string, not the city, under the "location" key of "userInfoFile".
			if (location != null) {
				if (!TextUtils.isEmpty(location.getCity())) {
					preferencesUtil.putString("userInfoFile", "location", location.getAddrStr());
				}
			}
		}
	};

	/**
	 * AsyncTaskJsonUtil runs the request with the given loading text and passes the parsed
	 * JSONObject to JSONResult, where ShouyeListBean splits it into ads, brands and products.
	 */
	private void initDada() {
		String pathShouye = "http://www.mall.example:8080/client/index.html";
		Log.d("", pathShouye);
		new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject result) {
				ShouyeListBean listBean = new ShouyeListBean(result);
				// 首页滚动图片
				pagerScrollShouye = new ViewPagerScrollShouye(context, imageLoader, options, pager, lay_view_select,
						listBean.getAds(), false);
				// The banner timer starts later through handler1 rather than here. Before this
				// point onResume found pagerScrollShouye null and skipped the timer, so this
				// message starts it now that the pager exists.
				Message message = new Message();
				message.what = PAGER;
				handler1.sendMessage(message);
				// 推荐品牌
				mGridView_pinpai.setAdapter(new ProductBrandAdater(listBean.getTjpp()));
				// 推荐产品
				mGridView_chanpin.setAdapter(new ProductTypeAdater(listBean.getTjcp()));
			}
		}).execute(pathShouye);
	}

	private static final int PAGER = 101;
	/**
	 * Handles only PAGER; any other message is ignored.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGER:
				onResume();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Null until the data callback runs, so the first onResume, which comes before the fetch
		// finishes, does nothing.
		if (pagerScrollShouye != null)
			pagerScrollShouye.startTimer();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (pagerScrollShouye != null)
			pagerScrollShouye.stopTimer();
		super.onPause();
	}

	/**
	 * Empty; taps on grid items go to the image listeners that getView attaches.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * The flag is saved as false as soon as the first panel appears, so a later launch skips the
	 * guide even if it was not tapped through.
	 */
	private void setWelcomeView() {
		if (isFrist) {
			mLay_rela_1.setVisibility(View.VISIBLE);
			preferencesUtil.putBoolean("Launch", "isFrist", false);
		}
	}

	/**
	 * Shared by both adapters: brand cells fill image_brand and product cells fill image_type.
	 */
	class ViewHolder {
		ImageView image_brand;
		ImageView image_type;
		TextView txt_name;
	}

	/**
	 * Backs the recommended-brand grid: one cell per ShouyeBean, and tapping the logo opens that
	 * brand's product list.
	 */
	class ProductBrandAdater extends BaseAdapter {
		private List<ShouyeBean> shouyeBeans;

		public ProductBrandAdater(List<ShouyeBean> shouyeBeans) {
			this.shouyeBeans = shouyeBeans;
		}

		@Override
		public int getCount() {
			return shouyeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return shouyeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells are inflated and sized once, with the holder stored in the tag. Recycled
			// cells reuse that holder, so sizing is not repeated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.brand_grid_adapter, null);
				holder.image_brand = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				// Width is mWidth / 3.5 and height two fifths of that, each truncated to int. For
				// 1080 pixels: 308 wide by 123 high.
				holder.image_brand.setLayoutParams(
						new RelativeLayout.LayoutParams((int) (mWidth / 3.5), (int) (mWidth / 3.5 * 2.0 / 5)));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShouyeBean shouyeBean = shouyeBeans.get(position);
			// The logo path is relative and is appended to the server root. A missing or empty
			// path sets the placeholder directly, so a recycled cell never keeps the previous
			// brand's logo.
			if (shouyeBean.getPp_logo() != null && !shouyeBean.getPp_logo().equals("")) {
				imageLoader.displayImage("http://www.mall.example:8080/" + shouyeBean.getPp_logo(), holder.image_brand,
						options);
			} else {
				holder.image_brand.setImageResource(R.drawable.android_layout_bg);
			}
			// A new listener is set on every bind, so a recycled cell opens the brand now shown in
			// it, not the one it showed before.
			holder.image_brand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击品牌列表，显示对应品牌下的所有商品列表
					Intent intent = new Intent(ShouYeActivity.this, ProductBrandSearchActivity.class);
					intent.putExtra("id", shouyeBean.getPp_id());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Same cell layout and recycling as the brand adapter, but it shows product logos, uses a
	 * taller image and opens product details.
	 */
	class ProductTypeAdater extends BaseAdapter {
		private List<ShouyeBean> shouyeBeans;

		public ProductTypeAdater(List<ShouyeBean> shouyeBeans) {
			this.shouyeBeans = shouyeBeans;
		}

		@Override
		public int getCount() {
			return shouyeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return shouyeBeans.get(position);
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
				convertView = LayoutInflater.from(context).inflate(R.layout.brand_grid_adapter, null);
				holder.image_type = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				// Height is three fifths of the width here; for 1080 pixels: 308 by 185.
				holder.image_type.setLayoutParams(
						new RelativeLayout.LayoutParams((int) (mWidth / 3.5), (int) (mWidth / 3.5 * 3.0 / 5)));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShouyeBean shouyeBean = shouyeBeans.get(position);
			if (shouyeBean.getCp_logo() != null && !shouyeBean.getCp_logo().equals("")) {
				imageLoader.displayImage("http://www.mall.example:8080/" + shouyeBean.getCp_logo(), holder.image_type,
						options);
			} else {
				holder.image_type.setImageResource(R.drawable.android_layout_bg);
			}
			holder.image_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击推荐产品，显示对应产品详细信息
					Intent intent = new Intent(ShouYeActivity.this, ProductDetailActivity.class);
					// The product is passed under "productid", unlike the brand screen's "id" key.
					intent.putExtra("productid", shouyeBean.getCp_id());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Guide panels form a chain: tapping panel n hides it and shows n + 1, and panel 5 only
		// hides itself, which ends the guide. The two "all" rows open the full recommended lists.
		switch (v.getId()) {
		case R.id.lay_rela_all_brand:
			startActivity(new Intent(context, AllTJBrandListActivity.class));
			break;
		case R.id.lay_rela_all_product:
			startActivity(new Intent(context, AllTJProductListActivity.class));
			break;
		case R.id.lay_rela_1:
			mLay_rela_1.setVisibility(View.GONE);
			mLay_rela_2.setVisibility(View.VISIBLE);
			break;
		case R.id.lay_rela_2:
			mLay_rela_2.setVisibility(View.GONE);
			mLay_rela_3.setVisibility(View.VISIBLE);
			break;
		case R.id.lay_rela_3:
			mLay_rela_3.setVisibility(View.GONE);
			mLay_rela_4.setVisibility(View.VISIBLE);
			break;
		case R.id.lay_rela_4:
			mLay_rela_4.setVisibility(View.GONE);
			mLay_rela_5.setVisibility(View.VISIBLE);
			break;
		case R.id.lay_rela_5:
			mLay_rela_5.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
