/*
 * Shows one product fetched by the id passed in the "productid" intent extra, filling a title, a
 * price text, an image and an HTML description from the JSON reply, and lets a logged-in user
 * redeem that product. onCreate builds the image options and binds the views before it starts the
 * detail request, because the request's callback writes into those views. onResume re-reads the
 * login flag and user id from shared preferences each time, so onClick and productDuihuan use the
 * state that is current after a visit to LoginActivity. Redeeming asks for confirmation first,
 * then sends the user id and product id and reports the server's reply.
 */
package com.pelronia.tianhong.activity.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.integral.bean.IntegralProductDetailBean;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.async.AsyncTaskJsonUtil;
import com.pelronia.tianhong.utils.DialogUtils;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;
import com.pelronia.tianhong.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONObject;

public class IntegralProductDetailActivity extends Activity {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageView mImag_product;
    private Context context;
    private TextView mTxt_title, mTxt_price;
    private String productId;
    private WebView webView;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Set only in onResume, so both fields stay false and null until the activity first resumes.
     */
    private boolean isLogin;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_detail);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(IntegralProductDetailActivity.this);
        // If the extra is absent this is null, and string concatenation then puts the text "null"
        // into both request paths.
        productId = getIntent().getStringExtra("productid");
        imageLoader = ImageLoader.getInstance();
        // The stub, empty-URI and failure cases all show the same background drawable; RGB_565
        // stores two bytes per pixel, and the image fades in over 300 ms.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.android_layout_bg).showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg).resetViewBeforeLoading(true).cacheOnDisc(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
        // Must come before initData, since the request callback sets text and content on the views
        // found here.
        findView();
        initData();
    }

    @Override
    protected void onResume() {
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        if (isLogin) {
            userId = preferencesUtil.getString("userInfoFile", "userId", "");
        } else {
            // Clearing the id means a logout done elsewhere does not leave a stale id for the
            // redeem request.
            userId = "";
        }
        super.onResume();
    }

    private void findView() {
        mTxt_title = (TextView) findViewById(R.id.txt_product_title);
        mTxt_price = (TextView) findViewById(R.id.txt_product_price);
        mImag_product = (ImageView) findViewById(R.id.img_product);
        webView = (WebView) findViewById(R.id.web_detail);
        // JavaScript is enabled and SINGLE_COLUMN layout is used so that the server-supplied HTML
        // is laid out to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setSupportZoom(true);// 支持缩放
        webView.setBackgroundColor(getResources().getColor(R.color.white));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置列布局
    }

    private void initData() {
        String path = "http://www.mall-server.example:8080/client/jifenshopgetone.html?id=" + productId;
        AsyncTaskJsonUtil asyncTaskJsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, false, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject resultJsonObject) {
                // The bean is built from the whole reply object, and its logo is a relative path
                // appended to the server root.
                IntegralProductDetailBean bean = new IntegralProductDetailBean(resultJsonObject);
                imageLoader.displayImage("http://www.mall-server.example:8080/" + bean.getLogo(), mImag_product, options);
                mTxt_title.setText(bean.getName());
                mTxt_price.setText(bean.getJf());
                // The server root is given as base URL so that relative image and link paths
                // inside the HTML content resolve against the server.
                webView.loadDataWithBaseURL("http://www.mall-server.example:8080/", bean.getContent(), "text/html", "utf-8", "");
            }
        });
        asyncTaskJsonUtil.execute(path);
    }

    /**
     * Dispatches on the view id. Back finishes the activity; redeem either confirms and calls
     * productDuihuan, or opens LoginActivity when not logged in; any other id is ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnHeadBack) {
            finish();
        } else if (view.getId() == R.id.btn_duihuan) {
            if (isLogin) {
                DialogUtils.alertDialog(context, "确定兑换此商品吗？", true, new DialogUtils.ReshActivity() {
                    @Override
                    public void reshActivity() {
                        productDuihuan();
                    }
                });
            } else {
                // On return, onResume refreshes isLogin, so the next tap reaches the confirmation
                // dialog.
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }

    private void productDuihuan() {
        // userId is the value captured in the latest onResume.
        String path = "http://www.mall-server.example:8080/client/jifenshopdh.html?uid=" + userId + "&id=" + productId;
        Log.d("haha", path);
        AsyncTaskJsonUtil asyncTaskJsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在兑换商品......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject resultJsonObject) {
                // optString gives "" for a missing key, so the success dialog appears only for the
                // exact string "1".
                if (resultJsonObject.optString("code").equals("1")) {
                    DialogUtils.alertDialog(context, "恭喜您兑换成功，可前往兑换记录查看！", false, null);
                }
                // The toast is shown for every reply, success or not.
                ToastUtil.ShowToast(context, "" + resultJsonObject.optString("message"));
            }
        });
        asyncTaskJsonUtil.execute(path);
    }
}
