/*
 * Holds one entry with id, name, px, parent_id and t_logo, the same keys and handling as
 * ProductInfoBean, each absent key becoming an empty string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/**
 * 车型
 * */
public class ProductT2Bean {
	private String id;
	private String name;
	private String px;
	private String parent_id;
	private String t_logo;

	/**
	 * No key is required; a missing key never makes the constructor throw.
	 */
	public ProductT2Bean(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		px = jsonObject.optString("px");
		parent_id = jsonObject.optString("parent_id");
		t_logo = jsonObject.optString("t_logo");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPx() {
		return px;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getT_logo() {
		return t_logo;
	}

	
}
