/*
 * Parses one search response into its code and pid strings plus six typed lists, one per array
 * key: yx, t2, jd, mfq, yz and bcj. All six lists are filled by the same steps, so each keeps its
 * JSON array's order apart from skipped entries. The yx, yz, jd, bcj and mfq lists have the
 * element types that the ProductTypeAdapter adapters take.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductTypeSearchListBean {
	private String code;// "code": "string", // 响应代码
	private String pid;// "pid": "string"
	private List<ProductYxBean> yx;// "yx": []
	private List<ProductT2Bean> t2;// "t2": [], // 车型
	private List<ProductJdBean> jd;// "jd": [], // 驱动形式
	private List<ProductMfqBean> mfq;// "mfq": [], // 发动机
	private List<ProductYzBean> yz;// "yz": [], // 燃料
	private List<ProductBcjBean> bcj;// "bcj": [] // 变速箱

	/**
	 * Every read uses opt methods, so malformed fields never throw here; a missing code or pid
	 * becomes an empty string.
	 */
	public ProductTypeSearchListBean(JSONObject object) {
		this.code = object.optString("code");
		this.pid = object.optString("pid");
		// The list is created before the key is checked, so no getter returns null: a missing key,
		// or a value that is not an array, makes optJSONArray return null and leaves the list
		// empty.
		yx = new ArrayList<ProductYxBean>();
		JSONArray arrayYx = object.optJSONArray("yx");
		if (arrayYx != null) {
			for (int i = 0; i < arrayYx.length(); i++) {
				JSONObject object2 = arrayYx.optJSONObject(i);
				// Elements that are not objects are skipped, so list indexes can differ from JSON
				// indexes: [{..}, 5, {..}] yields two beans, the second from JSON index 2.
				if (object2 != null) {
					yx.add(new ProductYxBean(object2));
				}
			}
		}
		t2 = new ArrayList<ProductT2Bean>();
		JSONArray arrayT2 = object.optJSONArray("t2");
		if (arrayT2 != null) {
			for (int i = 0; i < arrayT2.length(); i++) {
				JSONObject object2 = arrayT2.optJSONObject(i);
				if (object2 != null) {
					t2.add(new ProductT2Bean(object2));
				}
			}
		}
		jd = new ArrayList<ProductJdBean>();
		JSONArray arrayJd = object.optJSONArray("jd");
		if (arrayJd != null) {
			for (int i = 0; i < arrayJd.length(); i++) {
				JSONObject object2 = arrayJd.optJSONObject(i);
				if (object2 != null) {
					jd.add(new ProductJdBean(object2));
				}
			}
		}
		mfq = new ArrayList<ProductMfqBean>();
		JSONArray arrayMfq = object.optJSONArray("mfq");
		if (arrayMfq != null) {
			for (int i = 0; i < arrayMfq.length(); i++) {
				JSONObject object2 = arrayMfq.optJSONObject(i);
				if (object2 != null) {
					mfq.add(new ProductMfqBean(object2));
				}
			}
		}
		yz = new ArrayList<ProductYzBean>();
		JSONArray arrayYz = object.optJSONArray("yz");
		if (arrayYz != null) {
			for (int i = 0; i < arrayYz.length(); i++) {
				JSONObject object2 = arrayYz.optJSONObject(i);
				if (object2 != null) {
					yz.add(new ProductYzBean(object2));
				}
			}
		}
		bcj = new ArrayList<ProductBcjBean>();
		JSONArray arrayBcj = object.optJSONArray("bcj");
		if (arrayBcj != null) {
			for (int i = 0; i < arrayBcj.length(); i++) {
				JSONObject object2 = arrayBcj.optJSONObject(i);
				if (object2 != null) {
					bcj.add(new ProductBcjBean(object2));
				}
			}
		}
	}

	public String getPid() {
		return pid;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Getters return the internal lists themselves, so a caller's edits change this bean.
	 */
	public List<ProductYxBean> getYx() {
		return yx;
	}

	public List<ProductT2Bean> getT2() {
		return t2;
	}

	public List<ProductJdBean> getJd() {
		return jd;
	}

	public List<ProductMfqBean> getMfq() {
		return mfq;
	}

	public List<ProductYzBean> getYz() {
		return yz;
	}

	public List<ProductBcjBean> getBcj() {
		return bcj;
	}
	
}
