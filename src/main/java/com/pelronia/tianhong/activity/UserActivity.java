/*
 * Shows the account page: the user's name, avatar, points, an unread-message dot and badge counts
 * for orders by status. Taps on its rows open other screens, and most of them send a logged-out
 * user to login instead. Every onResume calls upView, which reloads the login fields from the
 * "userInfoFile" preferences and fetches counts; onClick then reads those fields. Changing the
 * avatar goes from a tap on the head image to an action sheet, then to the camera or gallery with
 * a square crop, then to onActivityResult, which uploads the file. The upload callback posts to
 * the handler so the new image and a toast are shown.
 */
package com.pelronia.tianhong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.IntegralListActivity;
import com.pelronia.tianhong.activity.user.AboutUsActivity;
import com.pelronia.tianhong.activity.user.AddressListActivity;
import com.pelronia.tianhong.activity.user.AfterServiceActivity;
import com.pelronia.tianhong.activity.user.CollectActivity;
import com.pelronia.tianhong.activity.user.CompanyInfoctivity;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.MyMessageActivity;
import com.pelronia.tianhong.activity.user.OrderListActivity2;
import com.pelronia.tianhong.activity.user.PersonInfoActivity;
import com.pelronia.tianhong.activity.user.ShoppingCarActivity;
import com.pelronia.tianhong.activity.user.UserDuihuanListActivity;
import com.pelronia.tianhong.async.ThreadUtils;
import com.pelronia.tianhong.async.UploadUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in findView, so each new clickable row needs both a
 * listener registration there and a case in onClick.
 */
public class UserActivity extends Activity implements View.OnClickListener{
	
	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Read from the "timeFile" preference "time" on each resume and sent as the time parameter of
	 * the count request; if nothing is stored, it falls back to the current time.
	 */
	private long currentTime;
	private boolean isLogin;
	private String userName;
	private String userImg_path;
	private String userId;
	/**
	 * "0" opens the personal info screen and any other value opens the company one; it is only
	 * loaded when logged in.
	 */
	private String isShop;
	
	private TextView mTxt_user_name;
	private TextView mTxt_integral;
	private TextView mTxt_receive_num;//待收货数量
	private TextView mTxt_send_num;//待发货数量
	private TextView mTxt_pay_num;//待付款数量
	private ImageView mImg_unread;
	private ImageView mUserImg;
	private Button mBtn_login_regist;
	private Button mBtn_outLogin;
	private LinearLayout mLayout_head;
	
	/**
	 * Shared by doHandlerPhoto, both crop intents and onActivityResult, so it must be set before
	 * any picker or camera is launched.
	 */
	private Uri photoUri;
	
	/**
	 * Message codes the upload callback sends to the handler.
	 */
	private static final int SUCCESS = 3;
	private static final int FAILURE = 4;
	/**
	 * Request codes for startActivityForResult; code 0 is used for both the gallery crop and the
	 * crop that follows the camera, so both results reach the upload branch.
	 */
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM＿LOCALPHOTO = 0;
	/**
	 * Form fields for the avatar upload, cleared and refilled with uid before each upload.
	 */
	private Map<String, String> param = new LinkedHashMap<String, String>();
	
