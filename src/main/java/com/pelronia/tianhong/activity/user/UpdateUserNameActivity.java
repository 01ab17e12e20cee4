/*
 * Lets the user edit their display name. The id and current name come in as intent extras, and the
 * current name is put into the text field. On submit, a non-blank name is posted with the id
 * through AsyncTaskJsonUtil. On success the new name is saved to the "userInfoFile" preferences
 * and the screen closes.
 */
package com.pelronia.tianhong.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateUserNameActivity extends Activity {

    private Context context;
    private SharedPreferencesUtil preferencesUtil;

    private EditText mEdt_user_name;
    private String userId;
    private String userName;


    /**
     * One list is reused for every submit and cleared before each request.
     */
    private List<NameValuePair> pairs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_username);

        context = this;
        preferencesUtil = new SharedPreferencesUtil(context);
        // Both extras can be null if the caller leaves them out; a null name shows as an empty
        // field.
        userId = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("username");
        pairs = new ArrayList<NameValuePair>();

        findView();
    }

    private void findView() {
        mEdt_user_name = (EditText) findViewById(R.id.edt_user_name);
        mEdt_user_name.setText(userName);
    }


    public void onClick(View v){
        if (v.getId() == R.id.btnHeadBack){
            finish();
        }else if (v.getId() == R.id.btn_submit){
            // This local shadows the userName field and is final so the callback can read the
            // edited value.
            final String userName = mEdt_user_name.getText().toString().trim();

            if (userName.equals("")){
                ToastUtil.ShowToast(context, "请输入姓名");
            }else {
                // Without the clear, a second submit would send the fields from the earlier
                // attempt twice.
                pairs.clear();
                pairs.add(new BasicNameValuePair("name",userName));
                pairs.add(new BasicNameValuePair("uid",userId));
                String path = "http://www.shop.example:8080/client/updateusername.html";

                AsyncTaskJsonUtil taskJsonUtil = new AsyncTaskJsonUtil(context, pairs,
                        null,
                        false, null,
                        false, "正在修改......",
                        new AsyncTaskJsonUtil.ResultCallBack() {
                            @Override
                            public void JSONResult(JSONObject jsonObject) {

                                if(jsonObject.optString("code").equals("1")){
                                    // Saved under the same preferences file and key group that
                                    // UpdatePwdActivity reads the user id from.
                                    preferencesUtil.putString("userInfoFile",
                                            "userName",userName);

                                    finish();
                                }
                                // This runs on success and on failure alike, so the server's
                                // "message" text is always shown, even while the activity is
                                // closing.
                                ToastUtil.ShowToast(context, "" + jsonObject.optString("message"));
                            }
                        });

                taskJsonUtil.execute(path);
            }
        }
    }

}
