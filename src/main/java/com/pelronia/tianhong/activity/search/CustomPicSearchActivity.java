/*
 * Lets the user attach two images to a custom search, either picked from the gallery with a crop
 * request or taken with the camera and then cropped, and uploads them with the size and detail
 * values from the launching Intent. The chosen file paths are kept in imgPaths, whose order maps
 * to the two preview slots mImg_1 and mImg_2. Each pick first creates an empty target file and
 * stores its Uri in photoUri, and onActivityResult later decodes that file and adds its path.
 * Submitting needs two images; upLoadParames passes the paths and form values to UploadUtil, whose
 * listener parses the reply and posts a code to handler, which hides the progress and reports the
 * outcome.
 */
package com.pelronia.tianhong.activity.search;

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
import android.widget.ImageView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.UploadUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ProgressUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPicSearchActivity extends Activity implements View.OnClickListener {

	private Context context;
	/**
	 * Message codes the upload listener posts to handler, one for each outcome of parsing the
	 * server reply.
	 */
	private final static int SUCCESS = 3;
	private final static int FAILURE = 4;
	private final static int JSON_EXCEPTION = 5;
	private ImageView mImg_1;
	private ImageView mImg_2;
	// 拍照
	private final int PIC_FROM_CAMERA = 1;
	// 本地相册
	private final int PIC_FROM＿LOCALPHOTO = 0;
	/**
	 * Target file for the current pick; replaced on every doHandlerPhoto call and read back by the
	 * crop request and onActivityResult.
	 */
	private Uri photoUri;
	/**
	 * Paths in slot order: index 0 is shown in mImg_1 and index 1 in mImg_2.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 进度工具类
	private ProgressUtil progressUtil;
	// 提交用户id、尺寸及详情等信息
	private Map<String, String> parames;
	// 内径
	private String nj;
	// 外径
	private String wj;
	// 厚度
	private String hd;
	// 先前页面填好的详情
	private String detail;
	// 用户id
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_pic_search);
		context = this;
		imageLoader = ImageLoader.getInstance();
		// The pic_pre placeholder is shown while loading, for an empty uri and on failure, so an
		// empty slot and a failed load look the same.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_pre)
				.showImageForEmptyUri(R.drawable.pic_pre).showImageOnFail(R.drawable.pic_pre).cacheInMemory(true).build();
		
		progressUtil = new ProgressUtil();
		parames = new HashMap<String, String>();
		
		// Values entered on the previous screen, forwarded unchanged to the upload; a missing
		// extra gives null.
		nj = getIntent().getStringExtra("nj");
		wj = getIntent().getStringExtra("wj");
		hd = getIntent().getStringExtra("hd");
		detail = getIntent().getStringExtra("detail");
		userId = getIntent().getStringExtra("userid");
		
		findView();
	}
	
	// 初始化控件
	private void findView() {
		mImg_1 = (ImageView) findViewById(R.id.img_1);
		mImg_2 = (ImageView) findViewById(R.id.img_2);
		// Tapping a slot asks to delete the image shown there.
		mImg_1.setOnClickListener(this);
		mImg_2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {
			finish();
		} else if (v.getId() == R.id.btn_add_pic) {
			// Two is the limit because there are only two preview slots.
			if (imgPaths.size() >= 2) {
				ToastUtil.ShowToast(context, "您最多可选择两张图片");
			} else {
				openPopWindow();
			}
		} else if (v.getId() == R.id.btn_submit) {
			if (imgPaths.size() < 2) {
				ToastUtil.ShowToast(context, "请选择两张图片");
			} else {
				// Cleared and refilled on every submit so a retry after a failure sends the
				// current values under the keys id, nj, wj, hd and xq.
				parames.clear();
				parames.put("id", userId);
				parames.put("nj", nj);
				parames.put("wj", wj);
				parames.put("hd", hd);
				parames.put("xq", detail);
				
				upLoadParames();
			}
		} else if (v.getId() == R.id.img_1) {
			if (imgPaths.size() > 0) {
				DialogUtils.alertDialog(context, "确定删除该图片吗？", true, new DialogUtils.ReshActivity() {
					@Override
					public void reshActivity() {
						// Removing index 0 shifts the second path into index 0, so it is redrawn
						// in slot 1 and slot 2 is reset; e.g. [a, b] becomes [b], with b in mImg_1
						// and the placeholder in mImg_2.
						imgPaths.remove(0);
						mImg_1.setImageResource(R.drawable.pic_pre);
						// 第二张前移到第一格
						if (imgPaths.size() > 0) {
							imageLoader.displayImage("file://" + imgPaths.get(0), mImg_1, options);
							mImg_2.setImageResource(R.drawable.pic_pre);
						}
					}
				});
			}
		} else if (v.getId() == R.id.img_2) {
			// Slot 2 holds an image only when two paths exist.
			if (imgPaths.size() > 1) {
				DialogUtils.alertDialog(context, "确定删除该图片吗？", true, new DialogUtils.ReshActivity() {
					@Override
					public void reshActivity() {
						imgPaths.remove(1);
						mImg_2.setImageResource(R.drawable.pic_pre);
					}
				});
			}
		}
	}
	
	// 实现手机连接服务器，上传图片和参数
	private void upLoadParames() {
		// The progress shown here is hidden again in each handled case of handler.
		progressUtil.ShowProgress(context, true, false, "正在上传......");
		UploadUtil uploadUtil = UploadUtil.getInstance();
		// Images go under the field name "img", together with the values in parames.
		uploadUtil.uploadFile(context, imgPaths, "img","http://www.shop.example:8080/client/upcustomsearchandroid.html",
				parames, new UploadUtil.OnUploadProcessListener() {
					@Override
					public void UploadResule(String result) {
						Log.d("", "result==" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// optString returns an empty string when "code" is missing, so only a
							// code of exactly "1" counts as success.
							if (jsonObject.optString("code").equals("1")) {
								// Outcomes are posted to handler rather than touching views inside
								// the listener.
								Message message = new Message();
								message.what = SUCCESS;
								handler.sendMessage(message);
							} else {
								Message message = new Message();
								message.what = FAILURE;
								handler.sendMessage(message);
							}
						} catch (final JSONException e1) {
							Message message = new Message();
							message.what = JSON_EXCEPTION;
							handler.sendMessage(message);
							e1.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * main looper whatever thread posts to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SUCCESS:
				progressUtil.ShowProgress(context, false, false, "正在上传......");
				DialogUtils.alertDialog(context, "上传成功", false,
						new DialogUtils.ReshActivity() {
							@Override
							public void reshActivity() {
								// Result code 1 tells CustomSearchActivity to close as well.
								setResult(1);
								finish();
							}
						});
				break;
			
			case FAILURE:
				progressUtil.ShowProgress(context, false, false, "正在上传......");
				ToastUtil.ShowToast(context, "上传失败！");
				break;
			
			case JSON_EXCEPTION:
				progressUtil.ShowProgress(context, false, false, "正在上传......");
				ToastUtil.ShowToast(context, "数据解析异常！");
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * <p>弹出选择相册或拍照的菜单</p>
	 */
	public void openPopWindow() {
		// Index 0 is the gallery and index 1 the camera, matching the two request codes used in
		// doHandlerPhoto.
		String[] sheetTitle = {"相册", "拍照"};
		
		DialogUtils.showActionSheet(context, sheetTitle, new DialogUtils.ItemCall() {
			@Override
			public void onIndexCall(int index) {
				doHandlerPhoto(index);
			}
		});
	}
	
	private void doHandlerPhoto(int type) {
		try {
			// Get SD CardDirectory path
			File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/tianhong/product");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File[] files = pictureFileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
				}
			}
			// A fresh empty file is made for every pick, so each image keeps its own path.
			File picFile = new File(pictureFileDir, getPhotoFileName());
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			
			// Set before either Intent is built, so the gallery crop and the camera both write
			// into this file.
			photoUri = Uri.fromFile(picFile);
			// Any index other than 0 takes the camera path.
			if (type == PIC_FROM＿LOCALPHOTO) {
				
				Intent intent = getCropImageIntent();
				startActivityForResult(intent,PIC_FROM＿LOCALPHOTO);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);

			}
		} catch (Exception e) {
			// Any failure, such as createNewFile throwing, only shows a toast and starts no
			// picker.
			Log.i("HandlerPicError", "处理图片出现错误");
			ToastUtil.ShowToast(context, "处理图片出现错误");
		}
	}
	
	// 获取打开图库的Intent
	public Intent getCropImageIntent() {
		// The crop extras make the picked image come back cropped into photoUri under request code
		// PIC_FROM＿LOCALPHOTO.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}
	
	// 设置裁剪参数
	private void setIntentParams(Intent intent) {
		// Asks for a square 600 by 600 JPEG written to photoUri; with return-data false the result
		// is read from that file, not from the returned Intent.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
	
	// 裁剪图片
	private void cropImageUriByTakePhoto() {
		// The photo already sits in photoUri; the crop reads it and writes back to the same Uri,
		// and it uses the gallery request code so both paths end in the same branch of
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
	}

	// 保存拍照保存图片的命名方式
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		// Literal IMG, fourteen date-time digits, then a number from 1 to 10, since
		// Math.random()*10 truncates to 0 through 9 before adding 1.
		return dateFormat.format(date) + ((int) (Math.random() * 10) + 1) + ".jpg";

	}
	
	// 处理拍照／选取相册得到的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop adds nothing, and its empty file stays on disk.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 相册
		case PIC_FROM＿LOCALPHOTO:
			try {
				if (null != photoUri) {
					String path = null;
					if (photoUri.toString().contains("file://")) {
						path = photoUri.toString().replace("file://", "");
					} else if (photoUri.toString().contains("content:/")) {
						path = photoUri.toString().replace("content:/", "");
					}
					// decodeFile returns null for an empty or non-image file, so a crop that wrote
					// nothing adds no path.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (null != bitmap) {
						imgPaths.add(path);
						// The list size decides which slots are redrawn after the new path is
						// added.
						if (imgPaths.size() == 1) {
							imageLoader.displayImage("file://" + imgPaths.get(0), mImg_1, options);
						}
						if (imgPaths.size() == 2) {
							imageLoader.displayImage("file://" + imgPaths.get(0), mImg_1, options);
							imageLoader.displayImage("file://" + imgPaths.get(1), mImg_2, options);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 拍照
		case PIC_FROM_CAMERA:
			try {
                // A finished photo is sent on to cropping before it is added.
                cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
