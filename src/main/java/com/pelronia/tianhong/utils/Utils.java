/*
 * Static helpers: a network check, a mobile number format check, and dip-to-pixel conversion.
 */
package com.pelronia.tianhong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用工具方法
 */
public class Utils {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 大陆手机号：1开头的11位数字
	 */
	public static boolean checkMobilePhone(String phone) {
		// matches must cover the whole string, so spaces or a twelfth digit fail; null gives
		// false.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static int dipTopx(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
