/*
 * Shows one product's brand, model, prices and property table from a JSON request keyed by the
 * "productid" extra and the logged-in user id, and lets the user add the product to a collection
 * or the cart. onCreate loads login state through onResume, finds the views, then initData sends
 * the request; its callback fills the texts, decides whether a member price is shown, keeps
 * properties flagged hasPorperty and attaches ProAdapter. The collect and cart buttons act only
 * when productId is non-null, and send the user to LoginActivity when not logged in. isLogin and
 * userId are re-read on every onResume, so returning from login updates what the buttons send,
 * while the shown prices stay as first loaded.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.PropertysListBean;
import com.pelronia.tianhong.activity.search.bean.PropertysTwoListBean;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailActivity extends Activity implements
		View.OnClickListener {

	private Context context;
	private TextView mTxt_product_brand, mTxt_product_type, mTxt_product_price;
	private TextView mTxt_product_vipprice;
	private ListView listView;
	/**
	 * Appended to only by the detail request callback and never cleared.
	 */
	private List<PropertysListBean> propertysListBeans = new ArrayList<PropertysListBean>();
	private LinearLayout layout;
	
	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	private boolean isLogin;
	private String productId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	
		setContentView(R.layout.activity_product_detail);
		
		preferencesUtil = new SharedPreferencesUtil(this);
		productId	=	this.getIntent().getStringExtra("productid");
		
		// Called directly so isLogin and userId are set before initData builds its URL; the system
		// also calls onResume after onCreate, so it runs twice on start.
		onResume();
		
		findView();
		
		initData();
	}
	
	@Override
	protected void onResume() {
		// 判读用户是否登录
		isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
		// When logged out userId becomes an empty string, so every request then sends an empty uid
		// value.
		if (isLogin) {
			userId	=	preferencesUtil.getString("userInfoFile", "userId", "");
		}else{
			userId	=	"";
		}
		super.onResume();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_join_shoppingcar).setOnClickListener(this);
		
		mTxt_product_vipprice	=	(TextView) findViewById(R.id.txt_product_vipprice);
		layout	=	(LinearLayout) findViewById(R.id.lay_linear_vip);
		
		mTxt_product_brand	=	(TextView) findViewById(R.id.txt_product_brand);
		mTxt_product_type	=	(TextView) findViewById(R.id.txt_product_type);
		mTxt_product_price	=	(TextView) findViewById(R.id.txt_product_price);
		listView			=	(ListView) findViewById(R.id.listView1);
		
	}

	private void initData() {
		// A missing extra leaves productId null, and string concatenation writes it as the text
		// null in the query.
		String path	=	"http://www.shop.example:8080/client/getonefuzzysearch2.html?cid="+productId+"&uid="+userId;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil	=	new AsyncTaskJsonUtil(
				context, null, null, false, null, false,
				"正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject json) {
						// Only code "0" counts as failure; optString returns "" for a missing
						// code, so such a response is treated as success.
						if (json.optString("code").equals("0")) {
							ToastUtil.ShowToast(context, "参数验证失败！");
						}else{
							mTxt_product_brand.setText(json.optString("cp_name"));
							mTxt_product_type.setText(json.optString("cp_xh"));
							
							// The member price row shows only when logged in and vipprice is not
							// exactly "0.00"; the regular price is then struck through by OR-ing
							// the strike flag into the existing paint flags.
							if (isLogin && (!json.optString("vipprice").equals("0.00"))) {
								layout.setVisibility(View.VISIBLE);
								mTxt_product_vipprice.setText(json.optString("vipprice")+"元");
								mTxt_product_price.setText(json.optString("cp_pt_price")+"元");
								mTxt_product_price.getPaint().setFlags(mTxt_product_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							}else{
								// Without a member price the regular price is shown alone and
								// colored red.
								layout.setVisibility(View.GONE);
								mTxt_product_price.setText(json.optString("cp_pt_price")+"元");
								mTxt_product_price.setTextColor(getResources().getColor(R.color.red));
							}
							
							JSONArray array	=	json.optJSONArray("propertys");
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject	=	array.optJSONObject(i);
									if (jsonObject != null) {
										// optBoolean returns false when the flag is missing, so
										// only groups explicitly marked true are listed.
										if(jsonObject.optBoolean("hasPorperty")){
											propertysListBeans.add(new PropertysListBean(jsonObject));
										}
									}
								}
							}
							listView.setAdapter(new ProAdapter());
						}
					}
				});
		jsonUtil.execute(path);
		
	}
	
	class ProAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return propertysListBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return propertysListBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder	=	new ViewHolder();
				convertView	=	LayoutInflater.from(context).inflate(R.layout.adapter_propertys_item, null);
				holder.layout	=	(LinearLayout) convertView.findViewById(R.id.lay_linear_pro);
				holder.textView	=	(TextView) convertView.findViewById(R.id.txt_pro_name);
				convertView.setTag(holder);
			}else{
				holder	= (ViewHolder) convertView.getTag();
			}
			PropertysListBean listBean = propertysListBeans.get(position);
			holder.textView.setText(listBean.getName()+"(单位:"+listBean.getDw()+")");
			
			// Recycled rows still hold child views from their earlier position; clearing first
			// stops rows from stacking values from several products' groups.
			holder.layout.removeAllViews();
			for (PropertysTwoListBean porpertys : listBean.getPorpertys()) {
				// Only sub-properties whose flag is true get a name and value row.
				if(porpertys.getHasPorperty()){
					View view = LayoutInflater.from(context).inflate(R.layout.lay_pro_name, null);
					holder.layout.addView(view);
					((TextView)view.findViewById(R.id.txt_name)).setText(porpertys.getName());
				((TextView)view.findViewById(R.id.txt_value)).setText(porpertys.getValue());
				}
			}
			return convertView;
		}
	}
	class ViewHolder{
		LinearLayout layout;
		TextView textView;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_collect:
			// With a null productId neither button does anything, not even the login redirect.
			if (productId !=	null) {
				if (isLogin) {
					AddCollect();
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
			break;
		case R.id.btn_join_shoppingcar:
			if (productId !=	null) {
				if (isLogin) {
					AddShoppingCar();
				}else{
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
			break;
		
		default:
			break;
		}
	}
	
	// 添加收藏
		private void AddCollect() {
			// Uses the userId read at the latest onResume; response code "1" means added, "2"
			// means already collected, and anything else is reported as failure.
			String path = "http://www.shop.example:8080/client/addusercollection.html?cid="
					+ productId + "&uid=" + userId ;
			Log.d("", path);
			AsyncTaskJsonUtil jsonUtil	=	new AsyncTaskJsonUtil(context,
							null, null, false, null, false, "添加收藏.....",
							new AsyncTaskJsonUtil.ResultCallBack() {
								@Override
								public void JSONResult(JSONObject json) {
									if (json.optString("code").equals("1")) {
										ToastUtil.ShowToast(context, "添加收藏成功！");
									} else if (json.optString("code").equals("2")) {
										ToastUtil.ShowToast(context, "已经收藏！");
									}else{
										ToastUtil.ShowToast(context, "添加收藏失败！");
									}
								}
							});
			jsonUtil.execute(path);

		}
		
		// 添加到购物车
				private void AddShoppingCar() {
					// csize is always 1 here, so each tap sends a quantity of one.
					String path = "http://www.shop.example:8080/client/addandupdatecat.html?cid="
							+ productId + "&uid=" + userId + "&csize=1";
					Log.d("", path);
					AsyncTaskJsonUtil jsonUtil	=	new AsyncTaskJsonUtil(context,
									null, null, false, null, false, "正在加载.....",
									new AsyncTaskJsonUtil.ResultCallBack() {
										@Override
										public void JSONResult(JSONObject json) {
											if (json.optString("code").equals("1")) {
												// setCancelable(false) forces a choice between
												// opening the cart and finishing this screen to go
												// back to searching.
												AlertDialog.Builder builder	=	new	AlertDialog.Builder(context)
												.setMessage("加入购物车成功！")
												.setCancelable(false);
												builder.setPositiveButton("进入购物车", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														startActivity(new Intent(context, ShoppingCarActivity.class));
													}
												}).setNegativeButton("继续搜索", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														finish();
													}
												});
												builder.create().show();
											}else{
												// Any code other than "1" shows the server's
												// message; optString gives "" when it is missing, so
												// the dialog may be empty.
												DialogUtils.alertDialog(context, json.optString("message")+"", false, null);
											}
										}
									});
					jsonUtil.execute(path);

				}

}
