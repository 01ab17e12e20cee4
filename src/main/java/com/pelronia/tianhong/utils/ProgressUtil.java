/*
 * Shows a ProgressDialog when show is true and dismisses it when show is false. The field is what
 * connects the two calls, so hiding only works on this same instance, and hiding before any show
 * does nothing.
 */
package com.pelronia.tianhong.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框，显示和关闭使用同一个实例
 */
public class ProgressUtil {
	private ProgressDialog progressDialog;

	public void ShowProgress(Context context, boolean show, boolean cancelable, String message) {
		if (show) {
			// Each show builds a new dialog and stores it in the field, so a later hide dismisses
			// the most recent one.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(cancelable);
			progressDialog.show();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
