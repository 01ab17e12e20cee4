/*
 * Parses a brand response: its scalar fields as strings and four lists built from the type, xh,
 * xhq and xhh arrays. Each list is created before its array is read, so its getter never returns
 * null. A missing array yields an empty list, and items that are not objects are skipped, so a
 * list can be shorter than its array.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌 以及分类列表 返回内容
 * 
 * */
public class ProductBrandListBean {

	private String pp_addtime; // 品牌添加时间
	private String pp_name; // 品牌名称
	private String pp_id; // 品牌id
	private String code;
	private String pp_logo; // 品牌logo
	/**
	 * type items become ProductBrandOneBean, while xh, xhq and xhh all share ProductTypeBean.
	 */
	private List<ProductBrandOneBean> type;
	private List<ProductTypeBean> xh;
	private List<ProductTypeBean> xhq;
	private List<ProductTypeBean> xhh;

	public ProductBrandListBean(JSONObject jsonObject) {
		
        // optString turns any absent key into an empty string, never null.
        pp_addtime = jsonObject.optString("pp_addtime");
        pp_name = jsonObject.optString("pp_name");
        pp_id = jsonObject.optString("pp_id");
        code = jsonObject.optString("code");
        pp_logo = jsonObject.optString("pp_logo");
        
        type = new ArrayList<ProductBrandOneBean>();
		JSONArray array1 = jsonObject.optJSONArray("type");
		if (array1 != null) {
			for (int i = 0; i < array1.length(); i++) {
				JSONObject object = array1.optJSONObject(i);
				if (object != null) {
					type.add(new ProductBrandOneBean(object));
				}
			}
		}
        
        // The three ProductTypeBean lists repeat the same loop with only the key and the target
        // list changed.
        xh = new ArrayList<ProductTypeBean>();
		JSONArray array2 = jsonObject.optJSONArray("xh");
		if (array2 != null) {
			for (int i = 0; i < array2.length(); i++) {
				JSONObject object = array2.optJSONObject(i);
				if (object != null) {
					xh.add(new ProductTypeBean(object));
				}
			}
		}
		
        xhq = new ArrayList<ProductTypeBean>();
		JSONArray array3 = jsonObject.optJSONArray("xhq");
		if (array3 != null) {
			for (int i = 0; i < array3.length(); i++) {
				JSONObject object = array3.optJSONObject(i);
				if (object != null) {
					xhq.add(new ProductTypeBean(object));
				}
			}
		}
		
        xhh = new ArrayList<ProductTypeBean>();
		JSONArray array4 = jsonObject.optJSONArray("xhh");
		if (array4 != null) {
			for (int i = 0; i < array4.length(); i++) {
				JSONObject object = array4.optJSONObject(i);
				if (object != null) {
					xhh.add(new ProductTypeBean(object));
				}
			}
		}
		
	}

	public List<ProductTypeBean> getXh() {
		return xh;
	}

	public List<ProductTypeBean> getXhq() {
		return xhq;
	}

	public List<ProductTypeBean> getXhh() {
		return xhh;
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

	/**
	 * Getters return the bean's own lists, so changes one caller makes are seen by any other
	 * holder of this bean.
	 */
	public List<ProductBrandOneBean> getType() {
		return type;
	}

	

}
