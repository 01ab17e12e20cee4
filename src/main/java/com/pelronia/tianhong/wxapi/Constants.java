package com.pelronia.tianhong.wxapi;

/**
 * 
 * 项目中需要变更的参数
 */
public class Constants {
	
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";

	// API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";
	
	// 接收微信支付异步通知回调地址
	public static final String notify_url = "http://www.shop.example:8080/wxpay/notify_url.jsp";
}
