/*
 * Holds one product entry from a search result's all array, read with optString so any absent key
 * becomes an empty string.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

/**
 * 智能搜索返回 all 中的单条信息 cp_id 产品id cp_name 产品名称 cp_pt_price 产品价格
 * cp_xh 型号 cp_stock 库存
 * 
 * */
public class AdvancedBean {
	private String cp_id;
	private String cp_name;
	private String cp_pt_price;
	private String cp_xh;
	private String cp_stock;

	public AdvancedBean(JSONObject jsonObject) {
		cp_id = jsonObject.optString("cp_id");
		cp_name = jsonObject.optString("cp_name");
		cp_pt_price = jsonObject.optString("cp_pt_price");
		cp_xh = jsonObject.optString("cp_xh");
		cp_stock = jsonObject.optString("cp_stock");
	}

	/**
	 * Price and stock stay as strings; callers must parse them and handle an empty value.
	 */
	public String getCp_pt_price() {
		return cp_pt_price;
	}

	public String getCp_stock() {
		return cp_stock;
	}

	public String getCp_id() {
		return cp_id;
	}

	public String getCp_name() {
		return cp_name;
	}

	public String getCp_xh() {
		return cp_xh;
	}

}
