/*
 * Reads both brand fields with the pp_ prefix and category fields (id, name, px, parent_id,
 * t_logo) from one JSON object, so the same class serves either shape; whichever set is absent is
 * left as empty strings.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class ProductBrandSearchGridBean {
	private String pp_id;
	private String pp_name;
	private String pp_logo;
	private String pp_addtime;
	
	/**
	 * These keys match the ones ProductInfoBean and ProductT2Bean read.
	 */
	private String id;
	private String name;
	private String px;
	private String parent_id;
	private String t_logo;
	private String property_role;

	/**
	 * Every key is read with optString, so no key is required and none yields null.
	 */
	public ProductBrandSearchGridBean(JSONObject jsonObject) {
		pp_id = jsonObject.optString("pp_id");
		pp_name = jsonObject.optString("pp_name");
		pp_logo = jsonObject.optString("pp_logo");
        pp_addtime =jsonObject.optString("pp_addtime");
        id =jsonObject.optString("id");
        name =jsonObject.optString("name");
        px =jsonObject.optString("px");
        parent_id =jsonObject.optString("parent_id");
        t_logo =jsonObject.optString("t_logo");
        property_role=jsonObject.optString("property_role");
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

	public String getPp_id() {
		return pp_id;
	}

	public String getPp_name() {
		return pp_name;
	}

	public String getPp_logo() {
		return pp_logo;
	}

	public String getPp_addtime() {
		return pp_addtime;
	}

	

}
