/*
 * Holds one record from the list parsed by ProductDuihuanLisitBean, with id, userid, addtime and
 * four jf_* fields kept as strings.
 */
package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

public class ProductDuihuanBean {
    private String id = "";
    private String userid = "";
    private String jf_name= "";
    private String jf_logo = "";
    private String jf_jf = "";
    private String jf_id = "";
    private String addtime = "";

    /**
     * Each field takes the key of the same name. A missing key gives an empty string, so getters
     * never return null, and no value, such as jf_jf, is converted to a number.
     */
    public ProductDuihuanBean (JSONObject json){
        this.id = json.optString("id");
        this.userid = json.optString("userid");
        this.jf_name = json.optString("jf_name");
        this.jf_logo = json.optString("jf_logo");
        this.jf_jf = json.optString("jf_jf");
        this.jf_id = json.optString("jf_id");
        this.addtime = json.optString("addtime");
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getJf_name() {
        return jf_name;
    }

    public String getJf_logo() {
        return jf_logo;
    }

    public String getJf_jf() {
        return jf_jf;
    }

    public String getJf_id() {
        return jf_id;
    }

    public String getAddtime() {
        return addtime;
    }
}
