/*
 * Shows the given message as a short-duration Toast in the given context.
 */
package com.pelronia.tianhong.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * <p>类描述：显示消息提示的方法</p>
 */
public class ToastUtil {

	public static void ShowToast(Context context,String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
