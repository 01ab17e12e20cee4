/*
 * Lays out points-shop products two per list row. getCount returns the number of rows. getView for
 * row p fills the left slot from product 2p and the right slot from 2p+1, and hides the right slot
 * and the divider when the list length is odd. A row's views are looked up once and kept in a
 * ViewHolder stored as its tag, so a recycled row only needs its data rebound. Tapping a slot
 * opens IntegralProductDetailActivity with that product's id as productid.
 */
package com.pelronia.tianhong.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.bean.IntegralShopBean;
import com.pelronia.tianhong.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept as given, so products added to it show up after
	 * notifyDataSetChanged.
	 */
	private List<IntegralShopBean> shopBeans;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Screen width in pixels, used to size the product images.
	 */
	private int mWidth;

	public IntegralListAdapter(ImageLoader imageLoader,
			DisplayImageOptions options, Context context, List<IntegralShopBean> shopBeans) {
		this.shopBeans = shopBeans;
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		mWidth = context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last product still gets its own row; for example, 5 products give
		// ceil(2.5) = 3 rows, and 0 products give 0 rows.
		double b =shopBeans.size() / 2.0;
		return  (int) Math.ceil(b);
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a bean; product data has to be read from shopBeans.
		return position;
	}			

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_integra, null);
			viewHolder.mImg_product1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.mImg_product2 = (ImageView) convertView.findViewById(R.id.img2);
			// Both images are square, with side (mWidth - Utils.dipTopx(context, 32.0F)) / 2 using
			// integer division; for example, a width of 1080 and a dipTopx result of 96 give 492
			// pixels.
			viewHolder.mImg_product1
					.setLayoutParams(new LinearLayout.LayoutParams((mWidth - Utils.dipTopx(context, 32.0F)) / 2, (mWidth - Utils.dipTopx(context, 32.0F)) / 2));
			viewHolder.mImg_product2
					.setLayoutParams(new LinearLayout.LayoutParams((mWidth - Utils.dipTopx(context, 32.0F)) / 2, (mWidth - Utils.dipTopx(context, 32.0F)) / 2));
			viewHolder.mTxt_title1 = (TextView) convertView.findViewById(R.id.txt_title1);
			viewHolder.mTxt_title2 = (TextView) convertView.findViewById(R.id.txt_title2);
			viewHolder.mTxt_price1 = (TextView) convertView.findViewById(R.id.txt_price1);
			viewHolder.mTxt_price2 = (TextView) convertView.findViewById(R.id.txt_price2);
			viewHolder.mLay_linear_item1 = (LinearLayout) convertView.findViewById(R.id.lay_linear_item1);
			viewHolder.mLay_linear_item2 = (LinearLayout) convertView.findViewById(R.id.lay_linear_item2);
			viewHolder.mView_fenge = convertView.findViewById(R.id.view_fenge);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The left slot always has a product, because row p < ceil(n/2) implies 2p < n.
		viewHolder.mTxt_price1.setText(shopBeans.get(position * 2).getJf());
		viewHolder.mTxt_title1.setText(shopBeans.get(position * 2).getName());
		// An empty logo skips loading and sets a local drawable, so a recycled row does not keep
		// the previous product's image.
		if (!shopBeans.get(position * 2).getLogo().equals("")) {
			imageLoader.displayImage("http://www.mall.example:8080/" + shopBeans.get(position * 2).getLogo(), viewHolder.mImg_product1,
					options);
		} else {
			viewHolder.mImg_product1.setImageResource(R.drawable.android_layout_bg);
		}

		// With 5 products, row 2 would need index 5, which is out of range, so the right slot and
		// divider are hidden. The else branch has to make both visible again because a recycled
		// row may have hidden them.
		if (position * 2 + 1 >= shopBeans.size()) {
			viewHolder.mLay_linear_item2.setVisibility(View.GONE);
			viewHolder.mView_fenge.setVisibility(View.GONE);
		} else {
			viewHolder.mView_fenge.setVisibility(View.VISIBLE);
			viewHolder.mLay_linear_item2.setVisibility(View.VISIBLE);
			viewHolder.mTxt_price2.setText(shopBeans.get(position * 2 + 1).getJf());
			viewHolder.mTxt_title2.setText(shopBeans.get(position * 2 + 1).getName());
			if (!shopBeans.get(position * 2 + 1).getLogo().equals("")) {
				imageLoader.displayImage("http://www.mall.example:8080/" + shopBeans.get(position * 2 + 1).getLogo(),
						viewHolder.mImg_product2, options);
			} else {
				viewHolder.mImg_product2.setImageResource(R.drawable.android_layout_bg);
			}
		}
		// Listeners are set on every bind, not once at inflate time, so a recycled row opens the
		// product at its current position.
		viewHolder.mLay_linear_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IntegralProductDetailActivity.class);
				intent.putExtra("productid", shopBeans.get(position * 2).getId());
				context.startActivity(intent);
			}
		});
		viewHolder.mLay_linear_item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IntegralProductDetailActivity.class);
				intent.putExtra("productid", shopBeans.get(position * 2 + 1).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views found once at inflate time so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView mImg_product1,mImg_product2;
		TextView mTxt_title1,mTxt_price1,mTxt_title2,mTxt_price2;
		LinearLayout mLay_linear_item1,mLay_linear_item2;
		View mView_fenge;
	}
}
