/*
 * Registers the app with the WeChat API under Constants.APP_ID and checks that WeChat is
 * installed, off the main thread. Back on the main thread it toasts either the order number and
 * price to pay, or a not-installed message.
 */
package com.pelronia.tianhong.wxapi;

import android.content.Context;
import android.os.AsyncTask;

import com.pelronia.tianhong.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：须先注册到微信且本机装有微信，否则订单不能支付
 */
public class GetPrepayIdTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private String orderNo;
	private String price;

	public GetPrepayIdTask(Context context, String orderNo, String price) {
		this.context = context;
		this.orderNo = orderNo;
		this.price = price;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		// && short-circuits, so the install check runs only after registration succeeds; a failed
		// registration also ends in the not-installed toast.
		return api.registerApp(Constants.APP_ID) && api.isWXAppInstalled();
	}

	@Override
	protected void onPostExecute(Boolean ready) {
		if (ready)
			ToastUtil.ShowToast(context, "请在微信中支付订单" + orderNo + "：￥" + price);
		else
			ToastUtil.ShowToast(context, "未安装微信，支付未完成！");
	}
}
