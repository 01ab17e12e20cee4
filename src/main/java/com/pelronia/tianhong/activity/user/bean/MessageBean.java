package com.pelronia.tianhong.activity.user.bean;

import org.json.JSONObject;

/**
 * 消息
 */
public class MessageBean {
	private String title;
	private String content;

	public MessageBean(JSONObject jsonObject) {
		title = jsonObject.optString("title");
		content = jsonObject.optString("content");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
