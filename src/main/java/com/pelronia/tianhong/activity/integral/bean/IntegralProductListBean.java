/*
 * Parses a paged list of integral products. message and code come from the top level, while the
 * page count and the all array come from the nested info object. Each object in all becomes an
 * IntegralShopBean, and any other element is skipped. The list is always created, so a reply
 * without info gives one page with an empty list.
 */
package com.pelronia.tianhong.activity.integral.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralProductListBean {
	/*
	 * 积分商品列表完整信息 code string 提示码 message string 提示信息 info object 积分商品列表信息
	 */
	private String message;
	private String code;
	private JSONObject info;
	/*
	 * 积分商品列表信息 CountPage int 可用页码 all array 参见积分列表
	 */
	private int CountPage;
	private List<IntegralShopBean> all;

	public IntegralProductListBean(JSONObject json) {
		this.message = json.optString("message");
		this.code = json.optString("code");
		this.info = json.optJSONObject("info");
		// CountPage falls back to 1 both when info is absent and when info has no usable CountPage
		// value. A caller paging through results therefore always sees at least one page.
		this.CountPage = info != null ? info.optInt("CountPage", 1) : 1;
		all = new ArrayList<IntegralShopBean>();

		if (info != null) {
			JSONArray jsonAll = info.optJSONArray("all");
			if (jsonAll != null) {
				for (int i = 0; i < jsonAll.length(); i++) {
					JSONObject jsonObject = jsonAll.optJSONObject(i);
					if (jsonObject != null) {
						IntegralShopBean product = new IntegralShopBean(
								jsonObject);
						all.add(product);
					}
				}
			}
		}

	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public JSONObject getInfo() {
		return info;
	}

	public int getCountPage() {
		return CountPage;
	}

	public List<IntegralShopBean> getAll() {
		return all;
	}

}
