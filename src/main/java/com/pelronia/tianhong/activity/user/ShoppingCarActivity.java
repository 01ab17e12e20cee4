/*
 * Shows the signed-in user's shopping cart and turns a selection of its rows into an order.
 * onCreate reads the user id from preferences and binds the views, then initData fetches the cart,
 * sets the total price and fills the list through a new adapter. The adapter reports the selected
 * ids and the select-all state back through a callback, and the activity keeps those ids as a
 * comma-joined string in mId. The order button sends that string to the server and opens the
 * payment screen with the reply. updateShoppingCar lets rows push a change to the server and
 * reloads the whole cart when the server accepts it.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.SearchMoreActivity;
import com.pelronia.tianhong.activity.user.bean.ShoppingCarListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class ShoppingCarActivity extends Activity implements View.OnClickListener {

	private Context context;

	private SharedPreferencesUtil preferencesUtil;

	/**
	 * Read once in onCreate, falling back to an empty string when no id is stored, and appended as
	 * uid to the cart and order URLs built here.
	 */
	private String userId;

	private TextView mTxt_all_price;

	private RelativeLayout mLay_rela_order_ok;

	private ListView mList_shopping;

	private ShoppingCarAdapter1 adapter;

	private ImageView mImageView;

	/**
	 * Select-all state, set both by the adapter callback and by tapping the select-all row;
	 * mImageView's visibility mirrors it.
	 */
	private boolean selectAll;

	private Button mBtn_order_ok;

	/**
	 * Comma-joined ids of the selected rows, for example "3,7"; an empty value means nothing is
	 * selected and blocks ordering.
	 */
	private String mId = "";

	/**
	 * Reused by every selection callback to build mId, and cleared before each rebuild.
	 */
	StringBuffer buffer = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		userId = preferencesUtil.getString("userInfoFile", "userId", "");
		findView();
		initData();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);

		mTxt_all_price = (TextView) findViewById(R.id.txt_all_price);
		mLay_rela_order_ok = (RelativeLayout) findViewById(R.id.lay_rela_order_ok);
		// The order bar stays hidden until a loaded cart turns out to have at least one item.
		mLay_rela_order_ok.setVisibility(View.GONE);

		mList_shopping = (ListView) findViewById(R.id.list_shopping);

		findViewById(R.id.lay_linear_select_all).setOnClickListener(this);

		mImageView = (ImageView) findViewById(R.id.img_select);
		// The select-all check mark starts hidden to match selectAll starting as false.
		mImageView.setVisibility(View.GONE);
		
		LinearLayout mLay_linear_empty=(LinearLayout) findViewById(R.id.lay_linear_empty);
		
		// The empty layout takes the list's place whenever the adapter has no rows.
		mList_shopping.setEmptyView(mLay_linear_empty);
		
		findViewById(R.id.txt_btn_go).setOnClickListener(this);
		
		mBtn_order_ok=(Button) findViewById(R.id.btn_order_ok);
		mBtn_order_ok.setOnClickListener(this);

	}

	public void initData() {
		String path = "http://www.shop.example:8080/client/getcat.html?uid=" + userId;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载.....",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Code "0" only shows the server's message and leaves the list as it was;
						// any other code is parsed as a cart.
						if (jsonObject.optString("code").equals(
								"0")) {
							ToastUtil.ShowToast(context, ""
									+ jsonObject.optString("message"));
						} else {
							ShoppingCarListBean listBean = new ShoppingCarListBean(
									jsonObject);
							if (listBean.getAllcp().size() > 0) {
								mLay_rela_order_ok.setVisibility(View.VISIBLE);
							} else {
								mLay_rela_order_ok.setVisibility(View.GONE);
							}

							// The pattern #.## keeps at most two decimals and drops trailing
							// zeros, so 10.0 shows as ￥10 and 10.5 as ￥10.5.
							DecimalFormat decimalFormat = new DecimalFormat("#.##");
							decimalFormat.format(listBean.getCountprice());
							mTxt_all_price.setText("￥"
									+ decimalFormat.format(listBean.getCountprice()));

							// A new adapter is built on every load, so row selections do not carry
							// over from the previous adapter.
							adapter = new ShoppingCarAdapter1(context,
									mLay_rela_order_ok, userId, listBean
											.getAllcp(), mTxt_all_price);
							mList_shopping.setAdapter(adapter);

							adapter.IdsCallBack(new ShoppingCarAdapter1.AdapterCallBack() {

								@Override
								public void idsCallBack(List<String> ids,
										boolean isSelectAll) {
									selectAll = isSelectAll;

									if (selectAll) {
										mImageView.setVisibility(View.VISIBLE);
									} else {
										mImageView.setVisibility(View.GONE);
									}

									// Example: ids [3, 7] build "3,7," and the trailing comma is
									// dropped to give "3,7"; an empty list leaves mId empty.
									buffer.delete(0, buffer.length());

									// join the selected ids with commas
									for (String id : ids) {
										buffer.append(id + ",");
									}
									if (buffer.length() > 0) {
										buffer.deleteCharAt(buffer.length() - 1);
									}
									mId = buffer.toString();

									Log.d("haha", "ids===" + mId);
								}
							});
							// 重新加载后清空已选的产品
							adapter.initMap(false);

						}
					}
				});
		jsonUtil.execute(path);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.txt_btn_go:
			startActivity(new Intent(context, SearchMoreActivity.class));
			break;
		case R.id.lay_linear_select_all:
			// Toggles the local state, then pushes it into the adapter and redraws the rows.
			if (selectAll) {
				mImageView.setVisibility(View.GONE);
				selectAll = false;
			} else {
				mImageView.setVisibility(View.VISIBLE);
				selectAll = true;
			}
			adapter.initMap(selectAll);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_order_ok:
			// An empty mId means no row is selected, so no request is sent.
			if(mId.equals("")){
				ToastUtil.ShowToast(context, "请选择要下单的产品！");
			}else{
				String path="http://www.shop.example:8080/client/paycar.html?uid="+userId+"&chanpinids="+mId;
				Log.d("haha", path);
				
				AsyncTaskJsonUtil asyncJsonUtil=new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在生成订单......", new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Only code "1" counts as a created order.
						if (!jsonObject.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "生成订单失败！");
							return;
						}
						// The reply reaches the payment screen twice: through a static setter and
						// as a string extra.
						OrderPayDetailActivity.setJsonObject(jsonObject);
						Intent intent=new Intent(context, OrderPayDetailActivity.class);
						intent.putExtra("json", jsonObject.toString());
						// Request code 1 is matched in onActivityResult.
						startActivityForResult(intent, 1);
					}
				});
				asyncJsonUtil.execute(path);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the payment screen closes the cart as well; any other result returns the
		// user to it unchanged.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void orderOk(){
	
		
	}

	/**
	 * Called by list rows with a complete request URL; on code "1" the cart is reloaded through
	 * initData, otherwise the server message is shown in a dialog.
	 */
	public void updateShoppingCar(String path) {
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载.....",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						if (jsonObject.optString("code").equals("1")) {
							initData();
						} else {
							DialogUtils.alertDialog(context, ""
									+ jsonObject.optString("message"), false,
									null);
						}
					}
				});
		jsonUtil.execute(path);
	}

}
