/*
 * Renders the cart rows and lets each row change its quantity, open its product or be deleted.
 * Quantities being edited live in map, keyed by row position and seeded from each bean's size. A
 * text watcher clamps what the user types before storing it, and the row's confirm button sends
 * the stored value to the server through the hosting ShoppingCarActivity. Deleting asks for
 * confirmation and calls the server, then removes the bean and shifts map so that its keys still
 * match list positions.
 */
package com.pelronia.tianhong.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.ProductDetailActivity;
import com.pelronia.tianhong.activity.user.bean.ShoppingCarBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ShoppingCarAdapter extends BaseAdapter{
	
	private List<ShoppingCarBean> shoppingCarBeans;
	
	/**
	 * Maps each row position to its quantity text; keys must stay in step with shoppingCarBeans,
	 * which deleteCar keeps by shifting entries.
	 */
	private Map<Integer,String> map;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	private String userId;
	
	private TextView mTxt_all_price;
	
	private RelativeLayout mLay_rela_order_ok;
	
	/**
	 * Self reference used inside the delete callback, where this means the anonymous callback.
	 */
	private ShoppingCarAdapter adapter=this;
	
	public ShoppingCarAdapter(Context context, RelativeLayout mLay_rela_order_ok, String userId, List<ShoppingCarBean> shoppingCarBeans, 
			TextView mTxt_all_price ) {
		this.mLay_rela_order_ok = mLay_rela_order_ok;
		this.shoppingCarBeans = shoppingCarBeans;
		this.context = context;
		this.userId = userId;
		this.mTxt_all_price = mTxt_all_price;
		
		map=new HashMap<Integer, String>();
		
		imageLoader = ImageLoader.getInstance();
		// The stub, empty-URI and failure cases all show the same placeholder; RGB_565 stores two
		// bytes per pixel instead of four and has no alpha.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Seeds map before the first getView so that every row has a quantity to show.
		initMap(shoppingCarBeans);
		
	}

	@Override
	public int getCount() {
		return shoppingCarBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCarBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when no recycled view is offered; the holder tagged on the view saves
		// repeated findViewById calls.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_shopping_car, null);
			viewHolder.mImg_logo=(ImageView) convertView.findViewById(R.id.img_logo);
			viewHolder.mTxt_brand=(TextView) convertView.findViewById(R.id.txt_product_brand);
			viewHolder.mTxt_brand.getPaint().setFakeBoldText(true);
			viewHolder.mTxt_name=(TextView) convertView.findViewById(R.id.txt_product_name);
			viewHolder.mTxt_type=(TextView) convertView.findViewById(R.id.txt_product_type);
			viewHolder.mEdt_product_num=(EditText) convertView.findViewById(R.id.edt_product_num);
			viewHolder.mTxt_product_price=(TextView) convertView.findViewById(R.id.txt_product_price);
			viewHolder.mTxt_product_all_price=(TextView) convertView.findViewById(R.id.txt_product_alltotle);
			viewHolder.mLay_rela_item=(RelativeLayout) convertView.findViewById(R.id.lay_rela_item);
			viewHolder.mTxt_btn_delete=(TextView) convertView.findViewById(R.id.txt_btn_delete);
			viewHolder.mTxt_btn_num_ok=(TextView) convertView.findViewById(R.id.txt_btn_num_ok);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final ShoppingCarBean carBean=shoppingCarBeans.get(position);
		viewHolder.mTxt_brand.setText(carBean.getBrand());
		viewHolder.mTxt_name.setText(carBean.getCp_name());
		viewHolder.mTxt_type.setText(carBean.getCp_xh());
		// A recycled EditText still carries the watcher of the row it showed before; removing that
		// watcher first stops setText from writing this row's value into the old row's map entry.
		viewHolder.mEdt_product_num.removeTextChangedListener(viewHolder.watcher);
		viewHolder.mEdt_product_num.setText(map.get(position));
		
		// Reads map at click time, so the latest clamped quantity is sent; the cast requires the
		// context to be a ShoppingCarActivity.
		viewHolder.mTxt_btn_num_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String path="http://www.shop.example:8080/client/addandupdatecat.html?uid="+userId+"&cid="+carBean.getCat_id()+
		                "&csize="+map.get(position);
		        ((ShoppingCarActivity)context).updateShoppingCar(path);
			}
		});
		
		// The watcher is kept in the holder so that the next getView on this view can remove it.
		viewHolder.mEdt_product_num.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// empty or zero becomes 1, larger than the purchase limit is capped
			@Override
			public void afterTextChanged(Editable s) {
				// Only map is clamped, not the visible text: with paymax 5, typing 8 stores "5",
				// and clearing the field or typing 0 stores "1".
				if (s.toString().trim().equals("")||s.toString().trim().equals("0")) {
					map.put(position, "1");
				}else{
					if (Integer.valueOf(s.toString().trim())>carBean.getPaymax()) {
						map.put(position, String.valueOf(carBean.getPaymax()));
					}else{
						map.put(position, s.toString().trim());
					}
				}
				Log.d("haha", "ddd===="+position);
			}
		});
		
		viewHolder.mTxt_product_price.setText("￥"+carBean.getVipprice());
		viewHolder.mTxt_product_all_price.setText("总："+"￥");
		// An empty image path shows the placeholder directly; any other path is appended to the
		// server root.
		if (!carBean.getImg().equals("")) {
			imageLoader.displayImage("http://www.shop.example:8080/"+carBean.getImg(), viewHolder.mImg_logo, options);
		}else{
			viewHolder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
		}
		viewHolder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productid", carBean.getCat_id());
				context.startActivity(intent);
			}
		});
		
		viewHolder.mTxt_btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request runs only after the user confirms the dialog.
				DialogUtils.alertDialog(context, "确定删除该订单吗？", true, new DialogUtils.ReshActivity() {
					
					@Override
					public void reshActivity() {
						deleteCar(carBean);
					}
				});
			}
		});	
		return convertView;
	}
	
	class ViewHolder{
		ImageView mImg_logo;
		TextView mTxt_brand;
		TextView mTxt_name;
		TextView mTxt_type;
		EditText mEdt_product_num;
		TextView mTxt_product_price;
		TextView mTxt_product_all_price;
		RelativeLayout mLay_rela_item;
		TextView mTxt_btn_delete;
		TextView mTxt_btn_num_ok;
		TextWatcher watcher;
	}
	
	/**
	 * Keys are list positions 0 to size-1, and each takes its bean's size as text.
	 */
	private void initMap(List<ShoppingCarBean> shoppingCarBeans){
		for (int i = 0; i < shoppingCarBeans.size(); i++) {
			map.put(i, String.valueOf(shoppingCarBeans.get(i).getSize()));
		}
	}
	
	private void deleteCar(final ShoppingCarBean shoppingCarBean){
		String path="http://www.shop.example:8080/client/deletecat.html?uid="+userId+"&cid="+shoppingCarBean.getCat_id();
		AsyncTaskJsonUtil jsonUtil=new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在删除.....", new AsyncTaskJsonUtil.ResultCallBack() {

			@Override
			public void JSONResult(JSONObject jsonObject) {
				if (jsonObject.optString("code").equals("1")) {
					ToastUtil.ShowToast(context, "删除成功！");
					// Example with three rows where the first is deleted: the list shrinks to two,
					// map[0] takes map[1], map[1] takes map[2], and the now unused key 2 is
					// removed.
					int index = shoppingCarBeans.indexOf(shoppingCarBean);
					shoppingCarBeans.remove(index);
					for (int i = index; i < shoppingCarBeans.size(); i++)
						map.put(i, map.get(i + 1));
					map.remove(shoppingCarBeans.size());
					adapter.notifyDataSetChanged();
					// The order bar shows only while at least one row is left.
					if (adapter.getCount()>0) {
						mLay_rela_order_ok.setVisibility(View.VISIBLE);
					}else{
						mLay_rela_order_ok.setVisibility(View.GONE);
					}
				}else{
					ToastUtil.ShowToast(context, "删除失败！");
				}
			}
		});
		jsonUtil.execute(path);
	}

}
