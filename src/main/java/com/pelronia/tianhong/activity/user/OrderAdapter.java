/*
 * Adapter for the user's order list that renders each order with its own nested product list and
 * status-dependent action buttons. getView fills a row from an OrderBean, then attaches listeners.
 * Tapping the row opens OrderDetailsActivity, pay offers Alipay or WeChat Pay, and delete and
 * confirm-receipt go through a dialog first. deleteOrder and shouhuoOrder send a request by order
 * id and check for a "code" of "1" in the JSON reply. Only a successful delete changes detailInfos
 * and refreshes the list.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.OrderBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.paynew.AlipayUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.wxapi.GetPrepayIdTask;

import java.util.List;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference, so removing an order in deleteOrder changes the same list that getCount
	 * and getView read.
	 */
	private List<OrderBean> detailInfos;

	public OrderAdapter(Activity context, List<OrderBean> detailInfos) {
		this.context = context;
		this.detailInfos = detailInfos;
	}

	@Override
	public int getCount() {
		return detailInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return detailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated and their views looked up only once; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_order, null);
			holder.mLay_linear_item = (LinearLayout) convertView
					.findViewById(R.id.lay_linear_item);
			holder.mLisit_order_product = (ListView) convertView
					.findViewById(R.id.list_order_product);
			holder.mTxt_order_price = (TextView) convertView
					.findViewById(R.id.txt_order_price);
			holder.mTxt_orderId = (TextView) convertView
					.findViewById(R.id.txt_order_id);
			holder.mTxt_order_size = (TextView) convertView
					.findViewById(R.id.txt_order_num);
			holder.mTxt_order_status = (TextView) convertView
					.findViewById(R.id.txt_order_status);

			// 底部状态显示
			holder.mLay_rela_bottom = (RelativeLayout) convertView
					.findViewById(R.id.lay_rela_bottom);
			holder.mTxt_btn_pay = (TextView) convertView
					.findViewById(R.id.txt_btn_pay);
			holder.mTxt_btn_delete = (TextView) convertView
					.findViewById(R.id.txt_btn_delete);
			holder.mTxt_btn_wuliu = (TextView) convertView
					.findViewById(R.id.txt_btn_wuliu);
			holder.mTxt_btn_shouhuo = (TextView) convertView
					.findViewById(R.id.txt_btn_shouhuo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderBean orderBean = detailInfos.get(position);
		// A new OrderProductAdapter is set on every bind, so a recycled row shows this order's
		// products, not those of the row's earlier order.
		holder.mLisit_order_product.setAdapter(new OrderProductAdapter(context,
				orderBean));
		
		// Shows the VIP amount wrapped in currency marks; for example, 12.5 displays as "￥12.5元".
		holder.mTxt_order_price.setText("￥" + orderBean.getO_vip_count()
				+ "元");
		holder.mTxt_order_size.setText(orderBean.getO_chanpin_size());
		holder.mTxt_orderId.setText(orderBean.getO_orderid());
		// Status "0" shows pay and delete, "2" shows only confirm-receipt, and "3" shows only
		// delete; the logistics button is invisible in each of these states.
		if (orderBean.getO_stuts().equals("0")) {
			holder.mTxt_order_status.setText("待付款");
			holder.mLay_rela_bottom.setVisibility(View.VISIBLE);
			holder.mTxt_btn_pay.setVisibility(View.VISIBLE);
			holder.mTxt_btn_delete.setVisibility(View.VISIBLE);
			holder.mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_shouhuo.setVisibility(View.INVISIBLE);
		} else if (orderBean.getO_stuts().equals("1")) {
			holder.mTxt_order_status.setText("待发货");
			// The buttons are left as they were, but the whole bottom bar is hidden, so none of
			// them can be seen.
			holder.mLay_rela_bottom.setVisibility(View.GONE);
		} else if (orderBean.getO_stuts().equals("2")) {
			holder.mTxt_order_status.setText("待收货");
			holder.mLay_rela_bottom.setVisibility(View.VISIBLE);
			holder.mTxt_btn_pay.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_delete.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_shouhuo.setVisibility(View.VISIBLE);
		} else if (orderBean.getO_stuts().equals("3")) {
			holder.mTxt_order_status.setText("交易完成");
			holder.mLay_rela_bottom.setVisibility(View.VISIBLE);
			holder.mTxt_btn_pay.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_delete.setVisibility(View.VISIBLE);
			holder.mTxt_btn_wuliu.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_shouhuo.setVisibility(View.INVISIBLE);
		}
		//item点击，进入详情界面
		holder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("orderId", orderBean.getO_orderid());
				intent.putExtra("oid", orderBean.getO_id());
				// Integer.valueOf needs the status string to be numeric, otherwise it throws
				// NumberFormatException when the row is tapped.
				intent.putExtra("status", Integer.valueOf(orderBean.getO_stuts()));
				context.startActivity(intent);
			}
		});
		holder.mTxt_btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] strings = { "支付宝支付", "微信支付" };
				DialogUtils.popDialog(context, "支付选择", strings, new DialogUtils.ItemCall() {

					@Override
					public void onIndexCall(int position) {
						// Index 0 is the first dialog entry (Alipay) and 1 the second (WeChat
						// Pay). Both paths use the VIP amount and the displayed order number, not
						// the internal o_id.
						if (position == 0) {
							AlipayUtil AlipayUtil = new AlipayUtil(context);
							AlipayUtil.pay("示例商店", "在线订单支付",
									orderBean.getO_vip_count(),
									orderBean.getO_orderid());
						} else if (position == 1) {
							GetPrepayIdTask getPrepayId = new GetPrepayIdTask(
									context, orderBean.getO_orderid(),
									orderBean.getO_vip_count());
							getPrepayId.execute();
						}
					}
				});

			}
		});
		holder.mTxt_btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.alertDialog(context, "确定删除该订单吗？", true,
						new DialogUtils.ReshActivity() {

							@Override
							public void reshActivity() {
								// deleteOrder is called from the dialog callback rather than
								// directly from the click.
								deleteOrder(orderBean);
							}
						});
			}
		});
		holder.mTxt_btn_wuliu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		holder.mTxt_btn_shouhuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog asks the user to refresh manually because shouhuoOrder does not
				// update the list after success.
				DialogUtils.alertDialog(context,
						"确定已经收到货物，操作成功后请刷新界面！", true, new DialogUtils.ReshActivity() {

							@Override
							public void reshActivity() {
								shouhuoOrder(orderBean);
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * Caches each row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout mLay_linear_item;// item根布局
		ListView mLisit_order_product; // 订单购物车
		TextView mTxt_order_status;// 订单状态
		// 底部状态显示
		RelativeLayout mLay_rela_bottom; // 底部状态布局
		TextView mTxt_btn_pay; // 待付款，按钮：去付款
		TextView mTxt_btn_wuliu; // 按钮：物流
		TextView mTxt_btn_delete; // 按钮：删除订单
		TextView mTxt_btn_shouhuo;
		TextView mTxt_order_price;
		TextView mTxt_order_size;
		TextView mTxt_orderId;
	}

	/**
	 * Requests deletion by o_id rather than the displayed order number. On code "1" it removes
	 * this bean and calls notifyDataSetChanged, so the row disappears without reloading; any other
	 * reply only shows a failure toast.
	 */
	private void deleteOrder(final OrderBean orderBean) {
		String strUrl = "http://www.shop.example:8080/client/"
				+ "deleteuserorder.html?oid=" + orderBean.getO_id();
		Log.d("", strUrl);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "删除订单.....", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObejct) {
						// optString returns "" when "code" is absent, so a reply without it counts
						// as a failure.
						if (jsonObejct.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "删除订单成功！");
							// The captured bean is the list's own instance from getView, so remove
							// finds it.
							detailInfos.remove(orderBean);
							OrderAdapter.this.notifyDataSetChanged();
						} else {
							ToastUtil.ShowToast(context, "删除订单失败！");
						}

					}
				});
		jsonUtil.execute(strUrl);
	}
	
	/**
	 * Confirms receipt by o_id and only toasts the result; the row keeps its old status until the
	 * list is reloaded.
	 */
	private void shouhuoOrder(final OrderBean orderBean) {
		String strUrl = "http://www.shop.example:8080/client/"
				+ "sureuporder.html?oid=" + orderBean.getO_id();
		Log.d("", strUrl);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "确认收货.....", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObejct) {
						if (jsonObejct.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "收货成功！");
						} else {
							ToastUtil.ShowToast(context, "收货失败！");
						}

					}
				});
		jsonUtil.execute(strUrl);
	}
}
