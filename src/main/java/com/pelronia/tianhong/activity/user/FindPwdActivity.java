/*
 * Lets a user request an SMS code for a phone number and, once the typed code matches the one the
 * server returned, opens FindPwd1Activity with that phone. The code button validates the phone and
 * calls sendVerification, whose AsyncTaskJsonUtil callback stores the returned code and starts a
 * one-second Timer. Each tick lowers mTime and posts a TIMER message to handler, which relabels
 * the button or, at zero, stops the timer and re-enables it. The next button compares the input
 * with mVerification. The screen also closes when the next screen returns result 1.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.pelronia.tianhong.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener {
    private Context context;
    /**
     * Holds the SMS code from the last successful send; it starts empty and is what the next
     * button compares the typed code against.
     */
    private String mVerification = "";
    private EditText mEdt_user_phone;
    /**
     * Created on each successful send; the handler sets it back to null when the countdown ends,
     * and onDestroy cancels it only while it is non-null.
     */
    private Timer mTimer;
    /**
     * Seconds left before the code button works again; the timer task lowers it by one per tick
     * and the handler resets it to 60 when it reaches zero.
     */
    private int mTime = 60;
    private EditText mEdt_verification_code;
    private static final int TIMER = 101;
    private Button mBtn_get_verification_code;
    /**
     * Phone captured when the code button is tapped; this, not the field's current text, is what
     * the next screen receives, even if the field is edited afterwards.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        context = this;
        findView();
    }

    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        mBtn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
        mBtn_get_verification_code.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mEdt_user_phone = (EditText) findViewById(R.id.edt_user_phone);
        mEdt_verification_code = (EditText) findViewById(R.id.edt_verification_code);
    }

    /**
     * Restores the code button to its tappable blue state with the default label; used after a
     * failed send and when the countdown finishes.
     */
    private void btnIsValid() {
        mBtn_get_verification_code.setClickable(true);
        mBtn_get_verification_code.setEnabled(true);
        mBtn_get_verification_code.setText("获取验证码");
        mBtn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_blue));
    }

    /**
     * Greys out and disables the code button with the given label, so a second request cannot
     * start while the countdown runs.
     */
    private void btnIsUnvalid(String btnText) {
        mBtn_get_verification_code.setClickable(false);
        mBtn_get_verification_code.setEnabled(false);
        mBtn_get_verification_code.setText(btnText);
        mBtn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_gray));
    }

    /**
     * Sends the phone as a query parameter. The callback branches on the reply's "code": "1"
     * stores smscode and starts the countdown, "3" and every other value re-enable the button with
     * different toasts.
     */
    private void sendVerification(String phone) {
        String path = "http://www.shop.example:8080/client/sendsms.html" + "?phone=" + phone;
        Log.d("haha", path);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context,
                null, null, false, null, false,
                "发送验证码.....", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                if (jsonObject.optString("code").equals("1")) {
                    mVerification = jsonObject.optString("smscode");
                    ToastUtil.ShowToast(context, "发送成功！注意查收！");
                    btnIsUnvalid("60秒后重新获取");
                    mTimer = new Timer();
                    // First tick after one second, then every second, on the timer's own thread;
                    // the Message hands the button update to handler's thread. Starting at 60, the
                    // first tick shows 59 and the sixtieth tick reaches 0 and stops the countdown.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mTime = mTime - 1;
                            Message message = new Message();
                            message.what = TIMER;
                            handler.sendMessage(message);
                        }
                    }, 1000, 1000);
                } else if (jsonObject.optString("code").equals("3")) {
                    btnIsValid();
                    ToastUtil.ShowToast(context, "手机号不存在！");
                } else {
                    btnIsValid();
                    ToastUtil.ShowToast(context, "发送失败！");
                }
            }
        });
        jsonUtil.execute(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;

            case R.id.btn_get_verification_code:
                phone = mEdt_user_phone.getText().toString().trim();
                if (phone.equals("")) {
                    ToastUtil.ShowToast(context, "请输入手机号码！");
                } else if (!Utils.checkMobilePhone(phone)) {
                    ToastUtil.ShowToast(context, "手机号码不合法！");
                } else {
                    sendVerification(phone);
                }
                break;

            case R.id.btn_next:
                String mVerification_code = mEdt_verification_code.getText().toString().trim();
                // The empty check has to come first: mVerification is empty until a send succeeds,
                // so an empty entry would otherwise match it.
                if (mVerification_code.equals("")) {
                    ToastUtil.ShowToast(context, "验证码不能为空！");
                } else if (!mVerification_code.equals(mVerification)) {
                    ToastUtil.ShowToast(context, "验证码不正确！");
                } else {
                    // Request code 1 pairs with onActivityResult, which also closes this screen
                    // when the next one returns result 1.
                    Intent intent = new Intent(context, FindPwd1Activity.class);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER:
                    // Testing <= rather than == still ends the countdown if mTime has dropped
                    // below zero; resetting to 60 prepares the next send.
                    if (mTime <= 0) {
                        mTimer.cancel();
                        mTimer = null;
                        mTime = 60;
                        btnIsValid();
                    } else {
                        btnIsUnvalid(mTime + "秒后重新获取");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // 关闭界面时停止倒计时
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }
}
