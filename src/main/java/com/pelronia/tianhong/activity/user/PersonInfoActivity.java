/*
 * Shows the user's name, phone and avatar, reloaded from the "userInfoFile" preferences on every
 * resume, and lets the user replace the avatar from the gallery or the camera. Tapping the avatar
 * row opens a two-item sheet, and doHandlerPhoto creates a fresh file and stores its Uri in
 * photoUri. A gallery pick is cropped straight into that file; a camera shot is written there and
 * then cropped in place. Both crop results come back under the gallery request code, which leads
 * onActivityResult into the upload branch. The upload reply saves the new image url to preferences
 * and posts SUCCESS or FAILURE to the handler, which updates the screen.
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
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.UserInfoBean;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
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
 * 个人信息页面
 * 
 * 
 */
public class PersonInfoActivity extends Activity implements View.OnClickListener {
	private Context context;
	private String userName, userPath,userPhone;
	private ImageView mImg_user_head;
	private TextView mTxt_user_name, mTxt_user_phone;
	private SharedPreferencesUtil preferencesUtil;
	private Uri photoUri;
	private ImageLoader imageLoader; // 初始化ImageLoader对象
	private DisplayImageOptions options; // 显示图像的配置
	private String userId;
	/**
	 * Request codes that double as the sheet's item indexes (0 album, 1 camera); the crop after a
	 * camera shot reuses PIC_FROM＿LOCALPHOTO so every cropped image reaches the same upload
	 * branch.
	 */
	private final int PIC_FROM＿LOCALPHOTO = 0, PIC_FROM_CAMERA = 1;
	/**
	 * Relative image path from the upload reply, set before SUCCESS is posted so the handler can
	 * read it.
	 */
	private String userImg_path;
	/**
	 * Message ids for the handler, posted from the upload callback.
	 */
	private static final int SUCCESS = 3,FAILURE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		context = PersonInfoActivity.this;
		preferencesUtil = new SharedPreferencesUtil(context);
		// The default head drawable covers loading, an empty url and a failed load, so an unset
		// "userImg" still shows a picture.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.head_user_default)
				.showImageForEmptyUri(R.drawable.head_user_default)
				.showImageOnFail(R.drawable.head_user_default).cacheInMemory(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		// Sent as "uid" with the avatar upload and passed on to the name editor.
		userId=getIntent().getStringExtra("userid");
		findView();
	}
	
	@Override
	protected void onResume() {
		//从SharedPreferences中获取信息
		userName = preferencesUtil.getString("userInfoFile", "userName", "");
		// Reading here instead of onCreate means values stored while the screen was hidden, such
		// as the url saved after an upload, show up on return.
		userPath = preferencesUtil.getString("userInfoFile", "userImg", "");
		userPhone= preferencesUtil.getString("userInfoFile", "userTel", "");
		imageLoader.displayImage(userPath, mImg_user_head, options);
		mTxt_user_name.setText(userName);
		mTxt_user_phone.setText(userPhone);
		super.onResume();
	}

