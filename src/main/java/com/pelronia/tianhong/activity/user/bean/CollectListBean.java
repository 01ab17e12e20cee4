/*
 * Parses a paged list response into the code and message strings, the page count, and the all
 * array turned into CollectBean objects in array order.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectListBean {
	private String code = "";
	private String message = "";
	private int CountPage = 1;

	private List<CollectBean> allcollection = new ArrayList<CollectBean>();
    public  CollectListBean (JSONObject json){
        this.code = json.optString("code");
		this.message = json.optString("message");
		// Falls back to 1 when CountPage is absent, so callers paging up to this value get at
		// least one page.
		this.CountPage = json.optInt("CountPage", 1);
		JSONArray array = json.optJSONArray("all");
		allcollection = new ArrayList<CollectBean>();
		// A missing or non-array all key leaves the list empty rather than null.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonBean = array.optJSONObject(i);
				CollectBean collectBean = new CollectBean(jsonBean);
				allcollection.add(collectBean);
			}
		}
    }

	public String getMessage() {
		return message;
	}

	public int getCountPage() {
		return CountPage;
	}

	public String getCode() {
		return code;
	}

	public List<CollectBean> getAllcollection() {
		return allcollection;
	}
}
