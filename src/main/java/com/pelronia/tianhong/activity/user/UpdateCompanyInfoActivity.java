/*
 * Edits a company's invoicing details. The form is prefilled from a CompanyInfo passed in the
 * intent, and the user id and company id also come from intent extras. Saving requires all seven
 * fields and posts them with the company id through AsyncTaskJsonUtil. Another row opens
 * CompanyZhengjianActivity with the company id and three image values taken from the same
 * CompanyInfo.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.CompanyInfo;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateCompanyInfoActivity extends Activity implements View.OnClickListener{
	private EditText mEdt_user_name;
	private EditText mEdt_kaipiao_address;
	private EditText mEdt_kaipiao_bank;
	private EditText mEdt_bank_num;
	private EditText mEdt_shui_num;
	private EditText mEdt_user_phone;
	private EditText mEdt_user_zname;
	
	private String userId;
	private String companyId;
	private Context context;
	/**
	 * Reused for each update request and cleared before it is refilled, so repeated saves send
	 * each key once.
	 */
	private List<NameValuePair> pairs;
	/**
	 * Null when the "companyinfo" extra is absent, in which case setParamas leaves every field
	 * empty.
	 */
	private CompanyInfo companyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_userinfo);
		context = this;
		pairs = new ArrayList<NameValuePair>();
		userId = getIntent().getStringExtra("userid");
		companyId = getIntent().getStringExtra("companyid");
		companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyinfo");
		findView();
	}

	private void findView() {
		findViewById(R.id.lay_rela_company_zhengjian).setOnClickListener(this);
		mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
		mEdt_kaipiao_address = (EditText) findViewById(R.id.edt_kaipiao_address);
		mEdt_kaipiao_bank = (EditText) findViewById(R.id.edt_kaipiao_bank);
		mEdt_bank_num = (EditText) findViewById(R.id.edt_bank_num);
		mEdt_shui_num = (EditText) findViewById(R.id.edt_shui_num);
		mEdt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		mEdt_user_zname = (EditText) findViewById(R.id.edt_user_zname);
		// Called after all lookups, because it writes into the EditTexts assigned above.
		setParamas();
	}
	private void setParamas(){
		if(companyInfo != null){
			mEdt_user_name.setText(companyInfo.getQymc());
			mEdt_kaipiao_address.setText(companyInfo.getKpdz());
			mEdt_kaipiao_bank.setText(companyInfo.getKhyh());
			mEdt_bank_num.setText(companyInfo.getYhzh());
			mEdt_shui_num.setText(companyInfo.getQysh());
			mEdt_user_phone.setText(companyInfo.getTel());
			mEdt_user_zname.setText(companyInfo.getLlr());
		}
	}
	/**
	 * Fetches the company record by id and fills the same seven fields from the nested "qyinfo"
	 * object. If the response has no such object, the form is left unchanged.
	 */
	private void initData(){
		String path = "http://www.shop.example:8080/client/getoneqiyeinfo.html?id="+companyId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				JSONObject json = jsonObject.optJSONObject("qyinfo");
				if(json != null){
					CompanyInfo companyInfo = new CompanyInfo(json);
					mEdt_user_name.setText(companyInfo.getQymc());
					mEdt_kaipiao_address.setText(companyInfo.getKpdz());
					mEdt_kaipiao_bank.setText(companyInfo.getKhyh());
					mEdt_bank_num.setText(companyInfo.getYhzh());
					mEdt_shui_num.setText(companyInfo.getQysh());
					mEdt_user_phone.setText(companyInfo.getTel());
					mEdt_user_zname.setText(companyInfo.getLlr());
				}
			}
		});
		jsonUtil.execute(path);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnHeadBack){
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			String name = mEdt_user_name.getText().toString().trim();
			String address = mEdt_kaipiao_address.getText().toString().trim();
			String bank = mEdt_kaipiao_bank.getText().toString().trim();
			String bank_num = mEdt_bank_num.getText().toString().trim();
			String shui_num = mEdt_shui_num.getText().toString().trim();
			String phone = mEdt_user_phone.getText().toString().trim();
			String user_name = mEdt_user_zname.getText().toString().trim();
			// All seven trimmed fields are required. A single generic toast covers any empty field
			// without naming which one.
			if(name.equals("") || address.equals("") || bank.equals("") || bank_num.equals("") || shui_num.equals("") || phone.equals("") || user_name.equals("")){
				ToastUtil.ShowToast(context, "请完善企业资料");
			} else {
				String path = "http://www.shop.example:8080/client/updateoneqiyeinfo.html";
				pairs.clear();
				pairs.add(new BasicNameValuePair("id", companyId));
				pairs.add(new BasicNameValuePair("qymc", name));
				pairs.add(new BasicNameValuePair("kpdz", address));
				pairs.add(new BasicNameValuePair("khyh", bank));
				pairs.add(new BasicNameValuePair("yhzh", bank_num));
				pairs.add(new BasicNameValuePair("qysh", shui_num));
				pairs.add(new BasicNameValuePair("tel", phone));
				pairs.add(new BasicNameValuePair("llr", user_name));
				AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, pairs, null, false, null, false, "正在修改资料......", new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// On code "1", result code 1 goes back to the caller and the activity
						// finishes. The server's message is shown as a toast after both success
						// and failure. The empty-string concatenation keeps the toast text a
						// string.
						if(jsonObject.optString("code").equals("1")){
							setResult(1);
							finish();
						}
						ToastUtil.ShowToast(context, ""+ jsonObject.optString("message"));
					}
				});
				jsonUtil.execute(path);
			}
		} else if (v.getId() == R.id.lay_rela_company_zhengjian) {
			Intent intent = new Intent(context, CompanyZhengjianActivity.class);
			intent.putExtra("companyid", companyId);
			// The image values come from the CompanyInfo passed in the intent, not from the form,
			// so edits made here don't affect them.
			intent.putExtra("swdjz", companyInfo.getImg_swdjz());
			intent.putExtra("yyzz", companyInfo.getImg_yyzz());
			intent.putExtra("zzdmz", companyInfo.getImg_zzdmz());
			startActivity(intent);
		}
	}
}
