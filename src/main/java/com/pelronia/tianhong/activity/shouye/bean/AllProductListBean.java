package com.pelronia.tianhong.activity.shouye.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部推荐产品，与品牌一样放在tjpp中
 */
public class AllProductListBean {
	private List<AllProductBean> tjpp = new ArrayList<AllProductBean>();

	public AllProductListBean(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("tjpp");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					tjpp.add(new AllProductBean(object));
			}
		}
	}

	public List<AllProductBean> getTjpp() {
		return tjpp;
	}
}
