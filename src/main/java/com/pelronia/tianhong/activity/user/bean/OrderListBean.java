/*
 * Parses a paged order list response into code and message strings, the page count, and the all
 * array turned into OrderBean objects, each of which parses its own products.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListBean {
    private String code = "";
    private String message = "";
    private int CountPage = 1;
    private List<OrderBean> orderall = new ArrayList<OrderBean>();

    public OrderListBean(JSONObject json) {
        this.code = json.optString("code");
        this.message = json.optString("message");
        // Falls back to 1 when CountPage is absent.
        this.CountPage = json.optInt("CountPage", 1);
        orderall = new ArrayList<OrderBean>();
        // Orders are read from the all key. Without it the list stays empty, and elements that are
        // not objects are skipped.
        JSONArray array = json.optJSONArray("all");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonBean = array.optJSONObject(i);
                if (jsonBean != null) {
                    OrderBean orderBean = new OrderBean(jsonBean);
                    orderall.add(orderBean);
                }
            }
        }
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCountPage() {
        return CountPage;
    }

    public List<OrderBean> getOrderall() {
        return orderall;
    }
}
