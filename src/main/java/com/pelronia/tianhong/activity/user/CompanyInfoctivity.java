/*
 * Shows the user's head image, name and phone from shared preferences, and lists the user's
 * companies fetched from the server; it also opens screens for editing the name, the password or a
 * company. Tapping the head row opens an action sheet: index 0 picks and crops a gallery image,
 * while index 1 takes a camera photo that is then cropped. Both write into one file under external
 * storage, referenced by photoUri. Both paths finish under the PIC_FROM＿LOCALPHOTO request code in
 * onActivityResult, which decodes the file and uploads it. The upload callback stores the returned
 * image URL and posts SUCCESS or FAILURE to the Handler, which updates the head view and shows a
 * toast. Returning from the company edit screen with request code 101 and result code 1 reloads
 * the company list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.bean.CompanyInfo;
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

public class CompanyInfoctivity extends Activity implements View.OnClickListener {

    private ListView mList_conpany;
    private ImageView mImg_user_head;
    private TextView mTxt_user_name, mTxt_user_phone;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * userImg_path holds the relative image path returned by the upload; it is prefixed with the
     * server base URL both when stored and when displayed.
     */
    private String userId, userName, userPhone, userPath, userImg_path;
    private SharedPreferencesUtil preferencesUtil;

    /**
     * 表示来自照相机的照片
     */
    private final int PIC_FROM_CAMERA = 1;
    /**
     * 表示来自本地相册的照片
     */
    private final int PIC_FROM＿LOCALPHOTO = 0;
    /**
     * 定义储存图像的Uri，用于储存裁剪后的头像
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head_user_default)
                .showImageForEmptyUri(R.drawable.head_user_default)
                .showImageOnFail(R.drawable.head_user_default)
                .cacheInMemory(true).build();
        imageLoader = ImageLoader.getInstance();
        // Unlike the profile fields, the user id comes from the launching intent and not from
        // preferences.
        userId = getIntent().getStringExtra("userid");
        findView();
        initData();
    }

    /**
     * Re-read every time the screen returns to the foreground, so values written to preferences
     * while another screen was on top are shown.
     */
    @Override
    protected void onResume() {
        userName = preferencesUtil.getString("userInfoFile", "userName", "");
        userPath = preferencesUtil.getString("userInfoFile", "userImg", "");
        userPhone = preferencesUtil.getString("userInfoFile", "userTel", "");
        imageLoader.displayImage(userPath, mImg_user_head, options);
        mTxt_user_name.setText(userName);
        mTxt_user_phone.setText(userPhone);
        super.onResume();
    }

    private void findView() {
        mList_conpany = (ListView) findViewById(R.id.list_qiye);
        findViewById(R.id.lay_rela_head).setOnClickListener(this);
        findViewById(R.id.lay_rela_username).setOnClickListener(this);
        findViewById(R.id.lay_linear_update_pwd).setOnClickListener(this);
        mImg_user_head = (ImageView) findViewById(R.id.img_user_head);
        mTxt_user_name = (TextView) findViewById(R.id.txt_username);
        mTxt_user_phone = (TextView) findViewById(R.id.txt_user_phone);
    }

    /**
     * Each response builds a new CompanyAdapter from the user's company list, replacing any list
     * shown before.
     */
    private void initData() {
        String path = "http://www.shop-server.example:8080/client/getuserinfo.html?id=" + userId;
        Log.d("haha", path);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
                null, false, null, false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {

            @Override
            public void JSONResult(JSONObject jsonObject) {

                UserInfoBean infoBean = new UserInfoBean(jsonObject);
                mList_conpany.setAdapter(new CompanyAdapter(infoBean
                        .getQiyeinfo()));
            }
        });
        jsonUtil.execute(path);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnHeadBack) {
            finish();
        } else if (v.getId() == R.id.lay_rela_head) {
            // Sheet order gives index 0 for the gallery and 1 for the camera, which match
            // PIC_FROM＿LOCALPHOTO and PIC_FROM_CAMERA in doHandlerPhoto.
            String[] sheetTitle = {"相册", "拍照"};
            DialogUtils.showActionSheet(context, sheetTitle,
                    new DialogUtils.ItemCall() {

                        @Override
                        public void onIndexCall(int index) {
                            doHandlerPhoto(index);
                        }
                    });
        } else if (v.getId() == R.id.lay_rela_username) {
            Intent intent = new Intent(context, UpdateUserNameActivity.class);
            intent.putExtra("userid", userId);
            intent.putExtra("username", userName);
            startActivity(intent);
        } else if (v.getId() == R.id.lay_linear_update_pwd) {
            startActivity(new Intent(this, UpdatePwdActivity.class));
        }
    }

    /**
     * 处理图片选择操作
     */
    private void doHandlerPhoto(int type) {
        // Any exception while preparing the file or starting the picker is caught here and
        // reported only through a log line and a toast.
        try {
            // 保存裁剪后的图片文件
            File pictureFileDir = new File(
                    Environment.getExternalStorageDirectory(), "/tianhong/head");
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
            // The folder is emptied first, so it holds at most the head file created just below.
            File[] files = pictureFileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
            File picFile = new File(pictureFileDir, getPhotoFileName());
            if (!picFile.exists()) {
                picFile.createNewFile();
            }

            // photoUri must be set before either intent is built, because both put it in as
            // EXTRA_OUTPUT.
            photoUri = Uri.fromFile(picFile);
            // 0 opens the gallery with crop extras; any other value opens the camera, which writes
            // its photo into photoUri.
            if (type == PIC_FROM＿LOCALPHOTO) {
                Intent intent = getCropImageIntent();
                startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
            } else {
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 下面这句指定调用相机拍照后的照片存储的路径
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
            }
        } catch (Exception e) {
            Log.i("HandlerPicError", "处理图片出现错误");
            ToastUtil.ShowToast(context, "处理图片出现错误");
        }
    }

    /**
     * Asks for an image through ACTION_GET_CONTENT and adds the crop settings from
     * setIntentParams.
     */
    public Intent getCropImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        setIntentParams(intent);
        return intent;
    }

    /**
     * Requests a 1:1 crop scaled to 600x600; because return-data is false, the result is expected
     * in photoUri as a JPEG and not in the returned intent.
     */
    private void setIntentParams(Intent intent) {
        intent.putExtra("crop", "true");// 可裁剪
        // aspectX , aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY 是裁剪图片宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * Crops the camera's output file in place, since input and output are both photoUri, and uses
     * the gallery request code so the result reaches the upload branch.
     */
    private void cropImageUriByTakePhoto() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        setIntentParams(intent);
        startActivityForResult(intent, PIC_FROM＿LOCALPHOTO);
    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        // The name is "IMG" plus a yyyyMMddHHmmss timestamp plus a number from 1 to 10, since
        // Math.random()*10+1 lies in [1, 11) and the cast truncates it, followed by ".jpg".
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        return dateFormat.format(date)
                + (int) (Math.random() * (10) + 1) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理结果
        if (requestCode == 101 && resultCode == 1) {
            initData();
        }
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case PIC_FROM＿LOCALPHOTO:
                // The shared map is cleared so that the upload sends only the uid field.
                param.clear();
                param.put("uid", userId);
                try {
                    String path = null;
                    if (photoUri != null) {
                        if (photoUri.toString().contains("file://")) {
                            path = photoUri.toString().replace("file://", "");
                        } else if (photoUri.toString().contains("content:/")) {
                            path = photoUri.toString().replace("content:/", "");
                        }
                        // Decoding confirms the file holds an image; if decode returns null,
                        // nothing is uploaded and no message is shown.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            List<String> filePaths = new ArrayList<>();
                            filePaths.add(path);
                            UploadUtil uploadUtil = UploadUtil.getInstance();
                            // The file is sent in the form field "txfile", with uid as the extra
                            // parameter.
                            uploadUtil.uploadFile(context, filePaths, "txfile",
                                    "http://www.shop-server.example:8080/client/setuserhead.html",
                                    param,
                                    new UploadUtil.OnUploadProcessListener() {

                                        @Override
                                        public void UploadResule(String result) {
                                            Log.d("", "result==" + result);
                                            try {
                                                JSONObject jsonObject = new JSONObject(
                                                        result);
                                                // Only a code of "1" counts as success; the full URL
                                                // is saved to preferences so that onResume also
                                                // shows the new head image.
                                                if (jsonObject.optString("code")
                                                        .equals("1")) {
                                                    userImg_path = jsonObject
                                                            .optString("imgurl");
                                                    preferencesUtil.putString(
                                                            "userInfoFile",
                                                            "userImg",
                                                            "http://www.shop-server.example:8080/"
                                                                    + userImg_path);
                                                    // The UI work is handed to the handler instead of
                                                    // being done inside the upload callback.
                                                    Message message = new Message();
                                                    message.what = SUCCESS;
                                                    handler.sendMessage(message);
                                                } else {
                                                    Message message = new Message();
                                                    message.what = FAILURE;
                                                    handler.sendMessage(message);
                                                }

                                            } catch (JSONException e) {
                                                // A response that is not valid JSON is reported the
                                                // same way as a rejected upload.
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
            case PIC_FROM_CAMERA:
                try {
                    // A camera result goes on to cropping; the upload happens when the crop
                    // returns.
                    cropImageUriByTakePhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Message codes handled by the handler below; they are separate from the request codes used
     * for activity results.
     */
    private final static int SUCCESS = 3;
    private final static int FAILURE = 4;
    private Map<String, String> param = new LinkedHashMap<String, String>();
    /**
     * Created while the activity is constructed, so handleMessage runs on the looper of the thread
     * that built the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Uses userImg_path, which the upload callback sets before it sends SUCCESS.
                    imageLoader.displayImage("http://www.shop-server.example:8080/" + userImg_path,
                            mImg_user_head, options);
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

    /**
     * Lists the companies from the user-info response; each row's position is used as its id.
     */
    class CompanyAdapter extends BaseAdapter {

        private List<CompanyInfo> infos;

        public CompanyAdapter(List<CompanyInfo> infos) {
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the holder stored in the tag, and the click listener is rebound on
         * every call so it always refers to this row's company.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_company_iten, null);
                holder.mTxt_name = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holder.mTxt_status = (TextView) convertView
                        .findViewById(R.id.txt_status);
                holder.mLay_rela_item = (RelativeLayout) convertView
                        .findViewById(R.id.lay_rela_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CompanyInfo companyInfo = infos.get(position);
            holder.mTxt_name.setText(companyInfo.getQymc());
            // Only "1" is shown as reviewed, in gray text; any other value is shown as not
            // reviewed, in red.
            if (companyInfo.getIssh().equals("1")) {
                holder.mTxt_status.setText("已审核");
                holder.mTxt_status.setTextColor(getResources().getColor(
                        R.color.gray_color));
            } else {
                holder.mTxt_status.setText("未审核");
                holder.mTxt_status.setTextColor(getResources().getColor(
                        R.color.red));
            }

            // Opens the edit screen with the company object, its id and the user id, using request
            // code 101 so that onActivityResult can reload the list.
            holder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            UpdateCompanyInfoActivity.class);
                    intent.putExtra("companyinfo", companyInfo);
                    intent.putExtra("companyid", companyInfo.getId());
                    intent.putExtra("userid", userId);
                    startActivityForResult(intent, 101);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView mTxt_name, mTxt_status;
            RelativeLayout mLay_rela_item;
        }

    }
}
