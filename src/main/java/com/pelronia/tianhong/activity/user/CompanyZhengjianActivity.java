/*
 * Lets the user replace three company certificate images: it first shows the copies already on the
 * server, then uploads a new one picked from the gallery or taken with the camera. Tapping a row
 * records which certificate is meant in type and opens a two-item action sheet. doHandlerPhoto
 * empties a working folder, creates a fresh empty file, keeps its Uri in photoUri and starts the
 * gallery or the camera. onActivityResult turns the result into a local path in upPath, checks
 * that it decodes as a bitmap and hands it to upLodaZhengjian, which posts it with companyId and
 * type. The upload result comes back through handler, which on success shows upPath in the view
 * that type selects, so type, photoUri and upPath carry state from one step to the next.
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
import android.widget.ImageView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.UploadUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ProgressUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyZhengjianActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView mImg_zzdmz;
	private ImageView mImg_yyzz;
	private ImageView mImg_swdjz;
	/**
	 * Which certificate the current pick is for: 1 for the yyzz row, 2 for swdjz, 3 for zzdmz. Set
	 * on tap, sent to the server as "type" and read again by handler to choose the image view.
	 */
	private int type;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ProgressUtil progressUtil;
	/**
	 * Uri of the empty file made by doHandlerPhoto; after a gallery pick onActivityResult replaces
	 * it with the Uri the gallery returns.
	 */
	private Uri photoUri;
	/**
	 * Local path of the image being uploaded; after success the same path is shown in the matching
	 * image view.
	 */
	private String upPath;
	private String companyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_zhengjian);

		context = this;
		
		imageLoader = ImageLoader.getInstance();
		progressUtil = new ProgressUtil();
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.android_layout_bg)
		.showImageForEmptyUri(R.drawable.android_layout_bg)
		.showImageOnFail(R.drawable.android_layout_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		// The three extras are server-relative image paths, appended to the server base URL in
		// findView.
		companyId = getIntent().getStringExtra("companyid");
		mSwdjz = getIntent().getStringExtra("swdjz");
		mYyzz = getIntent().getStringExtra("yyzz");
		mZzdmz = getIntent().getStringExtra("zzdmz");
		
		
		findView();
	}
	private String mSwdjz;
	private String mYyzz;
	private String mZzdmz;
	private void findView(){
		findViewById(R.id.lay_linear_zzdmz).setOnClickListener(this);
		findViewById(R.id.lay_linear_swdjz).setOnClickListener(this);
		findViewById(R.id.lay_linear_yyzz).setOnClickListener(this);
		
		mImg_swdjz = (ImageView) findViewById(R.id.img_swdjz);
		mImg_yyzz = (ImageView) findViewById(R.id.img_yyzz);
		mImg_zzdmz = (ImageView) findViewById(R.id.img_zzdmz);
		
		// The options show the background drawable while loading, for an empty Uri and on failure,
		// so a missing image leaves the placeholder.
		imageLoader.displayImage("http://www.app-server.example:8080/" + mSwdjz,
				mImg_swdjz, options);
		imageLoader.displayImage("http://www.app-server.example:8080/" + mYyzz,
				mImg_yyzz, options);
		imageLoader.displayImage("http://www.app-server.example:8080/" + mZzdmz,
				mImg_zzdmz, options);
		
		
	} 

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {
			// 返回
			finish();
		}else if (v.getId() == R.id.lay_linear_zzdmz) {// 组织代码证
			type = 3;
			popWindowSelect();
			
		}else if (v.getId() == R.id.lay_linear_swdjz) {//税务登记证
			type = 2;
			popWindowSelect();
			
		}else if (v.getId() == R.id.lay_linear_yyzz) {//营业执照
			type = 1;
			popWindowSelect();
			
		}
	}
	private void popWindowSelect() {
		// Index 0 opens the gallery and 1 the camera; doHandlerPhoto treats any non-zero index as
		// the camera.
		final String[] sheetTitle = {"相册","拍照"};
		DialogUtils.showActionSheet(context, sheetTitle, new DialogUtils.ItemCall() {
			
			@Override
			public void onIndexCall(int whichButton) {
				doHandlerPhoto(whichButton);
			}

		});
	}
	
private final int PIC_FROM_CAMERA = 1;
private final int PIC_FROM＿LOCALPHOTO = 0;
//证件图片处理
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	switch (requestCode) {
	case PIC_FROM＿LOCALPHOTO://相册上传
        try {
            // Read before photoUri is overwritten: this is the empty file doHandlerPhoto created,
            // used below as the copy target when the gallery returns a content URI.
            upPath = photoUri.getPath();// 本次选图建好的空文件
            photoUri = data.getData();
            if (photoUri!=null) {
            	//相册上传图片
				if (photoUri.toString().contains("file://")) {
					upPath = photoUri.toString().replace("file://", "");
				}else if (photoUri.toString().contains("content:/")) {
					// content URI 不是文件路径：把图片内容写进本次建好的文件
					InputStream in = getContentResolver().openInputStream(photoUri);
					OutputStream out = new FileOutputStream(upPath);
					byte[] buffer = new byte[4096];
					// Copies in 4096-byte chunks until read reports the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					in.close();
					out.close();
				}
				// decodeFile returns null when the file is not a decodable image, so only real
				// images are uploaded.
				Bitmap photo = BitmapFactory.decodeFile(upPath);
            	if (photo != null) {// 判断是不是图片
					upLodaZhengjian(upPath);
					// break leaves the switch and reaches super.onActivityResult; without an image
					// the return below skips that call, and an exception falls through to the
					// break after the catch.
					break;
				}
			}
            return;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		break;
		
	case PIC_FROM_CAMERA://相机拍照上传
        try {
            if (photoUri!=null) {
				// The camera wrote into the file passed as EXTRA_OUTPUT, so photoUri still names
				// that file.
				upPath = photoUri.toString().replace("file://", "");
				Bitmap photo = BitmapFactory.decodeFile(upPath);
				if (photo != null) {// 判断是不是图片
					upLodaZhengjian(upPath);
					break;
				}
			}
            return;
        } catch (Exception e) {
        	e.printStackTrace();
        }
		break;
	default:
		break;
	}
	super.onActivityResult(requestCode, resultCode, data);
}

