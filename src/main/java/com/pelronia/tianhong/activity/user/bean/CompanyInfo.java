/*
 * Holds one company record from a JSON object as fourteen strings, including three image fields,
 * and exposes each through a getter. It implements Serializable with a fixed version id. It can
 * therefore be written and read back by Java serialization as long as its fields stay compatible.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String user_id = "";
	private String img_yyzz = "";
	private String img_swdjz = "";
	private String img_zzdmz = "";
	private String qymc = "";
	private String kpdz = "";
	private String khyh = "";
	private String yhzh = "";
	private String qysh = "";
	private String tel = "";
	private String llr = "";
	private String addtime = "";
	private String issh = "";

	/**
	 * Reads every field from the key with the same name. A missing key gives an empty string, so
	 * getters never return null. Nothing here checks or converts values such as addtime or issh,
	 * which stay raw text.
	 */
	public CompanyInfo(JSONObject json) {

		this.id = json.optString("id");
		this.user_id = json.optString("user_id");
		this.img_yyzz = json.optString("img_yyzz");
		this.img_swdjz = json.optString("img_swdjz");
		this.img_zzdmz = json.optString("img_zzdmz");
		this.qymc = json.optString("qymc");
		this.kpdz = json.optString("kpdz");
		this.khyh = json.optString("khyh");
		this.yhzh = json.optString("yhzh");
		this.qysh = json.optString("qysh");
		this.tel = json.optString("tel");
		this.llr = json.optString("llr");
		this.addtime = json.optString("addtime");
		this.issh = json.optString("issh");
	}

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getImg_yyzz() {
		return img_yyzz;
	}

	public String getImg_swdjz() {
		return img_swdjz;
	}

	public String getImg_zzdmz() {
		return img_zzdmz;
	}

	public String getQymc() {
		return qymc;
	}

	public String getKpdz() {
		return kpdz;
	}

	public String getKhyh() {
		return khyh;
	}

	public String getYhzh() {
		return yhzh;
	}

	public String getQysh() {
		return qysh;
	}

	public String getTel() {
		return tel;
	}

	public String getLlr() {
		return llr;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getIssh() {
		return issh;
	}

}
