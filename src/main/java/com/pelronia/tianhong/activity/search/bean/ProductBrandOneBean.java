package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌下的种类及其子类型
 */
public class ProductBrandOneBean {
	private String id;
	private String name;
	private List<ProductBrandTwoBean> types = new ArrayList<ProductBrandTwoBean>();

	public ProductBrandOneBean(JSONObject jsonObject) {
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		JSONArray array = jsonObject.optJSONArray("types");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					types.add(new ProductBrandTwoBean(object));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ProductBrandTwoBean> getTypes() {
		return types;
	}
}
