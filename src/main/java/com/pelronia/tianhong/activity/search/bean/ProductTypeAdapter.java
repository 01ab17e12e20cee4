/*
 * Groups five ListView adapters that each show a list of parsed id/name beans as a single-choice
 * list. Each row's text shows a name, and the row's image is visible only where the bean's id
 * equals the adapter's current selection. Clicking a row's text stores its id as the selection,
 * reports it through IdCall.TypeId and redraws the list. Every adapter inflates rows from one
 * static Context, so setType must run before any adapter draws a row. A later setType call
 * replaces that Context for all adapters at once. Each adapter instance keeps its own selection,
 * which starts with no row chosen.
 */
package com.pelronia.tianhong.activity.search.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronia.tianhong.R;

import java.util.List;

public class ProductTypeAdapter {
	/**
	 * Static so the nested static adapters, which hold no outer instance, can reach it from
	 * getView; every adapter and every ProductTypeAdapter object shares it.
	 */
	private static Context context;
	private int width;

	/**
	 * Though called on an instance, this assigns the shared static field, so the last call decides
	 * which Context all adapters inflate with; call it before the first getView.
	 */
	public void setType(Context context, int width) {
		this.context = context;
		this.width = width;
	}

	/**
	 * Holds the caller's list by reference, so edits to that list show after notifyDataSetChanged;
	 * getItemId is the plain position, and a position outside the list throws from List.get.
	 */
	public static class YxAdapter extends BaseAdapter {
		/**
		 * Id of the selected row; starting at "-1" means no row is marked until a click, unless
		 * some bean's id is itself "-1". Rows sharing an id are all marked together.
		 */
		String posi = "-1";
		IdCall idCall;
		private List<ProductYxBean> yxBeans;

		public YxAdapter(List<ProductYxBean> list, IdCall idCall) {
			yxBeans = list;
			this.idCall = idCall;
		}

		@Override
		public int getCount() {
			return yxBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return yxBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their two views cached as a ViewHolder tag; recycled
			// rows reuse the tag instead of looking the views up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_product_type, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.imageView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductYxBean jdBean = yxBeans.get(position);
			// Both branches are needed: a recycled row may still show the image from the row it
			// drew before.
			if (posi.equals(jdBean.getYx_id())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(jdBean.getYx_name());
			// The listener is set again on every bind because a recycled row now stands for a
			// different bean; the captured final bean makes the click report this position's id.
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					posi = jdBean.getYx_id();
					idCall.TypeId(posi);
					// Rebinds visible rows so the image moves to the new selection. Example: ids
					// A, B, C with posi "A"; clicking B sets posi to "B", and getView then shows
					// the image on B only.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Same selection logic as YxAdapter, over ProductYzBean ids and names.
	 */
	public static class YzAdapter extends BaseAdapter {
		String posi = "-1";
		IdCall idCall;
		private List<ProductYzBean> yzBeans;

		public YzAdapter(List<ProductYzBean> list, IdCall idCall) {
			yzBeans = list;
			this.idCall = idCall;
		}

		@Override
		public int getCount() {
			return yzBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return yzBeans.get(position);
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
						R.layout.adapter_product_type, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.imageView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductYzBean jdBean = yzBeans.get(position);
			if (posi.equals(jdBean.getYz_id())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(jdBean.getYz_name());
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					posi = jdBean.getYz_id();
					idCall.TypeId(posi);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	// 驱动形式
	public static class JdAdapter extends BaseAdapter {
		/**
		 * JdAdapter repeats YxAdapter's logic over ProductJdBean; this posi is separate from the
		 * other adapters' selections.
		 */
		String posi = "-1";
		IdCall idCall;
		private List<ProductJdBean> jdBeans;

		public JdAdapter(List<ProductJdBean> list, IdCall idCall) {
			jdBeans = list;
			this.idCall = idCall;
		}

		@Override
		public int getCount() {
			return jdBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return jdBeans.get(position);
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
						R.layout.adapter_product_type, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.imageView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductJdBean jdBean = jdBeans.get(position);
			if (posi.equals(jdBean.getJd_id())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(jdBean.getJd_name());
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					posi = jdBean.getJd_id();
					idCall.TypeId(posi);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	// 变速箱
	public static class BcjAdater extends BaseAdapter {
		/**
		 * BcjAdater repeats YxAdapter's logic over ProductBcjBean, with its own selection.
		 */
		String posi = "-1";
		IdCall idCall;
		private List<ProductBcjBean> bcjBeans;

		public BcjAdater(List<ProductBcjBean> list, IdCall idCall) {
			bcjBeans = list;
			this.idCall = idCall;
		}

		@Override
		public int getCount() {
			return bcjBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return bcjBeans.get(position);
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
						R.layout.adapter_product_type, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.imageView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductBcjBean jdBean = bcjBeans.get(position);
			if (posi.equals(jdBean.getBcj_id())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(jdBean.getBcj_name());
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					posi = jdBean.getBcj_id();
					idCall.TypeId(posi);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	// 发动机
	public static class MfqAdapter extends BaseAdapter {
		/**
		 * MfqAdapter repeats YxAdapter's logic over ProductMfqBean, with its own selection.
		 */
		String posi = "-1";
		IdCall idCall;
		private List<ProductMfqBean> mfqBeans;

		public MfqAdapter(List<ProductMfqBean> list, IdCall idCall) {
			mfqBeans = list;
			this.idCall = idCall;
		}

		@Override
		public int getCount() {
			return mfqBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mfqBeans.get(position);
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
						R.layout.adapter_product_type, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image_view);
				holder.imageView.setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductMfqBean jdBean = mfqBeans.get(position);
			if (posi.equals(jdBean.getMfq_id())) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.INVISIBLE);
			}
			holder.textView.setText(jdBean.getMfq_name());
			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					posi = jdBean.getMfq_id();
					idCall.TypeId(posi);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached child views of one row, stored as the row's tag; all five adapters use it because
	 * they inflate the same layout.
	 */
	public static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Receives only the clicked row's id, so one listener passed to several adapters cannot tell
	 * which list the id came from.
	 */
	public interface IdCall {
		void TypeId(String id);
	}
}
