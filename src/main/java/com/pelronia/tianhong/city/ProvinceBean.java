package com.pelronia.tianhong.city;

import org.json.JSONObject;

/**
 * 省份
 */
public class ProvinceBean {
	private String provinceid;
	private String province;

	public ProvinceBean(JSONObject jsonObject) {
		provinceid = jsonObject.optString("provinceid");
		province = jsonObject.optString("province");
	}

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvince() {
		return province;
	}
}
