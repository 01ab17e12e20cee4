/*
 * Holds one option's jd_id and jd_name from a JSON object; either absent key is kept as an empty
 * string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/**
 * 产品车型搜索 尖端
 */
public class ProductJdBean {
	private String jd_id;// 尖端id
	private String jd_name;// 尖端名称

	public ProductJdBean(JSONObject jsonObject) {
		jd_id = jsonObject.optString("jd_id");
		jd_name = jsonObject.optString("jd_name");
	}

	public String getJd_id() {
		return jd_id;
	}

	public String getJd_name() {
		return jd_name;
	}

}
