/*
 * Shows a modal dialog in which the user picks a quantity with minus and plus buttons or by
 * typing, starting from the text given to the constructor. The field num tracks the value, and the
 * text watcher and both buttons update it. The OK button hands the views to a BtnCallBack and then
 * closes the dialog, so the caller reads the chosen number from the EditText.
 */
package com.pelronia.tianhong.activity.user.bean;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelronia.tianhong.R;

public class DialogNumUtils {
	private Context context;
	/**
	 * Starts at 1 and is not set from productNum: the initial setText runs before the watcher is
	 * attached, so num changes only after an edit or a button press.
	 */
	private int num = 1;
	private String productNum;
	public DialogNumUtils(Context context,String productNum){
	this.context = context;
		this.productNum = productNum;
	}
	public void showDialogNum(final BtnCallBack btnCallBack){
		final Dialog dialog = new Dialog(context,R.style.alert_dialog);
		dialog.setContentView(R.layout.dialog_num_select);
		final Button mBtn_sub = (Button) dialog.findViewById(R.id.btn_product_sub);
		final Button mBtn_add = (Button) dialog.findViewById(R.id.btn_product_add);
		final EditText mEdt_num = (EditText) dialog.findViewById(R.id.edt_product_num);
		mEdt_num.setText(productNum);
		Button mBtn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		Button mBtn_ok = (Button) dialog.findViewById(R.id.btn_ok);

		mEdt_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!editable.toString().trim().equals("")) {
					num = Integer.valueOf(editable.toString().trim());
				}else{
					// An empty field is reset to 1. This setText calls afterTextChanged again, and
					// that second pass parses "1".
					mEdt_num.setText("1");
					num = 1;
				}
			}
		});

		mBtn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num = Integer.valueOf(mEdt_num.getText().toString().trim());
				// Keeps the value at least 1: "3" becomes 2, while "1" stays 1.
				if (num > 1) {
					num--;
				}
				mEdt_num.setText(String.valueOf(num));
			}
		});
		mBtn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num = Integer.valueOf(mEdt_num.getText().toString().trim());
				num++;
				mEdt_num.setText(String.valueOf(num));
			}
		});
		mBtn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		mBtn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the views rather than num, so the result is whatever text the EditText
				// holds at this moment.
				btnCallBack.btnCallBack(mBtn_add,mBtn_sub,mEdt_num);
				dialog.cancel();
			}
		});
		// With cancelable off, the back key does not close the dialog; only the cancel and OK
		// buttons do.
		dialog.setCancelable(false);
		dialog.show();
	}

	public  interface BtnCallBack{
		void btnCallBack(Button addBtn,Button subBtn,EditText numEdit);
	}
}
