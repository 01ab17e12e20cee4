/*
 * Shows a confirmation screen for turning cart items into an order: it lists the products and the
 * total price, and lets the user pick a delivery address and, when isShop is "1", a company before
 * submitting. The order data lives in static fields filled by setJsonObject, or rebuilt by
 * onCreate from the intent's "json" extra when listBean is null. findVIew and the adapter both
 * read listBean, so it must be filled first. The pickers return through onActivityResult and fill
 * addressId and qiyeId, which onClick checks before sending the order request; on success the
 * screen sets result 1 and closes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.ShoppingCarBean;
import com.pelronia.tianhong.activity.user.bean.ShoppingCarListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * These fields are static, so the order data outlives the instance and is shared by every
	 * instance until setJsonObject replaces it.
	 */
	private static String cpIds ; 
	private Context context;
	private static JSONObject json;
	private ImageLoader imageLoader;
	private ListView mList_pay_order;
	private TextView mTxt_order_price,mTxt_order_size;
	private TextView mTxt_user_name,mTxt_user_phone,mTxt_user_address;
	private SharedPreferencesUtil preferencesUtil;
	private String userId,addressId;
	private RelativeLayout mLay_rela_qiye;
	private TextView mTxt_qiye_info;
	/**
	 * qiyeId starts empty so the company check in onClick treats "no pick" as missing; isShop
	 * defaults to "0" when nothing is stored, and "1" turns on the company row and its
	 * requirement.
	 */
	private String qiyeId = "",isShop;
	private DisplayImageOptions options;
	private static ShoppingCarListBean listBean;
	private TextView mTxt_all_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pay_order);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(context);
		userId = preferencesUtil.getString("userInfoFile", "userId", "");
		isShop = preferencesUtil.getString("userInfoFile", "isshop", "0");
		if (listBean == null) {// 进程被回收后重建：从 intent 取回订单
			try {
				setJsonObject(new JSONObject(getIntent().getStringExtra("json")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// findVIew reads listBean, so the order data must be loaded above first.
		findVIew();
	}

	private void findVIew() {
		this.findViewById(R.id.btn_order_ok).setOnClickListener(this);
		mList_pay_order = (ListView) this.findViewById(R.id.list_order_product);
		mTxt_order_price = (TextView) this.findViewById(R.id.txt_order_price);
		mTxt_order_size = (TextView) this.findViewById(R.id.txt_order_num);
		mTxt_user_name = (TextView) this.findViewById(R.id.txt_user_name);
		mTxt_user_phone = (TextView) this.findViewById(R.id.txt_user_phone);
		mTxt_user_address = (TextView) this.findViewById(R.id.txt_user_address);
		mLay_rela_qiye = (RelativeLayout) this.findViewById(R.id.lay_rela_qiye);
		mLay_rela_qiye.setOnClickListener(this);
		mTxt_qiye_info = (TextView) this.findViewById(R.id.txt_qiye_info);
		mTxt_all_price = (TextView) this.findViewById(R.id.txt_all_price);
		// "#.##" keeps at most two decimals and drops trailing zeros: 12.0 shows as "12" and 7.5
		// as "7.5".
		DecimalFormat df = new DecimalFormat("#.##");
		mTxt_all_price.setText("￥"+df.format(listBean.getCountprice()));
		this.findViewById(R.id.rela_lay_address).setOnClickListener(this);
		if(isShop.equals("1")){
			mLay_rela_qiye.setVisibility(View.VISIBLE);
		}else{
			mLay_rela_qiye.setVisibility(View.GONE);
		}
		mTxt_order_price.setText("￥"+df.format(listBean.getCountprice())+"元");
		// This counts the cart entries, not the sum of their quantities.
		mTxt_order_size.setText(listBean.getAllcp().size()+"");
		mList_pay_order.setAdapter(new OrderPayAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.rela_lay_address:
			Intent intent = new Intent(this,AddressListActivity.class);
			// Opens the address list with code 1 and request code 1; its result is read in
			// onActivityResult.
			intent.putExtra("code", 1);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.lay_rela_qiye:
			Intent intent2 = new Intent(this,CompanyListActivity.class);
			intent2.putExtra("userid", userId);
			this.startActivityForResult(intent2, 2);
			break;
		case R.id.btn_order_ok:
			// addressId stays null until the address picker returns one, so the order cannot be
			// sent without an address.
			if(addressId == null){
				ToastUtil.ShowToast(context, "请选择收货地址！");
			}else if(isShop.equals("1") && (qiyeId == null || qiyeId.equals(""))){
				ToastUtil.ShowToast(context, "请选择公司信息！");
			}else {
				// The product ids come from the static json's "chanpinids" field; all values are
				// appended to the query as they are, without URL encoding.
				String path = "http://www.shop.example:8080/client/savecattoorder.html?uid="+userId+"&addrid="+addressId+"&isqy="+isShop+"&qyinfoid="+qiyeId+"&chanpinids="+json.optString("chanpinids");
				Log.d("haha", path);
				AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在下单......", new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Only code "1" is handled here; any other response leaves the screen open
						// with no message from this code.
						if(jsonObject.optString("code").equals("1")){
							DialogUtils.alertDialog(context, "下单成功！赶快去我的订单付款吧！", false, new DialogUtils.ReshActivity() {
								
								@Override
								public void reshActivity() {
									// Sets result 1 before closing so that a caller waiting for a
									// result can react to the placed order.
									OrderPayDetailActivity.this.setResult(1);
									
									finish();
								}
							});
							
						}
						
					}
				});
				jsonUtil.execute(path);
			}
			
			
			break;
		default:
			break;
		}
	}
	
	 private class OrderPayAdapter extends BaseAdapter {
	        private List<ShoppingCarBean> detailInfos;

	        public OrderPayAdapter() {
	        	// Binds to the shared static listBean, so the adapter shows whichever order data
	        	// was loaded last. It also sets the outer imageLoader and options, which getView
	        	// uses.
	        	detailInfos = listBean.getAllcp();
	        	imageLoader = ImageLoader.getInstance();
	    		// The same placeholder is used while loading, for an empty URI and on failure;
	    		// images are cached in memory and on disc and decoded as RGB_565.
	    		options = new DisplayImageOptions.Builder()
	    				.showStubImage(R.drawable.android_layout_bg)
	    				.showImageForEmptyUri(R.drawable.android_layout_bg)
	    				.showImageOnFail(R.drawable.android_layout_bg).cacheInMemory(true)
	    				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
	            ViewHolder holder = null;
	            // New rows are inflated and their views looked up once, then kept in the
	            // ViewHolder stored as the tag; recycled rows reuse that holder.
	            if (convertView == null) {
	                holder = new ViewHolder();
	                convertView = LayoutInflater.from(context).inflate(
	                        R.layout.adapter_order_product, null);
	                holder.mImg_logo = (ImageView) convertView.findViewById(R.id.img_product_logo);
	                holder.mTxt_product_brand = (TextView) convertView.findViewById(R.id.txt_product_brand);
	                holder.mTxt_product_type = (TextView) convertView
	                        .findViewById(R.id.txt_product_type);
	                holder.mTxt_product_price = (TextView) convertView.findViewById(R.id.txt_product_price);
	                holder.mTxt_product_size = (TextView) convertView.findViewById(R.id.txt_product_size);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            ShoppingCarBean productBean = detailInfos.get(position);
	            holder.mTxt_product_brand.setText("品牌:"+productBean.getBrand());
	            holder.mTxt_product_type.setText("型号:"+productBean.getCp_xh());
	            holder.mTxt_product_price.setText("￥"+productBean.getVipprice());
	            holder.mTxt_product_size.setText("x"+productBean.getSize());
	            // An empty image path sets the placeholder directly, which also clears a picture
	            // left on a recycled row; other paths are relative to the server root.
	            if(!productBean.getImg().equals("")){
	            	imageLoader.displayImage("http://www.shop.example:8080/" + productBean.getImg(), holder.mImg_logo, options);
	            }else{
	            	holder.mImg_logo.setImageResource(R.drawable.android_layout_bg);
	            }
	            return convertView;
	        }

	    }

	    class ViewHolder {
	    	ImageView mImg_logo;
	        TextView mTxt_product_brand;
	        TextView mTxt_product_type;
	        TextView mTxt_product_price;
	        TextView mTxt_product_size;
	    }
	    
	    //设置要传递的ID号
	    public static void setJsonObject(JSONObject jsonString){
	    	json = jsonString;
	    	 listBean = new ShoppingCarListBean(json);
	    	 cpIds = listBean.getChanpinids();
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			switch (requestCode) {
			case 1:
				if(resultCode == 1){
					// The picker may send no id; the name, phone and address labels are updated
					// only when it does.
					addressId = data.getStringExtra("addressId");
					if(addressId != null){
						mTxt_user_name.setText("姓名:"+data.getStringExtra("name"));
						mTxt_user_phone.setText("电话:"+data.getStringExtra("phone"));
						mTxt_user_address.setText("地址:"+data.getStringExtra("address"));
					}
				}
				break;
			case 2:
				// The returned company id and name replace any earlier choice.
				if(resultCode == 1){
					qiyeId = data.getStringExtra("companyid");
					mTxt_qiye_info.setText("公司信息:"+data.getStringExtra("companyname"));
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
}
