/*
 * Lists the user's delivery addresses, then either returns one to the caller or lets the user edit
 * or delete it. The user id comes from shared preferences, and the mode comes from the int extra
 * "code": 1 means pick and return, and anything else means manage. initData fetches the list and
 * replaces the adapter. onActivityResult reruns it when the add/edit screen finishes with result
 * code 1. deleteAddress removes an entry locally after the server confirms. addressBeans and
 * adapter are shared by these callbacks and are set only once a fetch completes.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.AddressBean;
import com.pelronia.tianhong.activity.user.bean.AddressListBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 地址管理
 * @ClassName: AddressListActivity 
 */
public class AddressListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	// 添加地址
	private Button mBtn_new_address;
	private ListView mList_address;
	private Context context;
	private List<AddressBean> addressBeans;
	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	/** 1：选择地址并返回 其他：管理地址 */
	private int addressType;
	private AddressAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		// If no id is stored, the default is an empty string, and the request URL is still built
		// with an empty userid parameter.
		userId = preferencesUtil.getString("userInfoFile", "userId", "");
		addressType = getIntent().getIntExtra("code", 0);
		findView();
		initData();
	}
	
	private void findView(){
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		
		mList_address = (ListView) findViewById(R.id.list_address);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		// The empty view shows while the list has no adapter, before the first fetch completes,
		// and whenever the adapter holds no rows.
		mList_address.setEmptyView(mTxt_empty);
		mList_address.setOnItemClickListener(this);
		mBtn_new_address=(Button)findViewById(R.id.btn_new_address);
		mBtn_new_address.setOnClickListener(this);
	}
	
	/**
	 * 显示地址信息
	 */
	private void initData(){
		String path = "http://www.shop.example:8080/client/getalluseraddr.html?userid="+ userId ;
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "正在加载.....", new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						AddressListBean listBean = new AddressListBean(jsonObject);
						addressBeans = listBean.getAlladdr();
						 // Each fetch builds a new adapter instead of refreshing the old one, so
						 // the fields always hold the list and adapter that deleteAddress must
						 // change.
						 adapter = new AddressAdapter(addressBeans);
						mList_address.setAdapter(adapter);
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
		case R.id.btn_new_address:
			Intent intent = new Intent(this,UpdateAndNewAddressActivity.class);
			// 1：添加地址
			intent.putExtra("code", 1);
			// This uses request code 1. onActivityResult ignores the request code and reloads only
			// when the result code is 1.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or any other result code leaves the list as it is.
		if(resultCode == 1){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class AddressAdapter extends BaseAdapter{
		
		private List<AddressBean> addressBeans;
		
		public AddressAdapter(List<AddressBean> addressBeans){
			this.addressBeans = addressBeans;
		}

		@Override
		public int getCount() {
			return addressBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return addressBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are recycled: a view and holder are created only when convertView is null, and
			// otherwise the holder in the tag is reused. Every field must therefore be set on each
			// call, or old text would remain.
			if (null == convertView){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.adapter_address_item, null);
				holder.mTxt_user_address = (TextView) convertView.findViewById(R.id.txt_user_address);
				holder.mTxt_user_name = (TextView) convertView.findViewById(R.id.txt_user_name);
				holder.mTxt_user_phone = (TextView) convertView.findViewById(R.id.txt_user_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AddressBean addressBean = addressBeans.get(position);
			// Province, city, area and street are joined with no separator after the label, so
			// parts "A", "B", "C" and "12 Road" show as ABC12 Road.
			holder.mTxt_user_address.setText("收货地址:" + addressBean.getProvince() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddr_addr()) ;
			holder.mTxt_user_phone.setText(addressBean.getAddr_phone());
			holder.mTxt_user_name.setText("收货人:" + addressBean.getAddr_name());
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView mTxt_user_address;
		TextView mTxt_user_name;
		TextView mTxt_user_phone;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the current adapter, so position maps into the latest fetched
		// list.
		final AddressBean addressBean = (AddressBean) mList_address.getAdapter().getItem(position);
		if (addressType == 1) {
			// 选择地址后返回
			Intent intent = new Intent();
			intent.putExtra("addressId", addressBean.getAddr_id());
			intent.putExtra("address", addressBean.getProvince() + addressBean.getCity() + addressBean.getArea()
					+ addressBean.getAddr_addr());
			intent.putExtra("name", addressBean.getAddr_name());
			intent.putExtra("phone", addressBean.getAddr_phone());
			// Returns result code 1 with the addressId, address, name and phone extras. The
			// address string is built like the row text but without the label.
			setResult(1, intent);
			finish();
		} else {
			String[] string = { "修改地址", "删除地址" };
			DialogUtils.popDialog(context, "操作", string, new DialogUtils.ItemCall() {
				@Override
				public void onIndexCall(int index) {
					if (index == 0) {
						Intent intent = new Intent(AddressListActivity.this, UpdateAndNewAddressActivity.class);
						// Code 2 opens the edit screen in modify mode. Passing the bean as an
						// extra needs AddressBean to be Serializable or Parcelable.
						intent.putExtra("code", 2);
						intent.putExtra("addressbean", addressBean);
						startActivityForResult(intent, 1);
					} else {
						deleteAddress(addressBean);
					}
				}
			});
		}
	}
	
	private void deleteAddress(final AddressBean addressId){
		String path = "http://www.shop.example:8080/client/deleteuseraddr.html?userid="+ userId+"&addrid="+addressId.getAddr_id();
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "删除地址.....", new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Only code "1" counts as success. The entry is then removed from the
						// shared list with List.remove, which matches by equals, and the adapter
						// redraws without a new fetch.
						if (jsonObject.optString("code").equals("1")) {
							ToastUtil.ShowToast(context, "删除地址成功！");
							addressBeans.remove(addressId);
							adapter.notifyDataSetChanged();
						}else {
							ToastUtil.ShowToast(context, "删除地址失败！");
						}
					}
		});
		jsonUtil.execute(path);
	}
	
}
