/*
 * Checks a server endpoint for the current version and offers an update when it differs. When the
 * reported version string differs from the caller's, the user is asked to confirm, and
 * UpdateAPKServer is then started with the app name and a download URL. Version and Version1 run
 * the same check through different helpers: Version1 gets a raw string from ThreadUtils and parses
 * it itself, while Version gets a parsed JSONObject from AsyncTaskJsonUtil with a loading message.
 * getPresentVersion supplies the installed versionName for comparison.
 */
package com.pelronia.tianhong.app_uptate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.async.ThreadUtils;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级更新
 */

public class VersionUpdate {

    /**
     * Used for the package lookup, dialogs, toasts, resources and starting the download service.
     */
    private Context context;

    public VersionUpdate(Context context) {
        this.context = context;
    }

    /**
     * 获取当前版本
     */
    public String getPresentVersion() {
        String presentVersion = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            presentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return presentVersion;
    }


    /**
     * 更新
     */
    public void Version1(final String currentVersion) {
        // The endpoint is expected to return JSON with a "version" string and a relative "url"
        // path.
        String path = "http://www.store.example:8080/client/getsoftbbh.html";
        ThreadUtils threadUtils = new ThreadUtils();
        threadUtils.startThread(path, null, new ThreadUtils.OnResultListener() {
            @Override
            public void SUCCESS(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String version = json.optString("version");
                    // The relative path from the response is appended to the fixed host prefix to
                    // form the full download address.
                    final String url = "http://www.store.example:8080/" + json.optString("url");
                    // The comparison is plain string inequality, not ordering, so a server "1.0"
                    // against a local "1.1" still prompts. A missing "version" becomes "", and a
                    // null currentVersion makes equals return false; both also lead to the prompt.
                    if (!version.equals(currentVersion)) {
                        DialogUtils.alertDialog(context, "检测到有新版本，是否立即更新？", true,
                                new DialogUtils.ReshActivity() {
                                    @Override
                                    public void reshActivity() {
                                        Intent mIntent = new Intent(context, UpdateAPKServer.class);
                                        // The "titleId" and "url" keys must match what
                                        // UpdateAPKServer.onStartCommand reads. titleId names both
                                        // the saved APK file and the notification title.
                                        mIntent.putExtra("titleId", context.getResources().getString(R.string.app_name));
                                        mIntent.putExtra("url", url);
                                        context.startService(mIntent);
                                    }
                                });
                    } else {
                        ToastUtil.ShowToast(context, "暂无版本更新！");
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees neither a dialog nor a
                    // toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void FAIL(String result) {

            }
        });
    }

    /**
     * 更新
     */
    public void Version(final String currentVersion) {

        String path = "http://www.store.example:8080/client/getsoftbbh.html";
        // The callback receives the response as a JSONObject, so unlike Version1 there is no
        // JSONException to handle here.
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true,
                "检测新版本......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                String version = jsonObject.optString("version");//版本号
                final String url = "http://www.store.example:8080/" + jsonObject.optString("url");
                if (!version.equals(currentVersion)) {
                    DialogUtils.alertDialog(context, "检测到有新版本，是否立即更新？", true,
                            new DialogUtils.ReshActivity() {
                                @Override
                                public void reshActivity() {
                                    Intent mIntent = new Intent(context, UpdateAPKServer.class);
                                    mIntent.putExtra("titleId", context.getResources().getString(R.string.app_name));
                                    mIntent.putExtra("url", url);
                                    context.startService(mIntent);
                                }
                            });
                } else {
                    ToastUtil.ShowToast(context, "暂无版本更新！");
                }
            }
        });
        // execute starts the request with the endpoint path. The version comparison runs later, in
        // JSONResult.
        jsonUtil.execute(path);
    }
}
