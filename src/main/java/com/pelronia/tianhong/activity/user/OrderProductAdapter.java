/*
 * Lists the products of one order, with each row showing brand, model, price, quantity and logo,
 * and opens that order's detail screen when a row is clicked. The product list and the order
 * fields used by the click both come from the OrderBean given to the constructor, so every row
 * links to the same order. Logos load through the shared ImageLoader with one placeholder for
 * every missing or failed image.
 */
package com.pelronia.tianhong.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.OrderBean;
import com.pelronia.tianhong.activity.user.bean.OrderProductBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
	private Context context;
	private List<OrderProductBean> productBeans;
	private OrderBean orderBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OrderProductAdapter(Context context, OrderBean orderBean) {
		this.context = context;
		// getCount calls size() on this list, so getChanpins must not return null.
		this.productBeans = orderBean.getChanpins();
		this.orderBean = orderBean;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each new row is inflated once and keeps its looked-up views in the ViewHolder stored as
		// its tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_order_product, null);
			holder.mLay_rela_product_item = (RelativeLayout) convertView.findViewById(R.id.lay_rela_product_item);
			holder.mImg_logo = (ImageView) convertView.findViewById(R.id.img_product_logo);
			holder.mTxt_product_brand = (TextView) convertView
					.findViewById(R.id.txt_product_brand);
			holder.mTxt_product_type = (TextView) convertView
					.findViewById(R.id.txt_product_type);
			holder.mTxt_product_price = (TextView) convertView
					.findViewById(R.id.txt_product_price);
			holder.mTxt_product_size = (TextView) convertView.findViewById(R.id.txt_product_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderProductBean productBean = productBeans.get(position);
		holder.mTxt_product_brand.setText("品牌:"+productBean.getPp_name());
		holder.mTxt_product_type.setText("型号:"+productBean.getCp_xh());
		holder.mTxt_product_price.setText("￥"+productBean.getCp_vip_price());
		holder.mTxt_product_size.setText("x"+productBean.getSize());
		// An empty logo path sets the placeholder directly, which also clears any image left on a
		// recycled row.
		if(!productBean.getCp_logo().equals("")){
			imageLoader.displayImage("http://www.shop.example:8080/" + productBean.getCp_logo(), holder.mImg_logo, options);
		}else{
			holder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
		}
		
		// The listener is replaced on every bind, so a recycled row never opens an order it showed
		// earlier.
		holder.mLay_rela_product_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailsActivity.class);
				intent.putExtra("orderId", orderBean.getO_orderid());
				intent.putExtra("oid", orderBean.getO_id());
				// The status is parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException when the row is clicked.
				intent.putExtra("status", Integer.valueOf(orderBean.getO_stuts()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mLay_rela_product_item;
		ImageView mImg_logo;
		TextView mTxt_product_brand;
		TextView mTxt_product_type;
		TextView mTxt_product_price;
		TextView mTxt_product_size;
	}
}
