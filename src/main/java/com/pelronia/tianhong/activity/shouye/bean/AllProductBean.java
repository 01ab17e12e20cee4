/*
 * Holds one product record parsed from a JSON object. The constructor copies four string fields,
 * including cp_pinpai_id, and the getters return them unchanged.
 */
package com.pelronia.tianhong.activity.shouye.bean;

import org.json.JSONObject;

public class AllProductBean {
	private String cp_id;
	private String cp_logo;
	private String cp_name;
	private String cp_pinpai_id;
	/**
	 * With optString, a key missing from the JSON becomes an empty string, not null.
	 */
	public AllProductBean(JSONObject jsonObject){
		cp_id = jsonObject.optString("cp_id");
		cp_logo = jsonObject.optString("cp_logo");
		cp_name = jsonObject.optString("cp_name");
		cp_pinpai_id = jsonObject.optString("cp_pinpai_id");
	}
	public String getCp_id() {
		return cp_id;
	}
	public String getCp_logo() {
		return cp_logo;
	}
	public String getCp_name() {
		return cp_name;
	}
	public String getCp_pinpai_id() {
		return cp_pinpai_id;
	}
	
}
