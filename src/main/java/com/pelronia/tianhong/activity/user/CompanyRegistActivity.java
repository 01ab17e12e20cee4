/*
 * Registers a company account: the user fills in name, phone, password twice and an SMS code, and
 * supplies three document images before the form is uploaded. Requesting a code calls the SMS
 * endpoint, stores the returned code in mVerification and starts a Timer whose ticks reach the UI
 * through handler as a 60-second countdown on the code button. Each image slot records its number
 * in zhengjia, then opens the gallery or camera; the chosen photo is cropped into the file at
 * photoUri and, on return, its path is written into the matching index of upImgPath. Regist sends
 * the fields plus those three paths through UploadUtil, and the parsed reply is posted back to
 * handler as SUCCESS, FAIL or JSON_EXCEPTION.
 */
package com.pelronia.tianhong.activity.user;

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
import android.widget.EditText;
import android.widget.ImageView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.async.UploadUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ProgressUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyRegistActivity extends Activity implements View.OnClickListener {

	private ImageView mImg1, mImg2, mImg3;
	/**
	 * Message what-codes read by handler: TIMER for countdown ticks, the others for registration
	 * outcomes.
	 */
	private static final int TIMER = 101;
	private EditText mEdt_user_name, mEdt_user_phone, mEdt_user_pwd,
			mEdt_user_pwd2, mEdt_verification_code;
	private Button mBtn_get_verification_code;
	private static final int SUCCESS = 110;
	private static final int FAIL = 120;
	private static final int IO_EXCEPTION = 150;
	private static final int JSON_EXCEPTION = 151;
	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	/** 相机拍照标记 */
	private final int PIC_FROM_CAMERA = 1;
	/** 本地照片标记 */
	private final int PIC_FROM＿LOCALPHOTO = 0;
	private String picPath;
	/**
	 * Holds exactly three local paths, index 0 to 2 matching mImg1 to mImg3; findView fills it
	 * with empty strings so indexed replacement works and registration can detect unfilled slots.
	 */
	private ArrayList<String> upImgPath = new ArrayList<String>();
	/**
	 * Area sent with registration, read from preferences on each submit, defaulting to an empty
	 * string.
	 */
	private String address;
	/**
	 * Reused on every submit, so Regist clears it before filling.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	ProgressUtil progressUtil;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * File URI created by doHandlerPhoto; the gallery crop, camera and camera crop all write into
	 * this one file, and onActivityResult reads it back.
	 */
	private Uri photoUri;
	/**
	 * Code returned by the SMS request; while still empty, any non-empty code typed in fails the
	 * comparison on submit.
	 */
	private String mVerification = "";
	private Timer mTimer;
	/**
	 * Seconds left in the countdown; decremented once per tick and reset to 60 when it reaches
	 * zero.
	 */
	private int mTime = 60;
	/**
	 * Which image slot (1, 2 or 3) the pending picker result belongs to; set before the action
	 * sheet opens and read in onActivityResult.
	 */
	private int zhengjia = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(this);
		findView();
	}

	private void findView() {
		// Three placeholders keep indexes 0 to 2 valid for the remove/add replacement in
		// onActivityResult.
		for (int i = 0; i < 3; i++) {
			upImgPath.add("");
		}
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg3 = (ImageView) findViewById(R.id.img3);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		mImg3.setOnClickListener(this);
		mBtn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
		mBtn_get_verification_code.setOnClickListener(this);
		mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
		mEdt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
		mEdt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		mEdt_user_pwd2 = (EditText) findViewById(R.id.edt_user_pwd2);
		mEdt_verification_code = (EditText) findViewById(R.id.edt_verification_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_get_verification_code:
			String mPhone1 = mEdt_user_phone.getText().toString().trim();
			if (mPhone1.equals("")) {
				ToastUtil.ShowToast(context, "请输入手机号码！");
				break;
			}
			if (!Utils.checkMobilePhone(mPhone1)) {
				ToastUtil.ShowToast(context, "手机号码不合法！");
				break;
			}
			sendVerification(mPhone1);
			break;
		case R.id.btn_regist:
			// Checks run in order and stop at the first failure with a toast, so only one problem
			// is reported per tap.
			address = preferencesUtil.getString("userInfoFile", "location", "");
			String mName = mEdt_user_name.getText().toString().trim();
			String mPhone = mEdt_user_phone.getText().toString().trim();
			String mPwd = mEdt_user_pwd.getText().toString().trim();
			String mPwd1 = mEdt_user_pwd2.getText().toString().trim();
			String mVerification_code = mEdt_verification_code.getText()
					.toString().trim();
			if (mName.equals("")) {
				ToastUtil.ShowToast(context, "请输入企业名称！");
				break;
			}
			if (mPhone.equals("")) {
				ToastUtil.ShowToast(context, "请输入手机号码！");
				break;
			}
			if (!Utils.checkMobilePhone(mPhone)) {
				ToastUtil.ShowToast(context, "手机号码不合法！");
				break;
			}
			if (mVerification_code.equals("")) {
				ToastUtil.ShowToast(context, "验证码不能为空！");
				break;
			}
			// Compares against the code stored from the SMS reply rather than sending it for
			// checking first.
			if (!mVerification_code.equals(mVerification)) {
				ToastUtil.ShowToast(context, "验证码不正确！");
				break;
			}
			if (mPwd.equals("")) {
				ToastUtil.ShowToast(context, "请输入密码！");
				break;
			}
			if (!mPwd.equals(mPwd1)) {
				ToastUtil.ShowToast(context, "两次输入密码不一样！");
				break;
			}
			// 三个位置预先以空串占位，未选择的证件仍为空串
			if (upImgPath.size() < 3 || upImgPath.contains("")) {
				ToastUtil.ShowToast(context, "上传三证不全！");
				break;
			}
			Regist(mName, mPwd, mPhone, mVerification_code);
			break;
		case R.id.img1:
			// Each image case records its slot and opens the same two-item sheet; index 0 selects
			// the gallery and index 1 the camera, matching PIC_FROM＿LOCALPHOTO and PIC_FROM_CAMERA
			// in doHandlerPhoto.
			zhengjia = 1;
			String [] sheetTitle = {"相册", "拍照"};
			DialogUtils.showActionSheet(context, sheetTitle, new DialogUtils.ItemCall() {

				@Override
				public void onIndexCall(int index) {
					doHandlerPhoto(index);
				}
			});
			break;
		case R.id.img2:
			zhengjia = 2;
			String [] sheetTitle1 = {"相册", "拍照"};
			DialogUtils.showActionSheet(context, sheetTitle1, new DialogUtils.ItemCall() {

				@Override
				public void onIndexCall(int index) {
					doHandlerPhoto(index);
				}
			});
			break;
		case R.id.img3:
			zhengjia = 3;
			String [] sheetTitle2 = {"相册", "拍照"};
			DialogUtils.showActionSheet(context, sheetTitle2, new DialogUtils.ItemCall() {

				@Override
				public void onIndexCall(int index) {
					doHandlerPhoto(index);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Requests an SMS code for the phone; isreg=1 is sent with it, and a reply code of 3 is shown
	 * as the number already being registered.
	 */
	private void sendVerification(String phone) {
		String path = "http://www.service.example:8080/client/sendsms.html"
				+ "?phone=" + phone+"&isreg=1";
		 Log.d("haha", path);
		// 自定义封装异步请求
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "发送验证码.....",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Code "1" means sent: the button is disabled and a Timer ticks every 1000
						// ms after a 1000 ms delay, each tick decrementing mTime on the timer
						// thread and posting TIMER.
						if (jsonObject.optString("code").equals("1")) {
							mVerification = jsonObject.optString("smscode");
							ToastUtil.ShowToast(context, "发送成功！注意查收！");
							btnIsUnvalid("60秒后重新获取");
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {

								@Override
								public void run() {
									mTime--;
									Message message = new Message();
									message.what = TIMER;
									handler.sendMessage(message);
								}
							}, 1000, 1000);
						} else if (jsonObject.optString("code").equals("3")) {
							btnIsValid();
							ToastUtil.ShowToast(context, "该号码已经注册！");
						} else {
							btnIsValid();
							ToastUtil.ShowToast(context, "发送失败！");
						}
					}
				});
		jsonUtil.execute(path);
	}

	/**
	 * Created with the activity, so its messages run on the main thread; timer ticks and upload
	 * results pass through it before touching views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIMER:
				// After 60 ticks mTime is 0: the timer is cancelled and cleared, the count reset
				// to 60 and the button restored; before that each tick shows the remaining
				// seconds, e.g. 59 after the first.
				if (mTime <= 0) {
					mTimer.cancel();
					mTimer = null;
					mTime = 60;
					btnIsValid();
				} else {
					btnIsUnvalid(mTime + "秒后重新获取");
				}
				break;
			case SUCCESS:
				ToastUtil.ShowToast(context, "注册成功！");
				setResult(1);
				finish();
				break;
			case FAIL:
				// Holds the server's code string, or an empty string when the upload returned
				// null, which falls to the generic failure message.
				String code = (String) msg.obj;
				if (code.equals("0")) {
					ToastUtil.ShowToast(context, "该用户已存在！");
				} else if (code.equals("2")) {
					ToastUtil.ShowToast(context, "参数错误！");
				} else {
					ToastUtil.ShowToast(context, "注册失败！稍后重试！");
				}
				break;
			case IO_EXCEPTION:
				ToastUtil.ShowToast(context, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Enables the code button with its default text and blue background.
	 */
	private void btnIsValid() {
		mBtn_get_verification_code.setClickable(true);
		mBtn_get_verification_code.setEnabled(true);
		mBtn_get_verification_code.setText("获取验证码");
		mBtn_get_verification_code.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_btn_blue));
	}

	/**
	 * Disables the code button and shows the countdown text on a gray background.
	 */
	private void btnIsUnvalid(String btnText) {
		mBtn_get_verification_code.setClickable(false);
		mBtn_get_verification_code.setEnabled(false);
		mBtn_get_verification_code.setText(btnText);
		mBtn_get_verification_code.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.shape_btn_gray));
	}

	/**
	 * Uploads the registration: text fields go in params, and the three image paths are passed to
	 * UploadUtil with the field name szfile.
	 */
	private void Regist(String userName, String pwd, String phone,
			String verification) {
		String path = "http://www.service.example:8080/client/reginqiye.html";
		params.clear();
		params.put("name", userName);
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("area", address);
		params.put("txfile", "");
		params.put("zname", "");
		params.put("code", verification);
		// The progress dialog is hidden as the first step of the upload callback, whatever the
		// outcome.
		progressUtil = new ProgressUtil();
		progressUtil.ShowProgress(context, true, false, "正在注册......");
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.uploadFile(context, upImgPath, "szfile", path, params,
				new UploadUtil.OnUploadProcessListener() {

					@Override
					public void UploadResule(String result) {
						progressUtil.ShowProgress(context, false, false,
								"正在注册......");
						if (result != null) {
							Log.d("Refist", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Only code "1" counts as success; any other value is forwarded as
								// msg.obj so handler can pick the message.
								if (jsonObject.optString("code").equals("1")) {
									Message message = new Message();
									message.what = SUCCESS;
									handler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = FAIL;
									message.obj = jsonObject.optString("code");
									handler.sendMessage(message);
								}
							} catch (JSONException e) {
								Message message = new Message();
									message.what = JSON_EXCEPTION;
								handler.sendMessage(message);
								e.printStackTrace();
							}
						} else {
							Message message = new Message();
							message.what = FAIL;
							message.obj = "";
							handler.sendMessage(message);
						}
					}
				});
	}

	/**
	 * 接收上一个activity返回的信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks return before any state changes, leaving the slot's previous
		// image in place.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Request code 0 covers both the gallery crop and the crop that follows a camera shot, so
		// this branch handles every finished image.
		case 0: // 选择图片
			try {
				if (photoUri != null) {
					String path = photoUri.toString().replace("file://", "");
					// Decoding checks that the crop actually produced a readable image before the
					// path is stored.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						
						// remove then add at the same index replaces the slot's entry while
						// keeping the list at three items.
						if (zhengjia == 1) {
							upImgPath.remove(0);
							upImgPath.add(0, path);
							imageLoader.displayImage("file://" + path, mImg1);
						} else if (zhengjia == 2) {
							upImgPath.remove(1);
							upImgPath.add(1, path);
							imageLoader.displayImage("file://" + path, mImg2);
						} else if (zhengjia == 3) {
							upImgPath.remove(2);
							upImgPath.add(2, path);
							imageLoader.displayImage("file://" + path, mImg3);
						}
					} else {
						// Returns without calling super when the file cannot be decoded.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The camera wrote its full-size photo to photoUri; this starts a crop of that file into
		// itself, whose result comes back as request code 0.
		case 1: // 拍照
			try {
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Prepares a fresh target file and launches the picker: type 0 opens the gallery with crop,
	 * any other value opens the camera.
	 */
	private void doHandlerPhoto(int type) {
		try {
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(), "/tianhong/zhizhao");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// Deletes files in the folder whose paths are not in upImgPath, so images already
			// chosen for other slots survive while abandoned ones are removed.
			File[] files = pictureFileDir.listFiles();
			if (files != null) {
				if (files.length > 0) {
					for (File file : files) {
						if (!upImgPath.contains(file.getPath()))
							file.delete();
					}
				}
			}
			// Timestamped name from getPhotoFileName; the file is created up front so the gallery,
			// camera and crop can write into it.
			File picFile = new File(pictureFileDir, getPhotoFileName());
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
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

	/**
	 * Builds a gallery pick intent carrying the same crop settings as the camera crop.
	 */
	public Intent getCropImageIntent() {
		// 调用Gallery显示本地图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * 设置裁剪参数及输出URI
	 * 
	 * @param intent
	 */
	private void setIntentParams(Intent intent) {
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		// The crop writes its result to photoUri and, with return-data false, does not put a
		// bitmap in the result intent; the image is read back from the file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * Crops the photo already in photoUri, writing over the same file, and requests code 0 so
	 * onActivityResult treats it like a gallery result.
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
	}

	/**
	 * 压缩图片
	 * 
	 * @param imgPahts
	 *            需要处理的图片的path
	 */
	private void compressImg(final ArrayList<String> imgPahts,
			final ImgCall imgCall) {
		// Empties upImgPath and the upload folder, then starts one thread per input path; each
		// thread appends its compressed file's path, so order follows thread completion.
		upImgPath.clear();
		upImgPath.size();
		final File pictureFileDir = new File(
				Environment.getExternalStorageDirectory(), "/tianhong/upload");
		if (!pictureFileDir.exists()) {
			pictureFileDir.mkdirs();
		}
		File[] files = pictureFileDir.listFiles();
		if (files != null) {
			if (files.length > 0) {
				for (File file : files) {
					file.delete();
				}
			}
		}
		for (final String imgPath : imgPahts) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					if (bmp != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int options = 90;
						bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
						// Lowers JPEG quality in steps of 10 from 90 until the size in whole KB is
						// 100 or less; e.g. 240 KB at 90 and 150 KB at 80 give 95 KB at 70, where
						// the loop stops.
						while (baos.toByteArray().length / 1024 > 100) {
							baos.reset();
							options -= 10;
							bmp.compress(Bitmap.CompressFormat.JPEG, options,
									baos);
						}

						// 文件流
						try {

							File picFile = new File(pictureFileDir,
									getPhotoFileName());
							if (!picFile.exists()) {
								picFile.createNewFile();
							}
							FileOutputStream fos = new FileOutputStream(
									picFile);
							// The path is added and the callback is invoked before the bytes are
							// written and the stream closed.
							upImgPath.add(picFile.toString().replace("file://", ""));
							imgCall.imgCallBack(upImgPath);
							fos.write(baos.toByteArray());
							fos.flush();
							fos.close();

							Message message = new Message();
							message.obj = upImgPath;
							handler2.sendMessage(message);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();
		}

	}

	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			upImgPath.size();
		};
	};

	/**
	 * Name is IMG, a 14-digit second-precision timestamp, then a number from 1 to 10, since
	 * (int)(Math.random() * 10) gives 0 to 9 before the +1.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ((int) (Math.random() * 10) + 1) + ".jpg";
	}

	/**
	 * Callback for compressImg, receiving the shared upImgPath list after each file is added.
	 */
	private interface ImgCall {
		void imgCallBack(ArrayList<String> imgPath);
	}

	/**
	 * Cancelling the timer stops ticks from posting TIMER messages after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 关闭界面时停止倒计时
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}
}
