package com.pelronia.tianhong.city;

import org.json.JSONObject;

/**
 * 城市
 */
public class CityBean {
	private String cityid;
	private String city;

	public CityBean(JSONObject jsonObject) {
		cityid = jsonObject.optString("cityid");
		city = jsonObject.optString("city");
	}

	public String getCityid() {
		return cityid;
	}

	public String getCity() {
		return city;
	}
}
