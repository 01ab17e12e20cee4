/*
 * Shows an HTML page fetched from the server in a WebView; the int extra "flag" picks the title
 * and source. A flag of 1 selects the after-sales page, and any other value, or a missing extra
 * (default -1), selects the about page. onCreate picks the title and URL, then findView sets the
 * title and configures the WebView. initData then fetches JSON and loads its "context" field as
 * HTML. findView must run before initData so that view is assigned when the callback uses it.
 */
package com.pelronia.tianhong.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;

import org.json.JSONObject;

/**
 * @类描述：个人中心基本信息界面--关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	/**标题名称*/
	private String titlename;
	private Context context;
	private WebView view;
	/**打开本类标记;1为售后服务，其他为关于我们*/
	private int flag;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		context = this;
		flag = getIntent().getIntExtra("flag", -1);
		String path = null;
		if(flag == 1){
			titlename = "售后服务";
			path = "http://www.shop.example:8080/client/getshfw.html";
		}else {
			titlename = "关于我们";
			path = "http://www.shop.example:8080/client/getabout.html";
		}
		
		findView();
		initData(path);
	}

	private void findView() {
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		
		((TextView)findViewById(R.id.txt_title_name)).setText(titlename);
		
		view = (WebView) this.findViewById(R.id.webView1);
		WebSettings settings = view.getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		view.setBackgroundColor(0);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	private void initData(String path){
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在加载.....", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void JSONResult(JSONObject jsonObject) {
				if (!jsonObject.optString("context").equals("")) {
					// The HTML is loaded with the server root as its base URL, so relative links
					// and images resolve against it. An empty "context" leaves the WebView blank.
					view.loadDataWithBaseURL("http://www.shop.example:8080/", jsonObject.optString("context"), "text/html", "UTF-8", "");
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
		default:
			break;
		}
	}
}
