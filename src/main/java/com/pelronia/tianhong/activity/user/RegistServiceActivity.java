/*
 * Shows the service terms in a WebView and lets the user continue registering only after ticking
 * an agree row. initData fetches a JSON object in the background and renders its "context" field
 * as HTML. The agree row flips isSelect and the tick image together. The next button then opens
 * the personal or company form chosen by the type extra. A result code 1 from that form is passed
 * back to the caller and closes this screen.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import org.json.JSONObject;

public class RegistServiceActivity extends Activity implements View.OnClickListener {
	private Context context;
	private WebView view;
	private ImageView mImg_select;
	private boolean isSelect;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_service);

		context = this;
		// Defaults to -1 when the extra is absent, which matches neither branch in onClick, so
		// next then does nothing.
		type=getIntent().getIntExtra("type", -1);
		findView();
		initData();
	}

	private void findView() {
		findViewById(R.id.lay_linear_agree).setOnClickListener(this);
		mImg_select = (ImageView) findViewById(R.id.img_select);
		// Starts hidden to match isSelect's initial false.
		mImg_select.setVisibility(View.GONE);
		
		view = (WebView) findViewById(R.id.webView1);
		WebSettings settings = view.getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		view.setBackgroundColor(0);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
	}
	
	private void initData(){
		String mUrl = "http://www.service-host.example:8080/client/getserviceterms.html";
		
		AsyncTaskJsonUtil util=new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void JSONResult(JSONObject result) {
				// Rendering with a base URL lets relative links in the returned HTML resolve
				// against the server root; a missing "context" key gives an empty page.
				view.loadDataWithBaseURL("http://www.service-host.example:8080/", result.optString("context"), "text/html", "UTF-8", "");
			}
		});
		util.execute(mUrl);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {
			finish();
		} else if (v.getId() == R.id.lay_linear_agree) {
			// Visibility and isSelect change together so the tick shown always reflects the flag
			// btn_next checks.
			if (isSelect) {
				mImg_select.setVisibility(View.GONE);
				isSelect = false;
			} else {
				mImg_select.setVisibility(View.VISIBLE);
				isSelect = true;
			}
		} else if (v.getId() == R.id.btn_next) {
			if (!isSelect) {
				// Shows a toast asking the user to agree to the terms.
				ToastUtil.ShowToast(context, "请选择同意条款");
			} else {
				if(type==0){
					Intent intent=new Intent(context, PersonRegistActivity.class);
					startActivityForResult(intent,1);
				}else if(type==1){
					Intent intent=new Intent(context, CompanyRegistActivity.class);
					startActivityForResult(intent,1);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1 with result 1, a finished registration, is passed up; other results leave
		// the user on the terms page.
		if (resultCode == 1 && requestCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
