/*
 * Lets the user pick personal (type 0, the default) or company (type 1) registration, marks the
 * choice with yes/no images, and then opens the terms screen with that type. When registration
 * finishes, the terms screen returns result 1 and this screen closes as well, unwinding the chain.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelronia.tianhong.R;

public class RegistTypeActivity extends Activity implements View.OnClickListener{
	private Context context;
	private ImageView mImg_geren,mImg_qiye;
	/**
	 * 0 means personal and 1 company; RegistServiceActivity uses the same values to pick the form.
	 */
	private int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_type);
		context=this;
		
		findView();
	}
	private void findView(){
		mImg_geren=(ImageView) findViewById(R.id.img_geren);
		mImg_qiye=(ImageView) findViewById(R.id.img_qiye);
		findViewById(R.id.lay_linear_geren).setOnClickListener(this);
		findViewById(R.id.lay_linear_qiye).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnHeadBack){
			finish();
		}else if(v.getId()==R.id.btn_next){
			Intent intent=new Intent(context, RegistServiceActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, 1);
		}else if(v.getId()==R.id.lay_linear_geren){
			mImg_geren.setImageResource(R.drawable.user_type_yes);
			mImg_qiye.setImageResource(R.drawable.user_type_no);
			type=0;
		}else if(v.getId()==R.id.lay_linear_qiye){
			mImg_geren.setImageResource(R.drawable.user_type_no);
			mImg_qiye.setImageResource(R.drawable.user_type_yes);
			type=1;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 1 means the screens opened from here completed registration.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
