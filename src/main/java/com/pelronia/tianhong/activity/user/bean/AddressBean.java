/*
 * Holds one address record read from a JSON object: contact fields keyed addr_* plus province,
 * city and area names with their ids. All values are kept as strings and exposed through read-only
 * getters. The class implements Serializable so an instance can be passed on through Java
 * serialization.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addr_id = "";
	private String addr_name = "";
	private String addr_addr = "";
	private String addr_phone = "";
	private String addr_code = "";
	private String addr_user_id = "";

	private String provinceid = "";
	private String citieid = "";
	private String areaid = "";
	private String province = "";
	private String city = "";
	private String area = "";

	/**
	 * Copies each key of the same name into its field. optString returns an empty string for a
	 * missing key, so no getter returns null even when the object lacks a field. The city id key
	 * is spelled citieid, matching the field.
	 */
	public AddressBean(JSONObject json) {
		this.addr_id = json.optString("addr_id");
		this.addr_name = json.optString("addr_name");
		this.addr_addr = json.optString("addr_addr");
		this.addr_phone = json.optString("addr_phone");
		this.addr_code = json.optString("addr_code");
		this.addr_user_id = json.optString("addr_user_id");
		this.province = json.optString("province");
		this.provinceid = json.optString("provinceid");
		this.area = json.optString("area");
		this.areaid = json.optString("areaid");
		this.citieid = json.optString("citieid");
		this.city = json.optString("city");
	}

	public String getProvinceid() {
		return provinceid;
	}
	public String getCitieid() {
		return citieid;
	}
	public String getAreaid() {
		return areaid;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getArea() {
		return area;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public String getAddr_name() {
		return addr_name;
	}

	public String getAddr_addr() {
		return addr_addr;
	}

	public String getAddr_phone() {
		return addr_phone;
	}

	public String getAddr_code() {
		return addr_code;
	}

	public String getAddr_user_id() {
		return addr_user_id;
	}

}
