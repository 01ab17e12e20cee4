/*
 * Parses an integral listing response into its top-level message, countjifen and code strings and
 * two lists. The adds array becomes IntegralAdvBean items and the tj array becomes
 * IntegralShopBean items. Both lists are created before parsing and never reassigned, so the
 * getters never return null. A missing array just leaves its list empty.
 */
package com.pelronia.tianhong.activity.integral.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralListBean {
	/*
	 * adds array 轮播广告 tj array 推荐产品 code string
	 * 提示码 message string 提示消息 countjifen string 当前积分
	 */
	private String message;
	private String countjifen;
	private String code;
	private List<IntegralAdvBean> adds;
	private List<IntegralShopBean> tj;

	public IntegralListBean(JSONObject json) {
		this.message = json.optString("message");
		this.countjifen = json.optString("countjifen");
		this.code = json.optString("code");
		adds = new ArrayList<IntegralAdvBean>();
		tj = new ArrayList<IntegralShopBean>();

		// optJSONArray gives null when the key is absent or is not an array, hence the check.
		// Elements that are not objects are skipped, so [obj, 5, obj] yields two beans; the tj
		// loop below does the same.
		JSONArray jsonadds = json.optJSONArray("adds");
		if (jsonadds != null) {
			for (int i = 0; i < jsonadds.length(); i++) {
				JSONObject jsonObject = jsonadds.optJSONObject(i);
				if (jsonObject != null) {
					IntegralAdvBean product = new IntegralAdvBean(
							jsonObject);
					adds.add(product);
				}
			}
		}

		JSONArray jsontj = json.optJSONArray("tj");
		if (jsontj != null) {
			for (int i = 0; i < jsontj.length(); i++) {
				JSONObject jsonObject = jsontj.optJSONObject(i);
				if (jsonObject != null) {
					IntegralShopBean product = new IntegralShopBean(
							jsonObject);
					tj.add(product);
				}
			}
		}
	}

	public String getMessage() {
		return message;
	}

	public String getCountjifen() {
		return countjifen;
	}

	public String getCode() {
		return code;
	}

	public List<IntegralAdvBean> getAdds() {
		return adds;
	}

	public List<IntegralShopBean> getTj() {
		return tj;
	}
}
