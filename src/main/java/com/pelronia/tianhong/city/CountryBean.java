package com.pelronia.tianhong.city;

import org.json.JSONObject;

/**
 * 县/区
 */
public class CountryBean {
	private String areaid;
	private String area;

	public CountryBean(JSONObject jsonObject) {
		areaid = jsonObject.optString("areaid");
		area = jsonObject.optString("area");
	}

	public String getAreaid() {
		return areaid;
	}

	public String getArea() {
		return area;
	}
}