private static final int SUCCESS = 110;
private static final int FAIL = 120;
private static final int  IO_EXCEPTION = 150;
private static final int  JSON_EXCEPTION = 151;
/**
 * Created as a field while the activity is built on the main thread, so messages are handled there
 * whatever thread the upload callback posts from.
 */
Handler handler = new Handler() {
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS://上传完成
			if (type==1) {
				imageLoader.displayImage("file://" + upPath,
						mImg_yyzz, options);
			} else if (type==2) {
				imageLoader.displayImage("file://" + upPath,
						mImg_swdjz, options);
			}else if (type==3) {
				imageLoader.displayImage("file://" + upPath,
						mImg_zzdmz, options);
			}
			
			// Hides the progress dialog opened in upLodaZhengjian.
			progressUtil.ShowProgress(context, false, false, "");
			ToastUtil.ShowToast(context, "上传成功！");
			break;
		case FAIL://上传失败
			progressUtil.ShowProgress(context, false, false, "");
			ToastUtil.ShowToast(context, "上传失败！");
			break;
		}
		super.handleMessage(msg);
	}
};

//认证证件
private Map<String, String> param = new LinkedHashMap<String, String>();
/**
 * Sends the file under the form field "imgs" with the company id and type; a reply whose code is
 * "1" posts SUCCESS, any other code or an unparsable reply posts FAIL.
 */
private void upLodaZhengjian(final String path){
	// param is a shared field, so the previous upload's entries are cleared first.
	param.clear();
	param.put("id", companyId);
	param.put("type", String.valueOf(type));
	List<String> filePaths = new ArrayList<String>();
	filePaths.add(path);
	progressUtil.ShowProgress(context, true, false, "正在上传证件......");
	UploadUtil uu = UploadUtil.getInstance();
	uu.uploadFile(context, filePaths, "imgs", "http://www.app-server.example:8080/client/updateoneqiyeinfosz.html",
			param, new UploadUtil.OnUploadProcessListener() {

				@Override
				public void UploadResule(String content) {
					try {
						JSONObject jo = new JSONObject(content);
						if (jo.optString("code").equals("1")) {
							Message msg = new Message();
							msg.what = SUCCESS;
							handler.sendMessage(msg);
						}else {
							Message get = new Message();
							get.what = FAIL;
							handler.sendMessage(get);
						}
					} catch (JSONException e) {
						Message get = new Message();
						get.what = FAIL;
						handler.sendMessage(get);
						e.printStackTrace();
					}
				}
			});
}

//证件图片处理
private void doHandlerPhoto(int PhotoOrCamera) {
	try {
		// Working folder on external storage that holds the file for the current pick.
		File picPath = new File(Environment.getExternalStorageDirectory(),"/tianhong/zhizhao");
       if (!picPath.exists()) {
       	picPath.mkdirs();
       }
       // 把存放图片的目录清空
       File[] picFiles = picPath.listFiles();
       if (picFiles != null && picFiles.length > 0) {
           for (File pic : picFiles) {
           	pic.delete();
           }
       }
       
		// The empty file is the camera's output target and the copy target for gallery content
		// URIs.
		File cameraFile = new File(picPath,getPhotoFileName());
		if (!cameraFile.exists()) {
			cameraFile.createNewFile();
		}
		photoUri = Uri.fromFile(cameraFile);
		
		if (PhotoOrCamera == 0) {// 进入手机系统相册
			Intent intentPCircle = new Intent(Intent.ACTION_GET_CONTENT);  
			intentPCircle.setType("image/*");  
			startActivityForResult(intentPCircle, PIC_FROM＿LOCALPHOTO);
		} else {// 进入拍照
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(cameraintent, PIC_FROM_CAMERA);
		}
   } catch (Exception e) {
   	Log.i("HandlerPicError", "处理图片出现错误");
   	ToastUtil.ShowToast(context, "处理图片出现错误");
   }
}

// 图片命名
private String getPhotoFileName() {
	Date date = new Date(System.currentTimeMillis());
	SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
	// Math.random() lies in [0,1), so the suffix runs 1 to 10; e.g. 0.37 gives (int)3.7 = 3, plus
	// 1 = 4, so the name is "IMG", the 14-digit timestamp, then "4.jpg".
	return dateFormat.format(date) + ((int) (Math.random() * 10) + 1)+".jpg";
}

}
