/*
 * Builds three lists of ShouyeBean from a JSON object, one for each array under the keys tjpp,
 * tjcp and ads, and fills them with the same loop in the constructor. The getters return the lists
 * themselves, so any change a caller makes to them changes this bean.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouyeListBean {

	/**
	 * Each list is created here, so it is empty rather than null when its key is absent or is not
	 * an array.
	 */
	private List<ShouyeBean> tjpp = new ArrayList<ShouyeBean>();
	private List<ShouyeBean> tjcp = new ArrayList<ShouyeBean>();
	private List<ShouyeBean> ads = new ArrayList<ShouyeBean>();

	public ShouyeListBean(JSONObject rootJsonObject) {

		JSONArray tjppArray = rootJsonObject.optJSONArray("tjpp");
		if (tjppArray != null) {
			for (int i = 0; i < tjppArray.length(); i++) {
				// optJSONObject gives null for elements that are not objects, so those are
				// dropped; for example, [{...}, 5, {...}] gives two beans.
				JSONObject obj = tjppArray.optJSONObject(i);
				if (obj != null) {
					ShouyeBean shouyeBean = new ShouyeBean(obj);
					this.tjpp.add(shouyeBean);
				}
			}
		}

		JSONArray tjcpArray = rootJsonObject.optJSONArray("tjcp");
		if (tjcpArray != null) {
			for (int i = 0; i < tjcpArray.length(); i++) {
				JSONObject obj = tjcpArray.optJSONObject(i);
				if (obj != null) {
					ShouyeBean shouyeBean = new ShouyeBean(obj);
					this.tjcp.add(shouyeBean);
				}
			}
		}

		JSONArray adsArray = rootJsonObject.optJSONArray("ads");
		if (adsArray != null) {
			for (int i = 0; i < adsArray.length(); i++) {
				JSONObject obj = adsArray.optJSONObject(i);
				if (obj != null) {
					ShouyeBean shouyeBean = new ShouyeBean(obj);
					this.ads.add(shouyeBean);
				}
			}
		}

	}

	public List<ShouyeBean> getTjpp() {
		return tjpp;
	}

	public List<ShouyeBean> getTjcp() {
		return tjcp;
	}

	public List<ShouyeBean> getAds() {
		return ads;
	}

}
