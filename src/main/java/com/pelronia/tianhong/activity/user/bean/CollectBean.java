/*
 * Maps one saved-item entry of a JSON list to strings read through getters; CollectListBean builds
 * one per array element.
 */
package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

public class CollectBean {
	private String id = "";
	private String brand = "";
	private String ist = "";
	private String pp_img = "";
	private String cp_img = "";
	private String cp_xh = "";
	private String cp_id = "";
	private String cp_name = "";
	private String cp_pt_price = "";

	/**
	 * Most fields take the key of the same name, but brand is read from pp_name, pp_img from
	 * pp_logo and cp_img from cp_logo. A change to those keys must be made here rather than by
	 * renaming fields. Missing keys yield empty strings.
	 */
	public CollectBean(JSONObject json) {
		this.id = json.optString("id");
		this.ist = json.optString("ist");
		this.brand = json.optString("pp_name");
		this.pp_img = json.optString("pp_logo");
		this.cp_img = json.optString("cp_logo");
		this.cp_xh = json.optString("cp_xh");
		this.cp_id = json.optString("cp_id");
		this.cp_name = json.optString("cp_name");
		this.cp_pt_price = json.optString("cp_pt_price");
	}

	public String getId() {
		return id;
	}

	public String getBrand() {
		return brand;
	}

	public String getIst() {
		return ist;
	}


	public String getPp_img() {
		return pp_img;
	}

	public String getCp_img() {
		return cp_img;
	}



	public String getCp_xh() {
		return cp_xh;
	}

	public String getCp_id() {
		return cp_id;
	}

	public String getCp_pt_price() {
		return cp_pt_price;
	}

	public String getCp_name() {
		return cp_name;
	}

}
