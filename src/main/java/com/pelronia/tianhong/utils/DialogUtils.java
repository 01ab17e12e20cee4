package com.pelronia.tianhong.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/** 点击确定后的回调 */
	public interface ReshActivity {
		void reshActivity();
	}

	/** 列表选择的回调，index从0开始 */
	public interface ItemCall {
		void onIndexCall(int index);
	}

	/**
	 * 提示框，确定时回调（cb可为null），isCancel为true时带取消按钮
	 */
	public static void alertDialog(Context context, String message, boolean isCancel, final ReshActivity cb) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cb != null)
							cb.reshActivity();
					}
				});
		if (isCancel)
			builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 确认框（确定、取消）
	 */
	public static void AlertDialogUtil(Context context, String message, ReshActivity cb) {
		alertDialog(context, message, true, cb);
	}

	/**
	 * 底部操作菜单，取消时不回调
	 */
	public static void showActionSheet(Context context, String[] items, ItemCall cb) {
		listDialog(context, items, cb).setNegativeButton("取消", null).show();
	}

	/**
	 * 带标题的列表框
	 */
	public static void popDialog(Context context, String title, String[] items, ItemCall cb) {
		listDialog(context, items, cb).setTitle(title).show();
	}

	private static AlertDialog.Builder listDialog(Context context, String[] items, final ItemCall cb) {
		return new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cb.onIndexCall(which);
			}
		});
	}
}
