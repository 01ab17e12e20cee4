/*
 * Holds one child property from a JSON object; each string field comes from optString, so a
 * missing key gives an empty string, and hasPorperty defaults to false.
 */
package com.pelronia.tianhong.activity.search.bean;

import org.json.JSONObject;

public class PropertysTwoListBean {
	private String dbtype;// "dbtype": "string"
	private String dbzd;// "dbzd": "string | 数据库字段名称",
	private String dw;// "dw": "string | 单位",
	private boolean hasPorperty;// "hasPorperty": boolean | 是否有子属性（true有，false没有）,
	private String id;// "id": "string"
	private String name;// "name": "string | 字段名称",
	private String pid;// "pid": "string",
	private String porpertys;// "porpertys": 子属性，按字符串读取
	private String value;// "value": "string"

	public PropertysTwoListBean(JSONObject object) {
		this.dbtype = object.optString("dbtype");
		this.dbzd = object.optString("dbzd");
		this.dw = object.optString("dw");
		this.hasPorperty = object.optBoolean("hasPorperty");
		this.id = object.optString("id");
		this.name = object.optString("name");
		this.pid = object.optString("pid");
		// Read as a string, not a list: if the JSON holds an array or object here, optString
		// returns its JSON text, which a caller must parse itself.
		this.porpertys = (object.optString("porpertys"));
		this.value = object.optString("value");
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

	public boolean getHasPorperty() {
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

	public String getPorpertys() {
		return porpertys;
	}

	public String getValue() {
		return value;
	}

}
