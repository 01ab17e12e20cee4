/*
 * Lets the signed-in user change their password. onCreate reads the stored user id and wires the
 * back and OK buttons. onClick checks the three fields and then calls update, which posts the id,
 * the old password and the new one through AsyncTaskJsonUtil. The JSON reply decides whether a
 * confirmation dialog closes the screen or an error toast is shown.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener {

    /**
     * Kept so the anonymous callbacks in update can show toasts and dialogs against this activity.
     */
    private Context context;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate and sent as "uid" with every password change.
     */
    private String userId;


    private EditText mEdt_old_pwd,mEdt_pwd1,mEdt_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        context = this;
        preferencesUtil = new SharedPreferencesUtil(context);
        // Taken from the "userInfoFile" preferences, where UpdateUserNameActivity also stores the
        // user name; if no id was saved it becomes an empty string and the request is still sent.
        userId = preferencesUtil.getString("userInfoFile","userId","");

        findView();
    }

    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        mEdt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        mEdt_pwd1 = (EditText) findViewById(R.id.edt_user_pwd1);
        mEdt_pwd2 = (EditText) findViewById(R.id.edt_user_pwd2);
    }


    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the view id picks the action.
        switch (v.getId()){
            case R.id.btnHeadBack:
                finish();


                break;
            case R.id.btn_ok:
                // Each value is trimmed, so a field holding only spaces counts as empty.
                String old_pwd = mEdt_old_pwd.getText().toString().trim();
                String pwd1 = mEdt_pwd1.getText().toString().trim();
                String pwd2 = mEdt_pwd2.getText().toString().trim();

                if (old_pwd.equals("")){
                    ToastUtil.ShowToast(context, "请输入旧密码！");
                    return;
                }
                if (pwd1.equals("")){
                    ToastUtil.ShowToast(context, "请输入新密码！");
                    return;
                }
                // The new password is already known to be non-empty here, so an empty confirmation
                // field also fails this check.
                if (!pwd2.equals(pwd1)){
                    ToastUtil.ShowToast(context, "两次输入密码不一样！");
                    return;
                }

                // Runs only after all three checks pass; on any failure the method returns before
                // this call.
                update(old_pwd, pwd1);

                break;
            default:
                break;
        }
    }

    /**
     * Builds the form fields "uid", "oldpwd" and "newpwd" and starts the request; the result is
     * handled only in the callback below.
     */
    private void update(String old_pwd, String pwd1) {
        String path = "http://www.shop.example:8080/client/updatepwd.html";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", userId));
        pairs.add(new BasicNameValuePair("oldpwd", old_pwd));
        pairs.add(new BasicNameValuePair("newpwd", pwd1));

        AsyncTaskJsonUtil taskJsonUtil = new AsyncTaskJsonUtil(context, pairs,
                null,
                false, null,
                false, "正在修改.....",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject jsonObject) {
                        // The server reports success with the string "1" in "code"; any other
                        // value, or a missing code, leads to the failure toast.
                        if (jsonObject.optString("code").equals("1")){
                            DialogUtils.alertDialog(context, "修改成功！下次使用新密码登录！",
                                    false, new DialogUtils.ReshActivity() {
                                        @Override
                                        public void reshActivity() {

                                            // Closing the activity waits for the dialog callback,
                                            // so the success message is seen before the screen
                                            // goes away.
                                            finish();
                                        }
                                    });

                        }else {
                            ToastUtil.ShowToast(context, "修改失败！");
                        }
                    }
                });

        // The request goes to a fixed address; any result reaches JSONResult above.
        taskJsonUtil.execute(path);


    }


}
