/*
 * Builds a cart model from one server JSON object. countjifen, chanpinids and code are read as
 * strings and countprice as a number. Each object in the "chanpin" array becomes a ShoppingCarBean
 * in allcp.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车实体类
 */

public class ShoppingCarListBean {

    private String countjifen, chanpinids, code;
    private double countprice;
    private List<ShoppingCarBean> allcp;

    public ShoppingCarListBean(JSONObject jsonObject) {
        countjifen = jsonObject.optString("countjifen");
        chanpinids = jsonObject.optString("chanpinids");
        code = jsonObject.optString("code");
        // A missing or non-numeric countprice becomes 0 instead of the NaN that the one-argument
        // optDouble returns.
        countprice = jsonObject.optDouble("countprice", 0);
        // allcp is never null: a missing "chanpin" array leaves it empty, and entries that are not
        // objects are skipped. getAllcp hands out this same list.
        allcp = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("chanpin");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.optJSONObject(i);
                if (itemObject != null) {
                    allcp.add(new ShoppingCarBean(itemObject));
                }
            }
        }
    }

    public String getChanpinids() {
        return chanpinids;
    }

    public String getCountjifen() {
        return countjifen;
    }

    public String getCode() {
        return code;
    }

    public double getCountprice() {
        return countprice;
    }

    public List<ShoppingCarBean> getAllcp() {
        return allcp;
    }

}
