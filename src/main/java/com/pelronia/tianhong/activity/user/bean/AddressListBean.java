package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressListBean {
	private List<AddressBean> all = new ArrayList<AddressBean>();

	public AddressListBean(JSONObject jsonObject) {
		JSONArray array = jsonObject.optJSONArray("all");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					all.add(new AddressBean(object));
			}
		}
	}

	public List<AddressBean> getAlladdr() {
		return all;
	}
}
