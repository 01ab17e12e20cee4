/*
 * Holds one feedback entry read from JSON, with its id, name and addtime kept as strings;
 * FeedbackListBean creates one per list element.
 */
package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

public class FeedbackBean {
    private  String id = "";
    private  String name = "";
    private  String addtime = "";

    public FeedbackBean (JSONObject json){
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.addtime = json.optString("addtime");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddtime() {
        return addtime;
    }
}