	private void findView() {
		findViewById(R.id.lay_rela_head).setOnClickListener(this);
		findViewById(R.id.lay_rela_username).setOnClickListener(this);
		findViewById(R.id.lay_linear_update_pwd).setOnClickListener(this);
		mImg_user_head = (ImageView) findViewById(R.id.img_user_head);
		mTxt_user_name = (TextView) findViewById(R.id.txt_username);
		mTxt_user_phone=(TextView) findViewById(R.id.txt_user_phone);
	}
	/**
	 * Requests the user record for userId and wraps the JSON reply in a UserInfoBean inside the
	 * callback.
	 */
	private void initData(){
		String address="http://www.app-server.example:8080/client/getuserinfo.html?id="+userId;
		Log.d("haha", address);
		AsyncTaskJsonUtil jsonUtil=new AsyncTaskJsonUtil(context, null,
				null, false, null,false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject jsonObject) {
						UserInfoBean userInfoBean=new UserInfoBean(jsonObject);
					}
				});
		jsonUtil.execute(address);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnHeadBack) {
			this.finish();
		}else if (v.getId() == R.id.lay_rela_head) {
			// The tapped index goes straight to doHandlerPhoto, so this order must match the two
			// request-code constants.
			String[] sheetTitle = { "相册", "拍照" };
			DialogUtils.showActionSheet(context,
					sheetTitle,
					new DialogUtils.ItemCall() {

						@Override
						public void onIndexCall(int index) {
							doHandlerPhoto(index);
						}
					});
		}else if (v.getId() == R.id.lay_rela_username) {
			Intent intent = new Intent(context, UpdateUserNameActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("username", userName);
			startActivity(intent);
		}else if (v.getId() == R.id.lay_linear_update_pwd) {
			startActivity(new Intent(this, UpdatePwdActivity.class));
		}
	}
	/**
	 * Any type other than PIC_FROM＿LOCALPHOTO takes the camera path.
	 */
	private void doHandlerPhoto(int type)
    {
        try
        {
            File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/tianhong/head");
            if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
            // 1.删除头像目录下已有的所有文件
            File[] files = pictureFileDir.listFiles();
            if (files != null && files.length > 0){
            	for (File file : files) {
						file.delete();
				}
            }
            // 2.创建图片的存放路径
            File picFile = new File(pictureFileDir,getPhotoFileName());
            if (!picFile.exists()){
				picFile.createNewFile();
			}
            // photoUri is shared state: both crop intents write to it and onActivityResult reads
            // it, so it must be set before either launch.
            photoUri = Uri.fromFile(picFile);
        
            if (type == PIC_FROM＿LOCALPHOTO)
            {
                // 从相册选择图片并裁剪
                Intent intent = getCropImageIntent();
                startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
            }else
            {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
            }
        }
        catch (Exception e){
        	 Log.i("HandlerPicError", "处理图片出现错误");
        	 ToastUtil.ShowToast(context, "处理图片出现错误");
		}
	}
	 /**
	  * Builds a gallery picker for images that also carries the crop extras, so the picked image
	  * is cropped and written to photoUri.
	  */
	 public Intent getCropImageIntent() {  
		   
	       /** 
	        * 激活系统图库，选择一张图片 
	        */  
	       Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);  
	   
	       // 设置数据类型为图片类型  
	       intent.setType("image/*");  
	       setIntentParams(intent);
	       return intent;  
	   }  
	 /**
	  * Both crop paths share these extras: a square 600x600 JPEG written to photoUri, with
	  * return-data false so the result is read from that file and not from the result Intent.
	  */
	 private void setIntentParams(Intent intent){
		 
	        intent.putExtra("crop", "true");  // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	          
	        intent.putExtra("aspectX", 1);  // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectY", 1);  
	          
	        intent.putExtra("outputX", 600); // outputX,outputY 是剪裁图片的宽高  
	        intent.putExtra("outputY", 600); 

	        intent.putExtra("noFaceDetection", true); // no face detection 这个人脸识别 
	          
	        intent.putExtra("scale", true);  
	        // 设置输出文件的保存路径 
	        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);  
	        intent.putExtra("return-data", false);  // 设置为不返回数据  
	          
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 返回格式  
	 }
	/**
	 * The photo already at photoUri is both the crop input and the crop output, so the cropped
	 * image overwrites the camera shot.
	 */
	private void cropImageUriByTakePhoto() {  
		Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(photoUri, "image/*"); // photoUri是拍照得到的图片Uri  
	    setIntentParams(intent);
	    startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);  
	 }
	 /**
	  * Form fields for the upload, cleared and refilled with "uid" before each upload.
	  */
	 private Map<String,String> param=new LinkedHashMap<>();
	 /**
	  * Built during activity construction on the main thread, so these cases run on the UI thread
	  * whatever thread the upload callback uses.
	  */
	 Handler handler=new Handler(){
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what){
				 case SUCCESS:
					 // The server base joined with userImg_path gives the full url, the same value
					 // stored in preferences.
					 imageLoader.displayImage("http://www.app-server.example:8080/"+userImg_path, mImg_user_head, options);
					 ToastUtil.ShowToast(context,"上传头像成功！");
					 break;
				 case FAILURE:
					 ToastUtil.ShowToast(context,"上传头像失败！");
					 break;
			 }
			 super.handleMessage(msg);
		 }
	 };
	@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // A cancelled pick, shot or crop ends here and leaves the new file unused.
	        if (resultCode != RESULT_OK)
	            return;
	        switch (requestCode){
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
					String to_upload = null;
					if(photoUri== null){
						
					}else{
						if (photoUri.toString().contains("file://")) {
							to_upload = photoUri.toString().replace("file://", "");
						}else if (photoUri.toString().contains("content:/")) {
							to_upload = photoUri.toString().replace("content:/", "");
						}
						// Decoding checks that the crop produced a readable image; if it did not,
						// nothing is uploaded and no toast is shown.
						Bitmap bitmap = BitmapFactory.decodeFile(to_upload);
						if(bitmap==null){
							
						}else{
							List<String> filePaths = new ArrayList<>();
							filePaths.add(to_upload);
							UploadUtil uploadUtil = UploadUtil.getInstance();
							// Sends the single cropped file under the form field "txfile" together
							// with "uid".
							uploadUtil.uploadFile(
									context,
									filePaths,
									"txfile",
									"http://www.app-server.example:8080/client/setuserhead.html",
									param,
									new UploadUtil.OnUploadProcessListener() {
										@Override
										public void UploadResule(String str) {
											Log.d("", "result==" + str);
											try {
												JSONObject result = new JSONObject(str);
												// Code "1" means success; the url is saved in full
												// so the next onResume shows the new avatar.
												if (result.optString("code").equals("1")) {
													userImg_path=result.optString("imgurl");
													preferencesUtil.putString("userInfoFile", "userImg", "http://www.app-server.example:8080/"+userImg_path);
													Message message=new Message();
													message.what=SUCCESS;
													handler.sendMessage(message);
												} else {
													Message message=new Message();
													message.what=FAILURE;
													handler.sendMessage(message);
												}
											} catch (JSONException e) {
												// A reply that is not JSON counts as a failed
												// upload.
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
	 /**
	  * Returns e.g. "IMG" + a 14-digit yyyyMMddHHmmss stamp + "7" + ".jpg"; the quotes make IMG
	  * literal, and (int)(random*10) gives 0..9, so the added digit is 1..10.
	  */
	 private String getPhotoFileName() {
	        Date date = new Date(System.currentTimeMillis());
	        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'" + "yyyyMMddHHmmss");
	        return dateFormat.format(date) + ((int)(Math.random()*10)+1) + ".jpg";
	    }
}
