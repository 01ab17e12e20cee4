/*
 * Lets the user add a new delivery address or edit an existing one, depending on the "code" intent
 * extra. Province, city and district are picked in chained list dialogs. onClick first asks the
 * shared CityManger cache for the list keyed by the parent id, and on a miss CityAsync fetches the
 * list, caches it and opens the same dialog. Choices are written into provinceId, cityId and
 * countryId, and a new choice at one level clears the levels below it. Saving checks the fields in
 * a fixed order, fills pairs and posts them through saveAddress, which finishes the screen only
 * when the server reports success.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.AddressBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.city.CityBean;
import com.pelronia.tianhong.city.CityListBean;
import com.pelronia.tianhong.city.CityManger;
import com.pelronia.tianhong.city.CountryBean;
import com.pelronia.tianhong.city.ProvinceBean;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateAndNewAddressActivity extends Activity implements View.OnClickListener {
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Mode taken from the "code" extra. A value of 1 gives the add flow, with its title and
	 * endpoint and no prefilled fields. Any other value, including the default 0 when the extra is
	 * missing, is treated as editing and reads the "addressbean" extra.
	 */
	private int codeType;
	/**
	 * Parameters for the save request. The list is a field reused across taps, so it is cleared
	 * before each save to keep entries from piling up.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	private CityManger cityManger;
	private TextView mTxt_province;
	private TextView mTxt_city;
	private TextView mTxt_country;
	private TextView mTxt_title_name;
	
	private EditText mEdt_user_name;
	private EditText mEdt_user_phone;
	private EditText mEdt_user_address;
	private EditText mEdt_user_postcode;
	
	private String mUser_name;
	private String mUser_phone;
	private String mUser_address;
	private String mUser_postcode;
	
	private String userId;
	
	private Context context;
	/**
	 * Set only in edit mode, and sent as "addrid" so the update request names the address to
	 * change.
	 */
	private String addressId;
	
	/**
	 * Selected region ids. Null means that level is not chosen yet, which blocks opening the child
	 * dialog and blocks saving. The ids also key the CityManger cache for the child lists.
	 */
	private String provinceId;
	private String cityId;
	private String countryId;
	
	private String province;
	private String city;
	private String country;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_new_address);
		context = this;
		cityManger = CityManger.getInstance();
		preferencesUtil = new SharedPreferencesUtil(this);
		// Falls back to an empty string when nothing is stored, and that value is still sent as
		// "userid" on save.
		userId = preferencesUtil.getString("userInfoFile", "userId", "");
		codeType = getIntent().getIntExtra("code", 0);
		// findView must run first, because initData writes into the views that findView looks up.
		findView();
		initData();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_save_address).setOnClickListener(this);
		
		mTxt_province = (TextView) findViewById(R.id.txt_user_province);
		mTxt_city = (TextView) findViewById(R.id.txt_user_city);
		mTxt_country = (TextView) findViewById(R.id.txt_user_country);
		
		mTxt_province.setOnClickListener(this);
		mTxt_city.setOnClickListener(this);
		mTxt_country.setOnClickListener(this);
		
		mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
		mEdt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		mEdt_user_address = (EditText) findViewById(R.id.edt_user_address);
		mEdt_user_postcode = (EditText) findViewById(R.id.edt_user_postcode);
		
		mTxt_title_name = (TextView) findViewById(R.id.txt_title_name);
		if(codeType == 1){
			mTxt_title_name.setText("添加地址");
		} else {
			mTxt_title_name.setText("修改地址");
		}
	}
	private void initData(){
		// Edit mode copies the passed AddressBean into both the form and the selected ids. A save
		// that never touches the region pickers therefore resends the stored ids.
		if(codeType != 1){
			AddressBean addressBean = (AddressBean) getIntent().getSerializableExtra("addressbean");
			mUser_name = addressBean.getAddr_name();
			mUser_phone = addressBean.getAddr_phone();
			mUser_address = addressBean.getAddr_addr();
			mUser_postcode = addressBean.getAddr_code();
			
			addressId = addressBean.getAddr_id();
			provinceId = addressBean.getProvinceid();
			cityId = addressBean.getCitieid();
			countryId = addressBean.getAreaid();
			
			province = addressBean.getProvince();
			city = addressBean.getCity();
			country = addressBean.getArea();
			
			mTxt_province.setText(province);
			mTxt_city.setText(city);
			mTxt_country.setText(country);
			
			mEdt_user_name.setText(mUser_name);
			mEdt_user_phone.setText(mUser_phone);
			mEdt_user_address.setText(mUser_address);
			mEdt_user_postcode.setText(mUser_postcode);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.txt_user_province:
			// Provinces have no parent, so they are cached under a fixed key instead of an id. A
			// null list means they have not been fetched yet.
			List<ProvinceBean>provinceBeans = cityManger.getProvinces("provin");
			if(provinceBeans != null){
				popDialogName(1, "选择省份", provinceBeans);
			} else {
				String provincePath = "http://www.shop.example:8080/client/getarea.html?type=1&pid=0";
				CityAsync(provincePath, 1);
			}
			break;
		case R.id.txt_user_city:
			// The province id is needed both as the cache key and as the pid query value for the
			// city list.
			if(provinceId != null){
				List<CityBean>cityBeans = cityManger.getCitys(provinceId);
				if(cityBeans != null){
					popDialogName(2, "选择市区", cityBeans);
				} else {
					String cityPath = "http://www.shop.example:8080/client/getarea.html?type=2&pid="+provinceId;
					CityAsync(cityPath, 2);
				}
			} else {
				ToastUtil.ShowToast(context, "请选择省份！");
			}
			break;
		case R.id.txt_user_country:
			//区/县
			if(cityId != null){
				List<CountryBean> countryBeans = cityManger.getCountrys(cityId);
				if(countryBeans != null){
					popDialogName(3, "选择县/区", countryBeans);
				} else {
					String coutnryPath = "http://www.shop.example:8080/client/getarea.html?type=3&pid="+cityId;
					CityAsync(coutnryPath, 3);
				}
			} else {
				ToastUtil.ShowToast(context, "请选择城市！");
			}
			break;
		case R.id.btn_save_address:
			// Validation stops at the first rule that fails and shows a single toast. The postcode
			// is trimmed but is allowed to be empty.
			mUser_name = mEdt_user_name.getText().toString().trim();
			mUser_phone = mEdt_user_phone.getText().toString().trim();
			mUser_address = mEdt_user_address.getText().toString().trim();
			mUser_postcode = mEdt_user_postcode.getText().toString().trim();
			if(mUser_name.equals("")){
				ToastUtil.ShowToast(context, "请输入收货人姓名！");
			} else if (mUser_phone.equals("")) {
				ToastUtil.ShowToast(context, "请输入手机号码！");
			} else if (!Utils.checkMobilePhone(mUser_phone)) {
				ToastUtil.ShowToast(context, "手机号码不正确！");
			} else if (provinceId == null) {
				ToastUtil.ShowToast(context, "请选择省份！");
			} else if (cityId == null) {
				ToastUtil.ShowToast(context, "请选择城市！");
			} else if (countryId == null) {
				ToastUtil.ShowToast(context, "请选择县/区！");
			} else if (mUser_address.equals("")) {
				ToastUtil.ShowToast(context, "请输入收货地址！");
			} else {
				pairs.clear();
				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("shname", mUser_name));
				pairs.add(new BasicNameValuePair("shphone", mUser_phone));
				pairs.add(new BasicNameValuePair("shaddr", mUser_address));
				pairs.add(new BasicNameValuePair("shcode", mUser_postcode));
				pairs.add(new BasicNameValuePair("provinceid", provinceId));
				pairs.add(new BasicNameValuePair("citieid", cityId));
				pairs.add(new BasicNameValuePair("areaid", countryId));
				String path = null;
				if(codeType == 1){
					path = "http://www.shop.example:8080/client/adduseraddr.html";
				} else {
					// Only edit requests carry the address id, and they go to the update endpoint
					// instead of the add endpoint.
					pairs.add(new BasicNameValuePair("addrid", addressId));
					path = "http://www.shop.example:8080/client/updateuseraddr.html";
				}
				saveAddress(path);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Fetches one region level (type 1 province, 2 city, 3 district) and parses the response with
	 * CityListBean. It then stores the list in CityManger and opens the picker. The provinceId or
	 * cityId used as the cache key is read when the response arrives, not when the request is
	 * sent.
	 */
	private void CityAsync(String path, final int type){
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				CityListBean cityListBean = new CityListBean(jsonObject, type);
				if(type == 1){
					cityManger.setProvinces("provin", cityListBean.getProvinces());
					popDialogName(type, "选择省份", cityListBean.getProvinces());
				} else if (type == 2) {
					cityManger.setCitys(provinceId, cityListBean.getCitys());
					popDialogName(type, "选择市区", cityListBean.getCitys());
				} else if (type == 3) {
					cityManger.setCountrys(cityId, cityListBean.getCountrys());
					popDialogName(type, "选择县/区", cityListBean.getCountrys());
				}
			}
		});
		jsonUtil.execute(path);
	}
	/**
	 * Builds a list dialog for one region level. The type decides both how BrandSearchAdapter
	 * renders each item and which id a tap updates. A null or empty list shows no dialog at all,
	 * so the tap has no visible effect.
	 */
	private <T> void popDialogName(final int type, String title,final List<T> objects){
		final Dialog dialog = new Dialog(context, R.style.list_dialog);
		dialog.setContentView(R.layout.product_list_dialog);
		TextView mTxt_title = (TextView) dialog.findViewById(R.id.txt_title);
		mTxt_title.setText(title);
		final ListView listView = (ListView) dialog.findViewById(R.id.list_brand_search);
		if(objects != null && objects.size() > 0){
			listView.setAdapter(new BrandSearchAdapter(type, objects));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object object = listView.getAdapter().getItem(position);
					if(type == 1){
						mTxt_province.setText(((ProvinceBean)object).getProvince());
						// Example: with province A and a city chosen, picking province B clears
						// the city and the district, while picking A again keeps them. On the
						// first pick provinceId is null, so equals returns false and the lower
						// levels, already empty, are cleared.
						if (!((ProvinceBean)object).getProvinceid().equals(provinceId)) {// 换了省份：市、县重选
							cityId = null;
							mTxt_city.setText("");
							countryId = null;
							mTxt_country.setText("");
						}
						provinceId = ((ProvinceBean)object).getProvinceid();
					} else if (type == 2) {
						mTxt_city.setText(((CityBean)object).getCity());
						// The same rule one level down: only a different city resets the district.
						if (!((CityBean)object).getCityid().equals(cityId)) {// 换了城市：县重选
							countryId = null;
							mTxt_country.setText("");
						}
						cityId = ((CityBean)object).getCityid();
					} else if (type == 3) {
						mTxt_country.setText(((CountryBean)object).getArea());
						countryId = ((CountryBean)object).getAreaid();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	private void saveAddress(String path){
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, pairs, null, false, null, false, "正在保存地址.....", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				// Only a "code" of "1" counts as success. On success result code 1 goes back to
				// the starting activity and the screen closes. Any other response leaves the form
				// open for another try.
				if(jsonObject.optString("code").equals("1")){
					ToastUtil.ShowToast(context, "保存地址成功！");
					setResult(1);
					finish();
				} else {
					ToastUtil.ShowToast(context, "保存地址失败！");
				}
			}
		});
		jsonUtil.execute(path);
	}
	/**
	 * Picker adapter shared by all three levels. The type must match the element class of the
	 * list, because getView casts each item to ProvinceBean, CityBean or CountryBean by type, and
	 * a mismatch throws ClassCastException.
	 */
	class BrandSearchAdapter<T> extends BaseAdapter{
		private List<T> brandOneBeans;
		private int type;
		public BrandSearchAdapter(int type, List<T> brandOneBeans) {
			this.type = type;
			this.brandOneBeans = brandOneBeans;
		}
		@Override
		public int getCount() {
			return brandOneBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return brandOneBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id. The click handler reads the item through getItem,
			// not through this id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when there is no recycled view. The ViewHolder is kept
			// in the view's tag so recycled rows skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.adapter_brand_search, null);
				holder.textView = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(type == 1){
				ProvinceBean provinceBean = (ProvinceBean) brandOneBeans.get(position);
				holder.textView.setText(provinceBean.getProvince());
			} else if (type == 2) {
				CityBean provinceBean = (CityBean) brandOneBeans.get(position);
				holder.textView.setText(provinceBean.getCity());
			} else if (type == 3) {
				CountryBean provinceBean = (CountryBean) brandOneBeans.get(position);
				holder.textView.setText(provinceBean.getArea());
			}
			return convertView;
		}
		
	}
	class ViewHolder{
		TextView textView;
	}
}
