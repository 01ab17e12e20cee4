/*
 * Parses one order-detail response into flat fields. Order values are read as strings or ints,
 * logistics values come from differently named keys, and the delivery address is copied out of the
 * nested addr object. The product list is built from the chanpins array, and the addr and wuliu
 * objects are also kept as raw JSONObjects. Every value is set in the constructor and only read
 * afterwards through getters.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailListBean {
    private String code = "";
    private int o_chanpin_size = 0;
    private int o_stuts = 0;
    private String o_orderid= "";
    private String o_vip_count = "";
    /**
     * Has no initializer, but the constructor always assigns it from optString, so it is an empty
     * string rather than null when the key is missing.
     */
    private String o_addr_id;
    private String o_yf = "";
    /**
     * The three logistics fields come from the keys o_wuliu_name, o_wl_dh and o_wl_hao, not from
     * keys matching their names.
     */
    private String logistics_name = "";
    private String logistics_code = "";
    private String logistics_id = "";
    /**
     * Stays null when the response has no object under addr or wuliu, so callers of getAddr and
     * getWuliu must handle null.
     */
    private JSONObject addr = null;
    private JSONObject wuliu = null;
    private String addr_id = "";
    private String addr_name = "";
    private String addr_addr = "";
    private String addr_phone = "";
    private String addr_code = "";
    private String addr_user_id = "";

    private String provinceid = "";
    private String citieid = "";
    private String areaid = "";
    private String province = "";
    private String city = "";
    private String area = "";

    private List<OrderProductBean> orderxq = new ArrayList<OrderProductBean>();

    public OrderDetailListBean(JSONObject json) {
        this.code = json.optString("code");
        // optInt gives 0 when the key is missing or its value is not numeric, so 0 cannot be told
        // apart from an absent value.
        this.o_chanpin_size = json.optInt("o_chanpin_size");
        this.o_vip_count = json.optString("o_vip_count");
        this.logistics_name = json.optString("o_wuliu_name");
        this.logistics_code = json.optString("o_wl_dh");
        this.logistics_id = json.optString("o_wl_hao");
        this.o_stuts = json.optInt("o_stuts");
        this.o_orderid = json.optString("o_orderid");
        this.o_addr_id = json.optString("o_addr_id");
        this.o_yf = json.optString("o_yf");
        this.addr = json.optJSONObject("addr");
        // Without an addr object, every address field keeps its empty-string initializer. With
        // one, missing keys inside it also yield empty strings.
        if (this.addr != null) {
            this.addr_id = this.addr.optString("addr_id");
            this.addr_name = this.addr.optString("addr_name");
            this.addr_addr = this.addr.optString("addr_addr");
            this.addr_phone = this.addr.optString("addr_phone");
            this.addr_code = this.addr.optString("addr_code");
            this.addr_user_id = this.addr.optString("addr_user_id");
            this.provinceid = this.addr.optString("provinceid");
            this.citieid = this.addr.optString("citieid");
            this.areaid = this.addr.optString("areaid");
            this.province = this.addr.optString("province");
            this.city = this.addr.optString("city");
            this.area = this.addr.optString("area");
        }
        this.wuliu = json.optJSONObject("wuliu");
        this.orderxq = new ArrayList<OrderProductBean>();
        // Products are read from chanpins but stored as orderxq. A missing array leaves the list
        // empty, and non-object elements are skipped.
        JSONArray array = json.optJSONArray("chanpins");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonBean = array.optJSONObject(i);
                if (jsonBean != null) {
                    OrderProductBean orderProductBean = new OrderProductBean(jsonBean);
                    orderxq.add(orderProductBean);
                }
            }
        }
    }

    /**
     * Returns the held JSONObject itself, so changes made through it are visible to later calls.
     */
    public JSONObject getWuliu() {
        return wuliu;
    }

    public int getO_stuts() {
        return o_stuts;
    }

    public String getO_orderid() {
        return o_orderid;
    }

    public int getO_chanpin_size() {
        return o_chanpin_size;
    }

    public String getO_vip_count() {
        return o_vip_count;
    }

    public String getO_addr_id() {
        return o_addr_id;
    }

    public String getO_yf() {
        return o_yf;
    }

    public JSONObject getAddr() {
        return addr;
    }

    public String getAddr_id() {
        return addr_id;
    }

    public String getAddr_name() {
        return addr_name;
    }

    public String getAddr_addr() {
        return addr_addr;
    }

    public String getAddr_phone() {
        return addr_phone;
    }

    public String getAddr_code() {
        return addr_code;
    }

    public String getAddr_user_id() {
        return addr_user_id;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getCitieid() {
        return citieid;
    }

    public String getAreaid() {
        return areaid;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getLogistics_id() {
        return logistics_id;
    }

    public String getCode() {
        return code;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public String getLogistics_code() {
        return logistics_code;
    }

    public List<OrderProductBean> getOrderxq() {
        return orderxq;
    }
}
