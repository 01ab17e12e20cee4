/*
 * Reads the three string fields cp_xh, cp_xh_q and cp_xh_h from one JSON object with optString, so
 * a missing key becomes an empty string rather than an error.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class ProductTypeBean {
	
	private String cp_xh;
	private String cp_xh_q;
	private String cp_xh_h;

	public ProductTypeBean(JSONObject object) {
		this.cp_xh = object.optString("cp_xh");
		this.cp_xh_q = object.optString("cp_xh_q");
		this.cp_xh_h = object.optString("cp_xh_h");
	}

	public String getCp_xh() {
		return cp_xh;
	}

	public String getCp_xh_q() {
		return cp_xh_q;
	}

	public String getCp_xh_h() {
		return cp_xh_h;
	}

}
