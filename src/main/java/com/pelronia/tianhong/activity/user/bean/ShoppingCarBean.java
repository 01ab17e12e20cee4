/*
 * Holds one shopping cart entry read from JSON, exposing its strings and the integer paymax
 * through getters.
 */
package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

public class ShoppingCarBean {

    private String cat_id = "";
    private String img = "";
    private String brand = "";
    private String cp_xh = "";
    private String vipprice = "";
    private String cp_name = "";
    private int paymax = 0;
    private String size = "";

    public ShoppingCarBean(JSONObject json) {
        // Field and key names differ in three places: cat_id is read from cp_id, brand from
        // pp_name and img from cp_logo.
        this.cat_id = json.optString("cp_id");
        this.cp_name = json.optString("cp_name");
        this.brand = json.optString("pp_name");
        this.img = json.optString("cp_logo");
        this.cp_xh = json.optString("cp_xh");
        // paymax defaults to 0 when the key is missing or not numeric; all other fields fall back
        // to empty strings.
        this.paymax = json.optInt("paymax", 0);
        this.size = json.optString("size");
        this.vipprice = json.optString("vipprice");
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getImg() {
        return img;
    }

    public String getBrand() {
        return brand;
    }

    public String getCp_xh() {
        return cp_xh;
    }

    public String getVipprice() {
        return vipprice;
    }

    public String getCp_name() {
        return cp_name;
    }

    public int getPaymax() {
        return paymax;
    }

    public String getSize() {
        return size;
    }
}
