/*
 * Holds one integral product read from a JSON object: id, logo, name, jf, content, addtime and
 * istj. Each field is copied with optString, so a missing key becomes an empty string rather than
 * null, and the getters return the stored values.
 */
package com.pelronia.tianhong.activity.integral.bean;

import org.json.JSONObject;

public class IntegralShopBean {
	/*
	 * 商品信息 id 积分id logo 积分图片 name 积分名称 jf 积分价格
	 * content 积分内容 addtime 积分生成的日期 istj 是否推荐
	 */

	private String id;
	private String logo;
	private String name;
	private String jf;
	private String content;
	private String addtime;
	private String istj;

	public IntegralShopBean(JSONObject json) {
		this.id = json.optString("id");
		this.logo = json.optString("logo");
		this.name = json.optString("name");
		this.jf = json.optString("jf");
		this.content = json.optString("content");
		this.addtime = json.optString("addtime");
		this.istj = json.optString("istj");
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
