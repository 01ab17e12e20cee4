/*
 * Holds one option's bcj_id and bcj_name from a JSON object; either absent key is kept as an empty
 * string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/** 
 * 产品车型搜索 筋
 */
public class ProductBcjBean {
	private String bcj_id;// 筋id
	private String bcj_name;// 筋名称

	public ProductBcjBean(JSONObject jsonObject) {
		bcj_id = jsonObject.optString("bcj_id");
		bcj_name = jsonObject.optString("bcj_name");
	}

	public String getBcj_id() {
		return bcj_id;
	}

	public String getBcj_name() {
		return bcj_name;
	}

}
