package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物流跟踪记录，最新的在前
 */
public class OrderTraceListBean {
	private ArrayList<OrderTraceBean> data = new ArrayList<OrderTraceBean>();

	public OrderTraceListBean(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					data.add(new OrderTraceBean(object));
			}
		}
	}

	public ArrayList<OrderTraceBean> getData() {
		return data;
	}
}
