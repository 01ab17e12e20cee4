/*
 * Holds one order from an order list response: seven string fields keyed o_* and the order's
 * products. The products are parsed from the chanpins array into OrderProductBean objects.
 * OrderListBean builds one OrderBean per element of its array.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean {
	private String o_id = "";
	private String o_orderid = "";
	private String o_addtime = "";
	private String o_vip_count = "";
	private String o_stuts = "";
	private String o_chanpin_size = "";
	private String o_yf = "";
	private List<OrderProductBean> chanpins = new ArrayList<OrderProductBean>();

	public OrderBean(JSONObject json) {
		this.o_id = json.optString("o_id");
		this.o_orderid = json.optString("o_orderid");
		this.o_addtime = json.optString("o_addtime");
		this.o_vip_count = json.optString("o_vip_count");
		// o_stuts and o_chanpin_size stay as strings here, whereas OrderDetailListBean reads the
		// same keys as ints.
		this.o_stuts = json.optString("o_stuts");
		this.o_chanpin_size = json.optString("o_chanpin_size");
		this.o_yf = json.optString("o_yf");
		chanpins = new ArrayList<OrderProductBean>();
		// A missing chanpins array leaves an empty product list, and non-object elements are
		// skipped.
		JSONArray array = json.optJSONArray("chanpins");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonBean = array.optJSONObject(i);
				if (jsonBean != null) {
					OrderProductBean bean = new OrderProductBean(jsonBean);
					chanpins.add(bean);
				}
			}
		}
	}

	public String getO_id() {
		return o_id;
	}

	public String getO_orderid() {
		return o_orderid;
	}

	public String getO_addtime() {
		return o_addtime;
	}

	public String getO_vip_count() {
		return o_vip_count;
	}

	public String getO_chanpin_size() {
		return o_chanpin_size;
	}

	public String getO_yf() {
		return o_yf;
	}

	public String getO_stuts() {
		return o_stuts;
	}

	public List<OrderProductBean> getChanpins() {
		return chanpins;
	}

}
