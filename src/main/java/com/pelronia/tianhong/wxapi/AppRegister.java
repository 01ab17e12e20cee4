/*
 * On each broadcast it receives, creates a WeChat API object for the context and registers
 * Constants.APP_ID with it, ignoring the result.
 */
package com.pelronia.tianhong.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api;

		api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		api.registerApp(Constants.APP_ID);
	}
}
