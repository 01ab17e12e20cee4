/*
 * Parses one property entry and its children from JSON: scalar fields through optString and
 * optBoolean, and the porpertys array into PropertysTwoListBean objects. Those children keep their
 * own porpertys value as plain text, so parsing stops at two levels.
 */
package com.pelronia.tianhong.activity.search.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertysListBean {
	private String dbtype;// "dbtype": "string"
	private String dbzd;// "dbzd": "string | 数据库字段名称",
	private String dw;// "dw": "string | 单位",
	private boolean hasPorperty;// "hasPorperty": boolean | 是否有子属性（true有，false没有）,
	private String id;// "id": "string"
	private String name;// "name": "string | 字段名称",
	private String pid;// "pid": "string",
	private List<PropertysTwoListBean> porpertys;// "porpertys": [] // 子属性

	public PropertysListBean(JSONObject object) {
		this.dbtype = object.optString("dbtype");
		this.dbzd = object.optString("dbzd");
		this.dw = object.optString("dw");
		// A missing value reads as false. The flag is never checked against porpertys, so true
		// with an empty list, or false with children, can both occur.
		this.hasPorperty = object.optBoolean("hasPorperty");
		this.id = object.optString("id");
		this.name = object.optString("name");
		this.pid = object.optString("pid");
		// Always non-null; stays empty when the key is missing or not an array, and elements that
		// are not objects are skipped.
		porpertys = new ArrayList<PropertysTwoListBean>();
		JSONArray array = object.optJSONArray("porpertys");
		if (array!=null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object2 = array.optJSONObject(i);
				if (object2 != null) {
					porpertys.add(new PropertysTwoListBean(object2));
				}
			}
		}
	}

	public String getDbtype() {
		return dbtype;
	}

	public String getDbzd() {
		return dbzd;
	}

	public String getDw() {
		return dw;
	}

	public boolean isHasPorperty() {
		return hasPorperty;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public List<PropertysTwoListBean> getPorpertys() {
		return porpertys;
	}

}
