package com.pelronia.tianhong.push;

import android.content.Context;

import com.pelronia.tianhong.utils.Utils;

public class ExampleUtil {

	public static boolean isConnected(Context context) {
		return Utils.checkNetStatus(context);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
