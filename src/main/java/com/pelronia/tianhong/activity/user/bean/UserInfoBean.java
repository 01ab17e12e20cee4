/*
 * Parses a user-info response into flat fields. message and code come from the top level, six
 * string fields are copied out of the nested "user" object, and each object in the "qiyeinfo"
 * array becomes a CompanyInfo. The raw "user" object is also kept and returned by getUser.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoBean {

    /**
     * These start as "" so that their getters return empty strings, not null, when the response
     * has no "user" object.
     */
    private String user_id = "", user_zname = "", user_logo = "", user_phone = "",
            type = "", issh = "";
    private String message, code;
    private JSONObject user;
    private List<CompanyInfo> qiyeinfo;

    public UserInfoBean(JSONObject jsonObject) {
        message = jsonObject.optString("message");
        code = jsonObject.optString("code");
        // user stays null when the key is missing or not an object, so getUser can return null
        // even though the copied fields cannot.
        user = jsonObject.optJSONObject("user");
        if (user != null) {
            user_id = user.optString("user_id");
            user_logo = user.optString("user_logo");
            user_phone = user.optString("user_phone");
            type = user.optString("type");
            issh = user.optString("issh");
            user_zname = user.optString("user_zname");
        }
        // The list always exists. It stays empty when "qiyeinfo" is absent, and non-object entries
        // are dropped, so list positions need not match array indexes.
        qiyeinfo = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("qiyeinfo");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                if (itemObject != null) {
                    qiyeinfo.add(new CompanyInfo(itemObject));
                }
            }
        }
    }

    public List<CompanyInfo> getQiyeinfo() {
        return qiyeinfo;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getType() {
        return type;
    }

    public String getIssh() {
        return issh;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public JSONObject getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_zname() {
        return user_zname;
    }
}
