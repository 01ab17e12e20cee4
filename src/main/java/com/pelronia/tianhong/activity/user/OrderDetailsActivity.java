/*
 * Shows one order's details, fetched from the server by order number, and offers the actions that
 * suit the order's status. onCreate reads the intent extras and builds the image options. findView
 * then binds the views, and initData requests the order JSON. The request callback fills in the
 * address, status, totals, latest trace line and product list, and it stores the bean and
 * logistics fields that onClick reads later. The pay button leads to the payment helpers. The
 * delete and confirm-receipt buttons lead to deleteOrder and shouhuoOrder, which call the server
 * with the record id and close the screen when the reply code is "1".
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.OrderDetailListBean;
import com.pelronia.tianhong.activity.user.bean.OrderProductBean;
import com.pelronia.tianhong.activity.user.bean.OrderTraceListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.paynew.AlipayUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.wxapi.GetPrepayIdTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {


	private TextView mTxt_wuliu_status, mTxt_wuliu_time, mTxt_name,
			mTxt_phone, mTxt_address, mTxt_order_status, mTxt_order_id,
			mTxt_order_size, mTxt_order_price, mTxt_btn_pay, mTxt_btn_delete,
			mTxt_btn_wuliu, mTxt_btn_shouhuo;

	private RelativeLayout mLay_rela_bottom;

	private LinearLayout mLay_linear_wuliu_item;

	private ListView mList_order_detail;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Comes from the launching intent, with -1 when the extra is absent. It only decides whether
	 * the logistics row is shown; the bottom buttons follow the status returned by the server
	 * instead.
	 */
	private int status;
	/**
	 * Identifies the order in the detail request and is passed to both payment paths.
	 */
	private String orderId;
	private String oid;// 订单记录 id，删除和确认收货用
	private Context context;

	/**
	 * Both beans stay null until the detail reply arrives. traceListBean also stays null when the
	 * reply has no logistics object, which onClick checks before attaching trace data.
	 */
	private OrderDetailListBean detailListBean;
	private OrderTraceListBean traceListBean;
	
	/**
	 * Copied from the detail reply. A null or empty mLogistics_code makes the logistics row show a
	 * toast instead of opening LogisticsActivity.
	 */
	private String mLogistics_name, mLogistics_code, mLogistics_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		context = this;
		status = this.getIntent().getIntExtra("status", -1);
		orderId = this.getIntent().getStringExtra("orderId");
		oid = this.getIntent().getStringExtra("oid");
		// Loading, empty-URI and failed images all use the same background drawable. Images are
		// cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// findView must run before initData, because the request callback writes into the views it
		// looks up.
		findView();

		initData();
	}

	private void findView() {
		this.findViewById(R.id.btnHeadBack).setOnClickListener(this);
		mTxt_wuliu_status = (TextView) this.findViewById(R.id.txt_wuliu_status);
		mTxt_wuliu_time = (TextView) this.findViewById(R.id.txt_wuliu_time);
		mTxt_name = (TextView) this.findViewById(R.id.txt_shouhuo_name);
		mTxt_phone = (TextView) this.findViewById(R.id.txt_phone);
		mTxt_address = (TextView) this.findViewById(R.id.txt_shouhuo_address);
		mTxt_order_status = (TextView) this.findViewById(R.id.txt_order_status);
		mTxt_order_id = (TextView) this.findViewById(R.id.txt_order_id);
		mTxt_order_size = (TextView) this.findViewById(R.id.txt_order_num);
		mTxt_order_price = (TextView) this.findViewById(R.id.txt_order_price);
		mLay_rela_bottom = (RelativeLayout) this
				.findViewById(R.id.lay_rela_bottom);
		mTxt_btn_pay = (TextView) this.findViewById(R.id.txt_btn_pay);
		mTxt_btn_delete = (TextView) this.findViewById(R.id.txt_btn_delete);
		mTxt_btn_wuliu = (TextView) this.findViewById(R.id.txt_btn_wuliu);
		mTxt_btn_shouhuo = (TextView) this.findViewById(R.id.txt_btn_shouhuo);

		mTxt_btn_pay.setOnClickListener(this);
		mTxt_btn_delete.setOnClickListener(this);
		mTxt_btn_wuliu.setOnClickListener(this);
		mTxt_btn_shouhuo.setOnClickListener(this);

		TextView txtempty = (TextView) this.findViewById(R.id.txt_empty);
		mList_order_detail = (ListView) this
				.findViewById(R.id.list_order_detail);
		// While the adapter's list is empty, the ListView shows txt_empty in its place.
		mList_order_detail.setEmptyView(txtempty);

		mLay_linear_wuliu_item = (LinearLayout) this
				.findViewById(R.id.lay_linear_wuliu_item);
		mLay_linear_wuliu_item.setOnClickListener(this);
		// An intent status of 2 shows the row; any other value, including the -1 default, removes
		// it along with its space.
		if (status == 2) {
			mLay_linear_wuliu_item.setVisibility(View.VISIBLE);
		} else {
			mLay_linear_wuliu_item.setVisibility(View.GONE);
		}

	}

	private void initData() {
		String path = "http://www.shop.example:8080/client/getuserorderxq.html?orderid="
				+ orderId;
		Log.d("", path);
		// JSONResult receives the parsed reply on completion, and the loading message is the one
		// shown while the request runs. The request only starts when execute(path) is called
		// below.
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载.....",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject json) {
						detailListBean = new OrderDetailListBean(json);

						// A null logistics object skips the whole trace block, so the two trace
						// views keep whatever text the layout gave them.
						JSONObject jsonObject = detailListBean.getWuliu();
						if (jsonObject != null) {
							traceListBean = new OrderTraceListBean(jsonObject);

							// Only the first trace entry is shown here. For example, with three
							// entries, entry 0's context and ftime fill the row, and the full list
							// goes to LogisticsActivity when the row is clicked.
							if (traceListBean.getData().size() > 0) {
								mTxt_wuliu_status.setText(traceListBean
										.getData().get(0).getContext());
								mTxt_wuliu_time.setText(traceListBean.getData()
										.get(0).getFtime());
							} else {
								mTxt_wuliu_status.setText("暂无物流信息");
								mTxt_wuliu_time.setText("");
							}
						}

						mTxt_name.setText("收货人:" + detailListBean.getAddr_name());
						mTxt_phone.setText("电话:"
								+ detailListBean.getAddr_phone());
						// Province, city, area and street are joined with no separators between
						// them.
						mTxt_address.setText("地址:"
								+ detailListBean.getProvince()
								+ detailListBean.getCity()
								+ detailListBean.getArea()
								+ detailListBean.getAddr_addr());

						// 0- 待付款
						// 1- 已付款 待发货
						// 2- 已发货 待收货
						// 3- 已收货 交易完成
						if (detailListBean.getO_stuts() == 0) {
							// Each status gets its own bottom bar: 0 shows pay and delete, 1 hides
							// the whole bar, 2 shows only confirm receipt, and 3 shows only
							// delete. INVISIBLE keeps each hidden button's space, so the visible
							// buttons stay in fixed places. Any other status leaves the status
							// text and the bar as the layout set them.
							mTxt_order_status.setText("待付款");
							mLay_rela_bottom.setVisibility(View.VISIBLE);
							mTxt_btn_pay.setVisibility(View.VISIBLE);
							mTxt_btn_delete.setVisibility(View.VISIBLE);
							mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
							mTxt_btn_shouhuo.setVisibility(View.INVISIBLE);

						} else if (detailListBean.getO_stuts() == 1) {
							mTxt_order_status.setText("待发货");
							mLay_rela_bottom.setVisibility(View.GONE);

						} else if (detailListBean.getO_stuts() == 2) {
							mTxt_order_status.setText("待收货");
							mLay_rela_bottom.setVisibility(View.VISIBLE);
							mTxt_btn_pay.setVisibility(View.INVISIBLE);
							mTxt_btn_delete.setVisibility(View.INVISIBLE);
							mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
							mTxt_btn_shouhuo.setVisibility(View.VISIBLE);

						} else if (detailListBean.getO_stuts() == 3) {
							mTxt_order_status.setText("交易完成");
							mLay_rela_bottom.setVisibility(View.VISIBLE);
							mTxt_btn_pay.setVisibility(View.INVISIBLE);
							mTxt_btn_delete.setVisibility(View.VISIBLE);
							mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
							mTxt_btn_shouhuo.setVisibility(View.INVISIBLE);
						}

						mTxt_order_id.setText(detailListBean.getO_orderid());
						// Appending "" turns the count into text. Passing a bare int to setText
						// would be treated as a string resource id.
						mTxt_order_size.setText(detailListBean
								.getO_chanpin_size() + "");
						mTxt_order_price
								.setText("￥" + detailListBean.getO_vip_count());
						
						// Read later by the logistics-row click handler.
						mLogistics_name = detailListBean.getLogistics_name();
						mLogistics_code = detailListBean.getLogistics_code();
						mLogistics_id = detailListBean.getLogistics_id();

						// A new adapter is built from the reply's product list each time a reply
						// arrives.
						mList_order_detail.setAdapter(new OrderDetailAdapter(
								detailListBean.getOrderxq()));
					}
				});
		jsonUtil.execute(path);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			this.finish();
			break;
		case R.id.lay_linear_wuliu_item:
			// A missing or empty tracking code means there is nothing to show, so the user gets a
			// toast instead of the logistics screen.
			if (mLogistics_code == null || mLogistics_code.equals("")) {
				ToastUtil.ShowToast(context, "暂无物流信息！");
			} else {
				Intent intent = new Intent(this, LogisticsActivity.class);
				intent.putExtra("logistics_code", mLogistics_code);
				intent.putExtra("logistics_name", mLogistics_name);
				intent.putExtra("logistics_id", mLogistics_id);
				// Trace entries are attached only when a logistics object came back. The list is
				// cast to Serializable so it can go through putExtra.
				if (traceListBean != null)
					intent.putExtra("tracelistbeans",
							(Serializable) traceListBean.getData());
				startActivity(intent);
			}
			break;
		case R.id.txt_btn_pay:
			// Pay does nothing until the detail reply has arrived, because the amount comes from
			// detailListBean.
			if (detailListBean != null) {
				String strings[] = { "支付宝支付", "微信支付" };
				DialogUtils.popDialog(context, "支付选择", strings,
						new DialogUtils.ItemCall() {

							@Override
							public void onIndexCall(int index) {
								// Index 0 is the first dialog entry (Alipay) and index 1 the
								// second (WeChat). Both send orderId with the order's VIP total as
								// the amount.
								if (index == 0) {
									AlipayUtil mAlipayUtil = new AlipayUtil(
											OrderDetailsActivity.this);
									mAlipayUtil.pay("示例商城",
											"在线订单支付",
											detailListBean.getO_vip_count(),
											orderId);

								} else if (index == 1) {
									GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
											context, orderId,
											detailListBean.getO_vip_count());
									getPrepayId.execute();
								}
							}
						});
			}
			break;
		case R.id.txt_btn_delete:
			// Deletion runs only after the user confirms, through the reshActivity callback.
			DialogUtils.alertDialog(context, "确定删除该订单吗？", true, new DialogUtils.ReshActivity() {

				@Override
				public void reshActivity() {
					deleteOrder();
				}
			});
			break;
		case R.id.txt_btn_shouhuo:
			// Confirm receipt follows the same confirm-then-call pattern. On success the screen
			// closes, and the message asks the user to refresh the list.
			DialogUtils.alertDialog(context, "确定已经收到货物，操作成功后请刷新界面！", true, new DialogUtils.ReshActivity() {

				@Override
				public void reshActivity() {
					shouhuoOrder();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends oid, not orderId. A reply code of "1" shows a success toast and finishes the activity;
	 * any other code leaves the screen open with a failure toast.
	 */
	private void deleteOrder() {
		String path = "http://www.shop.example:8080/client/deleteuserorder.html?oid="
				+ oid;
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "删除订单.....",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject json) {
						if (json.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "删除订单成功！");
							OrderDetailsActivity.this.finish();
						} else {
							ToastUtil.ShowToast(context, "删除订单失败！");
						}
					}
				});
		jsonUtil.execute(path);
	}

	/**
	 * Same flow as deleteOrder, sent to the confirm-receipt endpoint.
	 */
	private void shouhuoOrder() {
		String path = "http://www.shop.example:8080/client/sureuporder.html?oid="
				+ oid;
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "确认收货.....",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject json) {
						if (json.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "收货成功！");
							OrderDetailsActivity.this.finish();
						} else {
							ToastUtil.ShowToast(context, "收货失败！");
						}
					}
				});
		jsonUtil.execute(path);
	}

	/**
	 * Renders one row per OrderProductBean from the detail reply.
	 */
	class OrderDetailAdapter extends BaseAdapter {

		private List<OrderProductBean> orderBeans;

		public OrderDetailAdapter(List<OrderProductBean> orderBeans) {
			this.orderBeans = orderBeans;
		}

		@Override
		public int getCount() {
			return orderBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return orderBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its children looked up only once. A recycled row takes its
			// cached holder from the tag, which avoids repeating findViewById while scrolling.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_order_product, null);
				holder.mLay_rela_product_item = (RelativeLayout) convertView
						.findViewById(R.id.lay_rela_product_item);
				holder.mImg_logo = (ImageView) convertView
						.findViewById(R.id.img_product_logo);
				holder.mTxt_product_brand = (TextView) convertView
						.findViewById(R.id.txt_product_brand);
				holder.mTxt_product_type = (TextView) convertView
						.findViewById(R.id.txt_product_type);
				holder.mTxt_product_price = (TextView) convertView
						.findViewById(R.id.txt_product_price);
				holder.mTxt_product_size = (TextView) convertView
						.findViewById(R.id.txt_product_size);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderProductBean orderBean = orderBeans.get(position);
			holder.mTxt_product_brand
					.setText("品牌:" + orderBean.getPp_name());
			holder.mTxt_product_type
					.setText("型号:" + orderBean.getCp_xh());
			holder.mTxt_product_price.setText("￥"
					+ orderBean.getCp_vip_price());
			holder.mTxt_product_size.setText("x" + orderBean.getSize());

			// A non-empty logo is a path relative to the server root and is loaded asynchronously.
			// An empty logo sets the placeholder directly, which also clears any image left on a
			// recycled row.
			if (!orderBean.getCp_logo().equals("")) {

				imageLoader.displayImage(
						"http://www.shop.example:8080/" + orderBean.getCp_logo(),
						holder.mImg_logo, options);
			} else {
				holder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
			}

			holder.mLay_rela_product_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		/**
		 * Holds one row's child views so they are looked up only when the row is first inflated.
		 */
		class ViewHolder {
			RelativeLayout mLay_rela_product_item;
			ImageView mImg_logo;
			TextView mTxt_product_brand, mTxt_product_type, mTxt_product_price,
					mTxt_product_size;
		}
	}
}
