/*
 * Logs a user in with phone and password, saves the returned profile to preferences, and registers
 * the user id as the JPush alias. onClick checks the inputs in order and fills pairs; Login posts
 * them through AsyncTaskJsonUtil. On success the callback queues an MSG_SET_ALIAS message, writes
 * the user fields to "userInfoFile", and closes the screen. handler calls
 * JPushInterface.setAliasAndTags, and mAliasCallback can queue the same message again after a
 * delay. The forgot-password text opens FindPwdActivity, and the register button opens
 * RegistTypeActivity.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.push.ExampleUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private Context context;
    private EditText mEdt_user_name;
    private EditText mEdt_user_pwd;
    private SharedPreferencesUtil preferencesUtil;
    private TextView mTxt_btn_forget_pwd;
    /**
     * Reused request body; it is cleared before each attempt, so repeated taps still send exactly
     * one phone pair and one password pair.
     */
    private List<NameValuePair> pairs = new ArrayList<>();
    /**
     * Message type that tells handler to register msg.obj as the push alias; used both right after
     * login and for the delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(this);
        setContentView(R.layout.activity_login);
        findView();
    }

    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        mTxt_btn_forget_pwd = (TextView) findViewById(R.id.txt_btn_forget_pwd);
        mTxt_btn_forget_pwd.setOnClickListener(this);
        mTxt_btn_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
        mEdt_user_pwd = (EditText) findViewById(R.id.edt_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;

            case R.id.txt_btn_forget_pwd:
                startActivity(new Intent(this,FindPwdActivity.class));
                break;

            case R.id.btn_login:
                // Checks run in order (empty phone, phone format, empty password) and only the
                // first failing one is shown; the request goes out only when all three pass.
                String phone = mEdt_user_name.getText().toString().trim();
                if (phone.equals("")){
                    ToastUtil.ShowToast(context,"请输入手机号！");
                }else if(!Utils.checkMobilePhone(phone)){
                    ToastUtil.ShowToast(context,"手机号码不正确！");
                }else if(mEdt_user_pwd.getText().toString().trim().equals("")){
                    ToastUtil.ShowToast(context,"请输入密码！");
                }else {
                    pairs.clear();
                    pairs.add(new BasicNameValuePair("phone", phone));
                    pairs.add(new BasicNameValuePair("pwd", mEdt_user_pwd.getText().toString().trim()));
                    String path = "http://www.shop.example:8080/client/login.html";
                    Login(path, pairs);
                }
                break;

            case R.id.btn_regist:
                Intent intent = new Intent(context, RegistTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the pairs to the login URL. On code "1" it stores the session fields and finishes, and
     * any other code only shows a failure toast, leaving the screen open.
     */
    private void Login(String path, List<NameValuePair> pairs) {
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context,
                pairs, null, false, null, false,
                "正在加载.....", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                if (jsonObject.optString("code").equals("1")) {
                    // The alias message is queued with the returned user_id before finish(), so
                    // handler still receives it after the screen closes.
                    handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS,jsonObject.optString("user_id")));
                    preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                    preferencesUtil.putString("userInfoFile", "userName", jsonObject.optString("user_zname"));
                    preferencesUtil.putString("userInfoFile", "userId", jsonObject.optString("user_id"));
                    // user_logo is stored with the server's base URL prefixed, so readers of
                    // userImg get a full address.
                    preferencesUtil.putString("userInfoFile", "userImg",
                            "http://www.shop.example:8080/" + jsonObject.optString("user_logo"));
                    preferencesUtil.putString("userInfoFile", "isshop", jsonObject.optString("type"));
                    preferencesUtil.putString("userInfoFile", "userTel", jsonObject.optString("user_phone"));
                    finish();
                }else {
                    ToastUtil.ShowToast(context,"登录失败！");
                }
            }
        });
        jsonUtil.execute(path);
    }

    /**
     * msg.obj carries the alias string, from the login reply or from the retry in mAliasCallback.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    // 极光推送别名设置回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };
}
