/*
 * Reads one id/name pair with optString, so missing keys give empty strings; YxAdapter compares
 * yx_id with its selection and shows yx_name.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class ProductYxBean {
	private String yx_id;// "yx_id": "string"
	private String yx_name;// "yx_name": "string"

	public ProductYxBean(JSONObject object) {
		this.yx_id = object.optString("yx_id");
		this.yx_name = object.optString("yx_name");
	}

	public String getYx_id() {
		return yx_id;
	}

	public String getYx_name() {
		return yx_name;
	}

}
