package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.CompanyInfo;
import com.pelronia.tianhong.activity.user.bean.UserInfoBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择公司信息：返回companyid和companyname，结果码1
 */
public class CompanyListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
	private ListView mList_qiye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_list);
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		mList_qiye = (ListView) findViewById(R.id.list_qiye);
		mList_qiye.setOnItemClickListener(this);
		String path = "http://www.shop.example:8080/client/getuserinfo.html?id=" + getIntent().getStringExtra("userid");
		new AsyncTaskJsonUtil(this, null, null, false, null, false, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject object) {
						companys = new UserInfoBean(object).getQiyeinfo();
						List<String> names = new ArrayList<String>();
						for (CompanyInfo info : companys)
							names.add(info.getQymc());
						mList_qiye.setAdapter(new ArrayAdapter<String>(CompanyListActivity.this,
								R.layout.adapter_brand_search, names));
					}
				}).execute(path);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("companyid", companys.get(position).getId());
		intent.putExtra("companyname", companys.get(position).getQymc());
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
