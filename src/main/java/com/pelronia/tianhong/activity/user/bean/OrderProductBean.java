/*
 * Holds one product line of an order, read from JSON into seven strings; OrderBean and
 * OrderDetailListBean create one per element of their chanpins arrays.
 */
package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

public class OrderProductBean {
	private String cp_id = "";
	private String cp_logo = "";
	private String pp_name = "";
	private String cp_xh = "";
	private String cp_vip_price = "";
	private String count_vip_price = "";
	private String size = "";

	/**
	 * Each field reads the key of the same name, and a missing key gives an empty string. Prices
	 * and size remain text for callers to parse.
	 */
	public OrderProductBean(JSONObject json) {
		
		this.cp_id = json.optString("cp_id");
		this.cp_logo = json.optString("cp_logo");
		this.pp_name = json.optString("pp_name");
		this.cp_xh = json.optString("cp_xh");
		this.cp_vip_price = json.optString("cp_vip_price");
		this.count_vip_price = json.optString("count_vip_price");
		this.size = json.optString("size");
	}

	public String getCp_id() {
		return cp_id;
	}

	public String getCp_logo() {
		return cp_logo;
	}

	public String getPp_name() {
		return pp_name;
	}

	public String getCp_xh() {
		return cp_xh;
	}

	public String getCp_vip_price() {
		return cp_vip_price;
	}

	public String getCount_vip_price() {
		return count_vip_price;
	}

	public String getSize() {
		return size;
	}
}
