/*
 * Holds one model entry read from a JSON object, with each absent key kept as an empty string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/**
 * 产品型号
 * 
 * */
public class ProductBrandTwoBean {
	private String id;
	private String logo;
	private String name;
	private String parentId;
	private String px;

	public ProductBrandTwoBean(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		logo = jsonObject.optString("logo");
		name = jsonObject.optString("name");
		// Reads the key parentId in camel case, unlike the parent_id key read by ProductInfoBean
		// and ProductT2Bean.
		parentId = jsonObject.optString("parentId");
		px = jsonObject.optString("px");
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

	public String getPx() {
		return px;
	}

}
