/*
 * Shows a pushed message as a web page. It reads the "content" extra from the launching intent and
 * loads it into a transparent, JavaScript-enabled, single-column WebView, but only when it is an
 * http or https URL. The header back button and the back key both just finish the activity, so the
 * WebView's page history is never stepped back through.
 */
package com.pelronia.tianhong.push;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;

import com.pelronia.tianhong.R;

public class MessageActivity extends Activity implements OnClickListener{
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push_message);
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webView1);
		
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(false);// 不使用viewport宽度
		settings.setLoadWithOverviewMode(true);// 自适应屏幕
		// 能够和js交互
		settings.setJavaScriptEnabled(true);
		// 支持缩放
		settings.setSupportZoom(true);
		// 设置webview背景色
		webView.setBackgroundColor(Color.TRANSPARENT);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		
		String contents = getIntent().getStringExtra("content");
		if(contents!=null && isWebUrl(contents)){
			// 加载需要显示的网页
			 webView.loadUrl( contents);
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	        switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_BACK:
	            // Closes on key down only; the key-up event falls through to the default handling.
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                finish();
	                return true;
	            }
	            break;
	   
	        default:
	            return super.dispatchKeyEvent(event);
	        }
	        return super.dispatchKeyEvent(event);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		}
	}

}
