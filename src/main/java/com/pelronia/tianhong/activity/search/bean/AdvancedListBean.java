/*
 * Wraps a paged search result: the page count and the product entries built from the all array.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 搜索详情列表
 * */
public class AdvancedListBean {

	private int CountPage;
	private List<AdvancedBean> all;

	public AdvancedListBean(JSONObject jsonObject) {
		// Falls back to 1 when CountPage is absent or not numeric.
		CountPage = jsonObject.optInt("CountPage", 1);
		all = new ArrayList<AdvancedBean>();
		JSONArray jsonArray = jsonObject.optJSONArray("all");
		// A missing array leaves all empty, and items that are not objects are skipped.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				if (jsonObject2 != null) {
					all.add(new AdvancedBean(jsonObject2));
				}
			}
		}
	}

	public int getCountPage() {
		return CountPage;
	}

	public List<AdvancedBean> getAll() {
		return all;
	}

}
