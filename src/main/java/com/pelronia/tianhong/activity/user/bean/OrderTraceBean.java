/*
 * Holds one trace entry with time, location, context and ftime strings read from the JSON keys of
 * the same names. It implements Serializable with a fixed version id so entries can be passed on
 * by Java serialization.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderTraceBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String time = "";
	private String location = "";
	private String context = "";
	private String ftime = "";

	public OrderTraceBean(JSONObject json) {
		this.time = json.optString("time");
		this.location = json.optString("location");
		this.context = json.optString("context");
		this.ftime = json.optString("ftime");
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getContext() {
		return context;
	}

	public String getFtime() {
		return ftime;
	}
}
