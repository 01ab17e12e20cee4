/*
 * First step of a custom search: reads four text fields, requires each to be non-empty after
 * trimming, and starts CustomPicSearchActivity with them and the user id, waiting for a result.
 * When that screen returns result code 1 after a successful upload, this one finishes too, so both
 * screens close together.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.utils.ToastUtil;

public class CustomSearchActivity extends Activity implements View.OnClickListener{

	private Context context;
	private EditText mEdt_inside_diameter;
	private EditText mEdt_outside_diameter;
	private EditText mEdt_product_thickness;
	private EditText mEdt_product_detail;
	// 用户id
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_search);
		context = this;
		// The user id is only forwarded to the next screen.
		userId = getIntent().getStringExtra("userid");
		findView();
	}
	// 初始化控件
	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mEdt_inside_diameter = (EditText) findViewById(R.id.edt_inside_diameter);
		mEdt_outside_diameter = (EditText) findViewById(R.id.edt_outside_diameter);
		mEdt_product_thickness = (EditText) findViewById(R.id.edt_product_thickness);
		mEdt_product_detail = (EditText) findViewById(R.id.edt_product_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_next:
			String nj = mEdt_inside_diameter.getText().toString().trim();
			String wj = mEdt_outside_diameter.getText().toString().trim();
			String hd = mEdt_product_thickness.getText().toString().trim();
			String detail = mEdt_product_detail.getText().toString().trim();
			// Fields are checked in order and only the first empty one is reported.
			if (nj.equals("")) {
				ToastUtil.ShowToast(context, "请输入内径");
			} else if (wj.equals("")) {
				ToastUtil.ShowToast(context, "请输入外径");
			} else if (hd.equals("")) {
				ToastUtil.ShowToast(context, "请输入厚度");
			} else if (detail.equals("")) {
				ToastUtil.ShowToast(context, "请输入产品详情");
			} else {
				Intent intent = new Intent(context, CustomPicSearchActivity.class);
				intent.putExtra("nj", nj);
				intent.putExtra("wj", wj);
				intent.putExtra("hd", hd);
				intent.putExtra("detail", detail);
				intent.putExtra("userid", userId);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {

			// Only a successful upload sets result code 1; leaving the next screen any other way
			// gives RESULT_CANCELED, which is 0, and this screen stays open.
			if (resultCode == 1) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
