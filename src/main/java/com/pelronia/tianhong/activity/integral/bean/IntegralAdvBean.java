/*
 * Holds one ad entry read from a JSON object. The constructor copies ad_id, ad_imgurl, ad_addtime
 * and ad_type with optString, so a missing key gives an empty string rather than null. The getters
 * return those values as they were read.
 */
package com.pelronia.tianhong.activity.integral.bean;

import org.json.JSONObject;

public class IntegralAdvBean {
	/*
	 * 广告 ad_id	string	广告编号 ad_imgurl	string	广告图片 ad_addtime	string	广告添加日期
	 * ad_type string 广告类型
	 */
	private String ad_id;
	private String ad_imgurl;
	private String ad_addtime;
	private String ad_type;

	public IntegralAdvBean(JSONObject json) {
		this.ad_id = json.optString("ad_id");
		this.ad_imgurl = json.optString("ad_imgurl");
		this.ad_addtime = json.optString("ad_addtime");
		this.ad_type = json.optString("ad_type");
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getAd_imgurl() {
		return ad_imgurl;
	}

	public String getAd_addtime() {
		return ad_addtime;
	}

	public String getAd_type() {
		return ad_type;
	}
}
