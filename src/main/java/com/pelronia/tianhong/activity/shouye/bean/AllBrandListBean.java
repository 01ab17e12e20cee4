package com.pelronia.tianhong.activity.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部推荐品牌
 */
public class AllBrandListBean {
	private List<AllBrandBean> tjpp = new ArrayList<AllBrandBean>();

	public AllBrandListBean(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("tjpp");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					tjpp.add(new AllBrandBean(object));
			}
		}
	}

	public List<AllBrandBean> getTjpp() {
		return tjpp;
	}
}
