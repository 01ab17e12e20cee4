/*
 * Parses a brand response holding the brand's own fields and two lists of ProductInfoBean items,
 * taken from the t1 and t2 arrays. Both lists are created before either array is read, so their
 * getters never return null, and a missing array simply leaves its list empty.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品型号接口（返回品牌，及其下面的产品型号）
 */
public class ProductInfoListBean {

	private String pp_addtime;
	private String pp_name;
	private String pp_id;
	private String code;
	private String pp_logo;
	private List<ProductInfoBean> infoBeans1;
	private List<ProductInfoBean> infoBeans2;

	public ProductInfoListBean(JSONObject jsonObject) {
		pp_addtime = jsonObject.optString("pp_addtime");
		pp_name = jsonObject.optString("pp_name");
		pp_id = jsonObject.optString("pp_id");
		code = jsonObject.optString("code");
		pp_logo = jsonObject.optString("pp_logo");

		infoBeans1 = new ArrayList<ProductInfoBean>();
		infoBeans2 = new ArrayList<ProductInfoBean>();

		// t1 fills infoBeans1 and t2 fills infoBeans2; items that are not JSON objects are
		// skipped, so a list can be shorter than its array.
		JSONArray array1 = jsonObject.optJSONArray("t1");
		if (array1 != null) {
			for (int i = 0; i < array1.length(); i++) {
				JSONObject object = array1.optJSONObject(i);
				if (object != null) {
					infoBeans1.add(new ProductInfoBean(object));
				}
			}
		}
		JSONArray array2 = jsonObject.optJSONArray("t2");
		if (array2 != null) {
			for (int i = 0; i < array2.length(); i++) {
				JSONObject object = array2.optJSONObject(i);
				if (object != null) {
					infoBeans2.add(new ProductInfoBean(object));
				}
			}
		}

	}

	/**
	 * Returns the bean's own list, not a copy.
	 */
	public List<ProductInfoBean> getInfoBeans1() {
		return infoBeans1;
	}

	public List<ProductInfoBean> getInfoBeans2() {
		return infoBeans2;
	}

	public String getPp_addtime() {
		return pp_addtime;
	}

	public String getPp_name() {
		return pp_name;
	}

	public String getPp_id() {
		return pp_id;
	}

	public String getCode() {
		return code;
	}

	public String getPp_logo() {
		return pp_logo;
	}

}