	/**
	 * Created with no looper argument while the activity is being built, so messages are handled
	 * on the thread that created it, the same one that owns the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Here userImg_path holds the relative imgurl from the server, so the host prefix
				// is added; the saved preference already holds the full URL, which upView displays
				// as is.
				imageLoader.displayImage("http://shop.example:8080/"+userImg_path, mUserImg, options);
				ToastUtil.ShowToast(context, "上传头像成功！");
				break;
			case FAILURE:
				ToastUtil.ShowToast(context, "上传头像失败！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		context=UserActivity.this;
		preferencesUtil=new SharedPreferencesUtil(UserActivity.this);
		// Stub, empty and failed loads all show the default head, so the "" default avatar path
		// shows the placeholder.
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_user_default)
		.showImageForEmptyUri(R.drawable.head_user_default)
		.showImageOnFail(R.drawable.head_user_default)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
		// Views must be bound before onResume, because upView writes to them.
		findView();
	}

	@Override
	protected void onResume() {
		currentTime=preferencesUtil.getLong("timeFile", "time", System.currentTimeMillis());
		// Runs on every return to this screen, so logging in, logging out or editing the profile
		// elsewhere shows up here.
		upView();
		super.onResume();
	}
	private void getUnreadNum(){
		// GET request with uid and the stored time; the response carries points, unread count and
		// three order counts.
		String path="http://shop.example:8080/client/getmyCount.html"+"?uid="+userId+"&time="+currentTime;
		Log.d("haha", path);
		ThreadUtils threadUtils=new ThreadUtils();
		threadUtils.startThread(path, null, new ThreadUtils.OnResultListener() {
			@Override
			public void SUCCESS(String result) {
				try {
					JSONObject json=new JSONObject(result);
					mTxt_integral.setText(json.optString("jf")+"钢珠");
					// optString returns "" for a missing key, so only an explicit "0" hides the
					// dot; a missing msgcount shows it.
					if(json.optString("msgcount").equals("0")){
						mImg_unread.setVisibility(View.GONE);
					}else{
						mImg_unread.setVisibility(View.VISIBLE);
					}
					// ordercount3 fills the to-receive badge, ordercount2 to-send and ordercount1
					// to-pay; e.g. "2" shows a badge reading 2, "0" hides it, and a missing key
					// shows an empty badge.
					if(!json.optString("ordercount3").equals("0")){
						mTxt_receive_num.setVisibility(View.VISIBLE);
						mTxt_receive_num.setText(json.optString("ordercount3"));
					}else{
						mTxt_receive_num.setVisibility(View.GONE);
					}
					if(!json.optString("ordercount2").equals("0")){
						mTxt_send_num.setVisibility(View.VISIBLE);
						mTxt_send_num.setText(json.optString("ordercount2"));
					}else{
						mTxt_send_num.setVisibility(View.GONE);
					}
					if(!json.optString("ordercount1").equals("0")){
						mTxt_pay_num.setVisibility(View.VISIBLE);
						mTxt_pay_num.setText(json.optString("ordercount1"));
					}else{
						mTxt_pay_num.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Failure is ignored, so badges and points keep whatever they showed before.
			@Override
			public void FAIL(String result) {
				
			}
		});
	}
	private void getOrderNum(){
		String path="http://shop.example:8080/client/getmyordercount.html"+"?uid="+userId;
		Log.d("haha", path);
		ThreadUtils threadUtils=new ThreadUtils();
		threadUtils.startThread(path, null, new ThreadUtils.OnResultListener() {
			@Override
			public void SUCCESS(String result) {
				try {
					JSONObject json=new JSONObject(result);
					// Badges only change when code is "1"; any other code leaves them as they
					// were. Keys are count1 to count3, with the same badge mapping as
					// getUnreadNum.
					if(json.optString("code").equals("1")){
						if(!json.optString("count3").equals("0")){
							mTxt_receive_num.setVisibility(View.VISIBLE);
							mTxt_receive_num.setText(json.optString("count3"));
						}else{
							mTxt_receive_num.setVisibility(View.GONE);
						}
						if(!json.optString("count2").equals("0")){
							mTxt_send_num.setVisibility(View.VISIBLE);
							mTxt_send_num.setText(json.optString("count2"));
						}else{
							mTxt_send_num.setVisibility(View.GONE);
						}
						if(!json.optString("count1").equals("0")){
							mTxt_pay_num.setVisibility(View.VISIBLE);
							mTxt_pay_num.setText(json.optString("count1"));
						}else{
							mTxt_pay_num.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void FAIL(String result) {
				
			}
		});
	}
	private void upView(){
		isLogin=preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
		// When logged in, profile fields come from preferences and the counts are fetched in the
		// background while the header and logout button are shown.
		if(isLogin){
			isShop=preferencesUtil.getString("userInfoFile", "isshop", "0");
			userName=preferencesUtil.getString("userInfoFile", "userName", "");
			userImg_path=preferencesUtil.getString("userInfoFile", "userImg", "");
			userId=preferencesUtil.getString("userInfoFile", "userId","");
			getUnreadNum();
			mBtn_login_regist.setVisibility(View.GONE);
			mBtn_outLogin.setVisibility(View.VISIBLE);
			mLayout_head.setVisibility(View.VISIBLE);
			mTxt_user_name.setText(userName);
			// The stored userImg is a full URL (written with the host prefix after an upload), or
			// "" which shows the placeholder.
			imageLoader.displayImage(userImg_path, mUserImg, options);
		}else {
			// The logged-out branch clears userId and resets points and badges, so figures from
			// the previous session do not stay on screen.
			userId="";
			mTxt_integral.setText("0钢珠");
			mBtn_outLogin.setVisibility(View.GONE);
			mBtn_login_regist.setVisibility(View.VISIBLE);
			mLayout_head.setVisibility(View.GONE);
			mTxt_receive_num.setVisibility(View.GONE);
			mTxt_send_num.setVisibility(View.GONE);
			mTxt_pay_num.setVisibility(View.GONE);
		}
	}
	private void getUserIntegral(){
		// Fetches only the points value and writes it with the same suffix that getUnreadNum uses.
		String path="http://shop.example:8080/client/getmycountjf.html"+"?uid="+userId;
		Log.d("", path);
		ThreadUtils threadUtils=new ThreadUtils();
		threadUtils.startThread(path, null, new ThreadUtils.OnResultListener() {
			@Override
			public void SUCCESS(String result) {
				try {
					JSONObject object=new JSONObject(result);
					mTxt_integral.setText(object.optString("jf")+"钢珠");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void FAIL(String result) {
				
			}
		});
	}
	private void findView() {
		mBtn_outLogin=(Button) findViewById(R.id.btn_outlogin);
		mBtn_outLogin.setOnClickListener(this);
		// The logout button and all badges start hidden until upView decides, based on the login
		// state.
		mBtn_outLogin.setVisibility(View.GONE);
		mLayout_head=(LinearLayout) findViewById(R.id.linear_head);
		mTxt_user_name=(TextView) findViewById(R.id.user_name);
		mUserImg=(ImageView) findViewById(R.id.img_head);
		mUserImg.setOnClickListener(this);
		mImg_unread=(ImageView) findViewById(R.id.img_unread);
		mImg_unread.setVisibility(View.GONE);
		mTxt_integral=(TextView) findViewById(R.id.txt_integral);
		mTxt_receive_num=(TextView) findViewById(R.id.txt_receive_num);//待收货数量
		mTxt_send_num=(TextView) findViewById(R.id.txt_send_num);//待发货数量
		mTxt_pay_num=(TextView) findViewById(R.id.txt_pay_num);//待付款数量
		mTxt_receive_num.setVisibility(View.GONE);
		mTxt_send_num.setVisibility(View.GONE);
		mTxt_pay_num.setVisibility(View.GONE);
		mBtn_login_regist=(Button) findViewById(R.id.btn_login_regist);
		mBtn_login_regist.setOnClickListener(this);
		findViewById(R.id.lay_linear_update_userinfo).setOnClickListener(this);
		
		findViewById(R.id.lay_linear_send_order).setOnClickListener(this);
		findViewById(R.id.lay_linear_pay).setOnClickListener(this);
		findViewById(R.id.lay_linear_receive_order).setOnClickListener(this);
		findViewById(R.id.lay_linear_history_order).setOnClickListener(this);
		
		findViewById(R.id.my_collect).setOnClickListener(this);
		findViewById(R.id.my_address).setOnClickListener(this);
		findViewById(R.id.shopping_car).setOnClickListener(this);
		findViewById(R.id.lay_rela_message).setOnClickListener(this);
		
		findViewById(R.id.lay_linear_jifenshop).setOnClickListener(this);
		findViewById(R.id.lay_linear_duihuanjilu).setOnClickListener(this);
		findViewById(R.id.lay_linear_order).setOnClickListener(this);
		
		findViewById(R.id.after_sale_server).setOnClickListener(this);
		findViewById(R.id.lay_linear_aboutus).setOnClickListener(this);
		findViewById(R.id.lay_linear_more).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Messages, points shop, about, after-sale and clear-cache open without a login check; the
		// other rows redirect to LoginActivity when isLogin is false.
		case R.id.lay_rela_message://消息中心
			startActivity(new Intent(context, MyMessageActivity.class));
			break;
		case R.id.img_head://头像图片
			if(isLogin){
				openPopWindow();
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			break;
		case R.id.btn_login_regist://登录注册
			startActivity(new Intent(UserActivity.this, LoginActivity.class));
			break;
		case R.id.lay_linear_update_userinfo://修改用户信息
			if(isLogin){
				// isShop is set whenever isLogin is true, because both are loaded together in
				// upView.
				if(isShop.equals("0")){
					Intent intent=new Intent(context, PersonInfoActivity.class);
					intent.putExtra("userid", userId);
					startActivity(intent);
				}else {
					Intent intent=new Intent(context, CompanyInfoctivity.class);
					intent.putExtra("userid", userId);
					startActivity(intent);
				}
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			break;
		case R.id.lay_linear_order://全部订单
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,OrderListActivity2.class);
				intent.putExtra("userid", userId);
				// Order list status extras: "all" for every order, "0" to pay, "1" to send, "2" to
				// receive, "3" history.
				intent.putExtra("status", "all");
				intent.putExtra("titlename", "我的订单");
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.lay_linear_pay://待付款
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,OrderListActivity2.class);
				intent.putExtra("userid", userId);
				intent.putExtra("status", "0");
				intent.putExtra("titlename", "待付款");
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.lay_linear_send_order://待发货
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,OrderListActivity2.class);
				intent.putExtra("userid", userId);
				intent.putExtra("status", "1");
				intent.putExtra("titlename", "待发货");
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.lay_linear_receive_order://待收货
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,OrderListActivity2.class);
				intent.putExtra("userid", userId);
				intent.putExtra("status", "2");
				intent.putExtra("titlename", "待收货");
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.lay_linear_history_order://历史订单
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,OrderListActivity2.class);
				intent.putExtra("userid", userId);
				intent.putExtra("status", "3");
				intent.putExtra("titlename", "历史订单");
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.my_collect://我的收藏
			if(isLogin){
				startActivity(new Intent(UserActivity.this, CollectActivity.class));
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			break;
		case R.id.shopping_car://购物车
			if(isLogin){
				startActivity(new Intent(UserActivity.this, ShoppingCarActivity.class));
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			break;
		case R.id.my_address://我的地址
			if(isLogin){
				startActivity(new Intent(UserActivity.this,AddressListActivity.class));
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			break;
		case R.id.lay_linear_jifenshop://积分商城
			startActivity(new Intent(UserActivity.this, IntegralListActivity.class));
			break;
		case R.id.lay_linear_duihuanjilu://兑换记录
			if(isLogin){
				Intent intent=new Intent(UserActivity.this,UserDuihuanListActivity.class);
				intent.putExtra("userid", userId);
				startActivity(intent);
			}else{
				startActivity(new Intent(UserActivity.this, LoginActivity.class));
			}
			
			break;
		case R.id.lay_linear_aboutus://关于我们
			Intent intent = new Intent(context, AboutUsActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		case R.id.after_sale_server://售后服务
			Intent intent2 = new Intent(context, AfterServiceActivity.class);
			startActivity(intent2);
			break;
		case R.id.lay_linear_more://清除缓存
			// Clears both the disk and memory image caches, so the avatar is downloaded again on
			// the next display.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			ToastUtil.ShowToast(context, "缓存已清除！");
			break;
		case R.id.btn_outlogin:
			// On confirm, the whole userInfoFile is deleted, isLogin is written back as false, and
			// upView then takes the logged-out branch.
			DialogUtils.alertDialog(context, "确定退出登录吗？", true, new DialogUtils.ReshActivity() {
				@Override
				public void reshActivity() {
					preferencesUtil.deleteShared("userInfoFile");
					preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
					upView() ;
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	//打开选择照片或者拍照界面
	public void openPopWindow(){
		// Sheet index 0 (album) matches PIC_FROM＿LOCALPHOTO and index 1 falls to the camera branch
		// of doHandlerPhoto.
		String[] sheetTitle=new String[]{"相册","拍照"};
		DialogUtils.showActionSheet(context, sheetTitle, new DialogUtils.ItemCall() {
			@Override
			public void onIndexCall(int index) {
				doHandlerPhoto(index);
			}
		});
	}
	//处理图片
	private void doHandlerPhoto(int type) {
		try {
			// A fixed folder on external storage; every file in it is deleted first, so it only
			// ever holds the newest picture.
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(), "/tianhong/head");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File[] files = pictureFileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					f.delete();
				}
			}
			File picFile = new File(pictureFileDir, getPhotoFileName());
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			// Set before launching, because the crop and camera write their output to this URI
			// rather than returning it.
			photoUri = Uri.fromFile(picFile);
			if (type == PIC_FROM＿LOCALPHOTO) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
			ToastUtil.ShowToast(context, "处理图片出现错误");
		}
	}
	//获取图片剪切intent
	public Intent getCropImageIntent() {
		// Gallery picker whose extras ask for the picked image to be cropped.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}
	//设置属性
	private void setIntentParams(Intent intent) {
		// Asks for a 1:1 crop scaled to 600x600 JPEG; return-data false with output set makes the
		// result land in photoUri's file, which is why onActivityResult reads the file and not the
		// returned intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
	//拍照结束后对数据进行剪辑
	private void cropImageUriByTakePhoto() {
		// Crops the camera's photo in place, writing back into the same photoUri, and reuses the
		// gallery request code so the result goes straight to upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, followed by the 14 digits of yyyyMMddHHmmss.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		// Math.random()*10+1 lies in [1, 11), so the cast adds a digit from 1 to 10 before ".jpg".
		return dateFormat.format(date) + (int)(Math.random() * 10+1) + ".jpg";
	}

	/**
	 * 选择图片后，获取图片的路径
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker, camera or crop returns here with nothing uploaded.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			try {
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM＿LOCALPHOTO:
			try {
				param.clear();
				param.put("uid", userId);
				
				String path=null;
				if (photoUri != null) {
					if (photoUri.toString().contains("file://")) {
						path = photoUri.toString().replace("file://", "");
					} else if (photoUri.toString().contains("content:/")) {
						path = photoUri.toString().replace("content:/", "");
					}
					// decodeFile gives null for an empty or undecodable file; then no upload
					// happens and no message is posted.
					final Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						List<String> filePaths= new ArrayList<String>();
						filePaths.add(path);
						UploadUtil uploadUtil = UploadUtil.getInstance();
						// Sends the file as the "txfile" part with uid as a form field.
						uploadUtil.uploadFile(context, filePaths, "txfile", "http://shop.example:8080/client/setuserhead.html", param,
								new UploadUtil.OnUploadProcessListener() {

							@Override
							public void UploadResule(String result) {
								Log.d("", "result=="+result);
								try {
									JSONObject jsonObject=new JSONObject(result);
									// code "1" means success; imgurl is relative, so it is saved
									// with the host prefix for upView, while userImg_path keeps
									// the relative form for the handler.
									if(jsonObject.optString("code").equals("1")){
										userImg_path=jsonObject.optString("imgurl");
										preferencesUtil.putString("userInfoFile", "userImg", "http://shop.example:8080/"+userImg_path);
										Message msg=new Message();
										msg.what=SUCCESS;
										// The callback never touches views itself; it posts to the
										// handler, which updates the UI.
										handler.sendMessage(msg);
									}else {
										Message msg=new Message();
										msg.what=FAILURE;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									// A response that is not JSON is reported as a failure, just
									// like a non-"1" code.
									handler.sendEmptyMessage(FAILURE);
									e.printStackTrace();
								}
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
