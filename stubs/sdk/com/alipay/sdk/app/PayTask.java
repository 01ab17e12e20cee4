/*
 * Stand-in for the Alipay payment SDK (billing is not rebuilt): this device has no payment
 * service, so every payment ends unpaid with result status 4000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={没有可用的支付服务};result={}";
	}
}
