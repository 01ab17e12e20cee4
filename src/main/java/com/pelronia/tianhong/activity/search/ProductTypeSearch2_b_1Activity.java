/*
 * Lets the user narrow a product type search by typing inside diameter, outside diameter and wall
 * thickness and by picking one option in each of five category grids, then hands all of it to
 * AdvancedSearchActivity. onCreate reads the screen width and the name and id extras, binds the
 * views, then starts a request whose JSON callback fills the five grids and stores pid. Each grid
 * adapter reports a chosen id through IdCall into its own field. When next is pressed, onClick
 * gathers the texts and those fields into a SearchParamBean.
 */
package com.pelronia.tianhong.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.BcjAdater;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.IdCall;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.JdAdapter;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.MfqAdapter;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.YxAdapter;
import com.pelronia.tianhong.activity.search.bean.ProductTypeAdapter.YzAdapter;
import com.pelronia.tianhong.activity.search.bean.ProductTypeSearchListBean;
import com.pelronia.tianhong.activity.search.bean.SearchParamBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import org.json.JSONObject;

public class ProductTypeSearch2_b_1Activity extends Activity implements
		OnClickListener {
	private Context context;
	private String titleName; // 标题的文字
	private String id; // 品牌分类id

	private EditText mEdt_inside_diameter;// 内径大小
	private EditText mEdt_outside_diameter;// 外径大小
	private EditText mEdt_product_thickness;// 产品壁厚
	private String mInside_diameter; // 内径
	private String mOutside_diameter;// 外径
	private String mProduct_thickness;// 壁厚
	/**
	 * Each selection field starts as an empty string, so a category the user never picks is sent
	 * as "" rather than null.
	 */
	private String mMfq = "";// 密封圈
	private String mJd = "";// 尖端
	private String mYx = "";
	private String mYz = "";
	private String mBcj = "";// 筋
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private GridView gridView4;
	private GridView gridView5;
	/**
	 * Screen width in pixels from onCreate, handed to ProductTypeAdapter.setType before the grid
	 * adapters are built.
	 */
	private int width; // 屏幕宽度

	/**
	 * Message codes for handler; each code maps to its own toast text.
	 */
	private final static int IO_EXCEPTION = 1; // IO异常
	private final static int JSON_EXCEPTION = 2; // JSON解析异常

	/**
	 * Stays null until the request callback has run, so pressing next before loading finishes
	 * builds SearchParamBean with a null pid.
	 */
	private String pid; // 请求数据json中返回的pid
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_2_b_1);
		// 设置界面适配
		DisplayMetrics metric = getResources().getDisplayMetrics();
		width = metric.widthPixels; // 屏幕宽度
		// 接收传递数据
		titleName = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");

		// findView shows titleName and initData puts id into the request, so both extras are read
		// first; width is likewise set before initData hands it to the adapter.
		findView();
		initData();
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		// 标题栏文字
		TextView titleText = (TextView) findViewById(R.id.txt_title_name);
		titleText.setText(titleName);
		mEdt_inside_diameter = (EditText) findViewById(R.id.edt_inside_diameter);// 内径大小
		mEdt_outside_diameter = (EditText) findViewById(R.id.edt_outside_diameter);// 外径大小
		mEdt_product_thickness = (EditText) findViewById(R.id.edt_product_thickness);// 壁厚
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		gridView3 = (GridView) findViewById(R.id.gridView3);
		gridView4 = (GridView) findViewById(R.id.gridView4);
		gridView5 = (GridView) findViewById(R.id.gridView5);
	}

	private void initData() {
		String path = "http://www.shop.example:8080/client/"
				+ "gettypesearchinfo.html?pid=" + id; // 路径
		Log.d("", path);
		// The grids are filled only inside this callback, so they stay empty until the JSON
		// response arrives.
		AsyncTaskJsonUtil asyncTaskJsonUtil = new AsyncTaskJsonUtil(context,
				null, null, false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Parses the response into pid and the five option lists that feed the
						// grids below.
						ProductTypeSearchListBean typeBaen = new ProductTypeSearchListBean(
								jsonObject);
						pid = typeBaen.getPid(); // 获取产品品牌的 pid
						ProductTypeAdapter mAdapter = new ProductTypeAdapter();
						// Gets the context and the width from onCreate before the five nested
						// adapters are created; this instance itself is not set on any grid.
						mAdapter.setType(context, width); // 设置type,屏幕宽
						// 5种分类，选中项的id保存到对应字段
						gridView1.setAdapter(new MfqAdapter(typeBaen.getMfq(),
								new IdCall() {

									@Override
									public void TypeId(String id) {
										// The parameter id shadows the activity's brand category
										// id, so only the selection field changes; a later pick
										// replaces an earlier one.
										mMfq = id;
									}
								}));
						gridView2.setAdapter(new BcjAdater(
								typeBaen.getBcj(), new IdCall() {

									@Override
									public void TypeId(String id) {
										mBcj = id;
									}
								}));
						gridView3.setAdapter(
								new YxAdapter(typeBaen.getYx(),
								new IdCall() {

									@Override
									public void TypeId(String id) {
										mYx = id;
									}
								}));
						gridView4.setAdapter(
								new JdAdapter(typeBaen.getJd(),
								new IdCall() {

									@Override
									public void TypeId(String id) {
										mJd = id;
									}
								}));
						gridView5.setAdapter(new YzAdapter(typeBaen.getYz(),
								new IdCall() {

									@Override
									public void TypeId(String id) {
										mYz = id;
									}
								}));
					}
				});
		asyncTaskJsonUtil.execute(path);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnHeadBack:
			finish();
			break;
		// 下一步
		case R.id.btn_next:
			// Text is read and trimmed at press time, so an untouched field is sent as an empty
			// string.
			mInside_diameter = mEdt_inside_diameter.getText().toString().trim();
			mOutside_diameter = mEdt_outside_diameter.getText().toString()
					.trim();
			mProduct_thickness = mEdt_product_thickness.getText().toString()
					.trim();
			// Argument order must match the SearchParamBean constructor: pid, the three sizes,
			// then mBcj, mMfq, mYx, mJd, mYz, which differs from the grid order.
			SearchParamBean pararmBean = new SearchParamBean(pid,
					mInside_diameter, mOutside_diameter, mProduct_thickness,
					mBcj, mMfq, mYx, mJd, mYz);

			String path = "http://www.shop.example:8080/client/"
					+ "gettypesearchre2.html";
			Intent intent = new Intent(context, AdvancedSearchActivity.class);
			// searchtype 2, the result path and the bean are the extras AdvancedSearchActivity
			// receives for this search.
			intent.putExtra("searchtype", 2);
			intent.putExtra("path", path);
			// putExtra accepts the bean only because SearchParamBean is Parcelable or
			// Serializable.
			intent.putExtra("parambean", pararmBean);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Shows a toast for the IO_EXCEPTION and JSON_EXCEPTION codes and ignores any other what
	 * value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(context, "网络异常！");
				break;

			case JSON_EXCEPTION:
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;

			}

		};
	};
}
