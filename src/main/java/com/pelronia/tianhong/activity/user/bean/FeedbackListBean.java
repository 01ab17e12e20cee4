/*
 * Parses a feedback list response into its code and message strings and a list of FeedbackBean
 * objects built from the all array in order.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackListBean {
    private String message = "";
    private String code = "";
    private List<FeedbackBean> all = new ArrayList<FeedbackBean>();

    public FeedbackListBean(JSONObject json) {
        this.message = json.optString("message");
        this.code = json.optString("code");
        all = new ArrayList<FeedbackBean>();
        // If all is missing or not an array, the list stays empty, never null.
        JSONArray array = json.optJSONArray("all");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonBean = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (jsonBean != null) {
                    FeedbackBean bean = new FeedbackBean(jsonBean);
                    all.add(bean);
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

    public List<FeedbackBean> getAll() {
        return all;
    }
}
