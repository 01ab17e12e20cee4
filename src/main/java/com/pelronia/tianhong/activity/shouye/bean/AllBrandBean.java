/*
 * Holds one brand record read from a JSON object. The constructor copies six string fields once,
 * and the getters only return them, since the class has no setters.
 */
package com.pelronia.tianhong.activity.shouye.bean;

import org.json.JSONObject;

public class AllBrandBean {
	private String pp_id;
	private String pp_istj;
	private String pp_name;
	private String pp_logo;
	private String pp_logo_max;
	private String pp_addtime;
	/**
	 * optString gives an empty string rather than null for a missing key, so a partial JSON object
	 * still produces a record whose getters return non-null strings.
	 */
	public AllBrandBean(JSONObject jsonObject){
		pp_id = jsonObject.optString("pp_id");
		pp_istj = jsonObject.optString("pp_istj");
		pp_name = jsonObject.optString("pp_name");
		pp_logo = jsonObject.optString("pp_logo");
		pp_logo_max = jsonObject.optString("pp_logo_max");
		pp_addtime = jsonObject.optString("pp_addtime");
	}
	public String getPp_id() {
		return pp_id;
	}
	public String getPp_istj() {
		return pp_istj;
	}
	public String getPp_name() {
		return pp_name;
	}
	public String getPp_logo() {
		return pp_logo;
	}
	public String getPp_logo_max() {
		return pp_logo_max;
	}
	public String getPp_addtime() {
		return pp_addtime;
	}
	
}
