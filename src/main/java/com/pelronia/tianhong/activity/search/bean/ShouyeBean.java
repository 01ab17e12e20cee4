package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class ShouyeBean {
	private String pp_id;// pp_id: string | 品牌表 主键id
	private String pp_logo;// pp_logo: string | 品牌表 图片url
	private String cp_id;// cp_id: string | 产品表 主键id
	private String cp_logo;// cp_logo: string | 产品表 图片url
	private String ad_id;// ad_id: string | 广告表 广告id
	private String ad_imgurl;// ad_imgurl: string | 广告表 图片地址url

	/**
	 * Each key is read on its own and becomes an empty string when absent. A brand, product or ad
	 * field can therefore be empty while the others are set, so check a url before loading it.
	 */
	public ShouyeBean(JSONObject object) {
		this.pp_id = object.optString("pp_id");
		this.pp_logo = object.optString("pp_logo");
		this.cp_id = object.optString("cp_id");
		this.cp_logo = object.optString("cp_logo");
		this.ad_id = object.optString("ad_id");
		this.ad_imgurl = object.optString("ad_imgurl");
	}

	public String getPp_id() {
		return pp_id;
	}

	public String getPp_logo() {
		return pp_logo;
	}

	public String getCp_id() {
		return cp_id;
	}

	public String getCp_logo() {
		return cp_logo;
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getAd_imgurl() {
		return ad_imgurl;
	}

}
