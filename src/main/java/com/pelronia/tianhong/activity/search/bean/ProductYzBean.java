/*
 * Reads one id/name pair with optString, so missing keys give empty strings; YzAdapter compares
 * yz_id with its selection and shows yz_name.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class ProductYzBean {
	private String yz_id;// "yz_id": "string"
	private String yz_name;// "yz_name": "string"

	public ProductYzBean(JSONObject object) {
		this.yz_id = object.optString("yz_id");
		this.yz_name = object.optString("yz_name");
	}

	public String getYz_id() {
		return yz_id;
	}

	public String getYz_name() {
		return yz_name;
	}

}
