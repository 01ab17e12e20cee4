/*
 * Parses a response whose paging data sits inside a nested info object. Code and message come from
 * the top level, while CountPage and the all array are read from info. Each object in that array
 * becomes a ProductDuihuanBean.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDuihuanLisitBean {
    private String message = "";
    private String code = "";
    private JSONObject info = null;
    private int CountPage = 1;
    private List<ProductDuihuanBean> all = new ArrayList<ProductDuihuanBean>();

    public ProductDuihuanLisitBean(JSONObject json) {
        this.message = json.optString("message");
        this.code = json.optString("code");
        this.info = json.optJSONObject("info");
        // Uses 1 both when info is absent and when info lacks CountPage.
        this.CountPage = this.info != null ? this.info.optInt("CountPage", 1) : 1;
        all = new ArrayList<ProductDuihuanBean>();
        // Without info, or without an all array inside it, the list stays empty; non-object
        // elements are skipped.
        if (this.info != null) {
            JSONArray array = this.info.optJSONArray("all");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonBean = array.optJSONObject(i);
                    if (jsonBean != null) {
                        ProductDuihuanBean productDuihuanBean = new ProductDuihuanBean(jsonBean);
                        all.add(productDuihuanBean);
                    }
                }
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getInfo() {
        return info;
    }

    public int getCountPage() {
        return CountPage;
    }

    public List<ProductDuihuanBean> getAll() {
        return all;
    }
}
