/*
 * Reads a product detail response. message and code come from the top level, and the product
 * fields id, logo, name, jf, content, addtime and istj come from the nested one object. The raw
 * one object is kept and returned by getOne as it was read.
 */
package com.pelronia.tianhong.activity.integral.bean;

import org.json.JSONObject;

public class IntegralProductDetailBean {
	/*
	 * code string 提示码 message string 提示信息 one object 产品信息
	 */
	private JSONObject one;
	private String message;
	private String code;

	private String id = "";
	private String logo = "";
	private String name = "";
	private String jf = "";
	private String content = "";
	private String addtime = "";
	private String istj = "";

	public IntegralProductDetailBean(JSONObject json) {
		// optJSONObject returns null when one is missing or is not an object. In that case getOne
		// returns null, while the field getters return their empty defaults.
		one = json.optJSONObject("one");
		this.message = json.optString("message");
		this.code = json.optString("code");

		// 没有产品信息时保留默认的空字符串
		if (one != null) {
			id = one.optString("id");
			logo = one.optString("logo");
			name = one.optString("name");
			jf = one.optString("jf");
			content = one.optString("content");
			addtime = one.optString("addtime");
			istj = one.optString("istj");
		}
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public JSONObject getOne() {
		return one;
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

	public String getJf() {
		return jf;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getIstj() {
		return istj;
	}

}
