package com.pelronia.tianhong.paynew;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.pelronia.tianhong.utils.ToastUtil;

/**
 * 支付宝支付：把订单交给支付SDK，并提示支付结果
 */
public class AlipayUtil {
	/** 支付成功的结果码 */
	private static final String SUCCESS = "resultStatus={9000}";
	private Activity activity;

	public AlipayUtil(Activity activity) {
		this.activity = activity;
	}

	public void pay(String subject, String body, String price, String orderNo) {
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 支付接口会等待用户操作，须在子线程调用
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.ShowToast(activity, result.contains(SUCCESS) ? "支付成功！" : "支付未完成！");
					}
				});
			}
		}).start();
	}
}
