/*
 * Holds one option's mfq_id and mfq_name from a JSON object; either absent key is kept as an empty
 * string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/**
 * 产品车型搜索 密封圈
 */
public class ProductMfqBean {
	private String mfq_id;   //密封圈id
	private String mfq_name; //密封圈名称

	public ProductMfqBean(JSONObject jsonObject) {
		mfq_id = jsonObject.optString("mfq_id");
		mfq_name = jsonObject.optString("mfq_name");
	}

	public String getMfq_id() {
		return mfq_id;
	}

	public String getMfq_name() {
		return mfq_name;
	}

}
