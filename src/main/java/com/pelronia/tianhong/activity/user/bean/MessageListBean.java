/*
 * Parses a paged message list into the page count and the all array converted into MessageBean
 * objects in array order. Unlike the other list beans, it reads no code or message.
 */
package com.pelronia.tianhong.activity.user.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListBean {
    private int CountPage = 1;
    private List<MessageBean> all = new ArrayList<MessageBean>();

    public MessageListBean(JSONObject json) {
        // Defaults to 1 when CountPage is absent.
        this.CountPage = json.optInt("CountPage", 1);
        all = new ArrayList<MessageBean>();
        JSONArray array = json.optJSONArray("all");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonBean = array.optJSONObject(i);
                // Non-object elements are skipped rather than passed to MessageBean.
                if (jsonBean != null) {
                    MessageBean messageBean = new MessageBean(jsonBean);
                    all.add(messageBean);
                }
            }
        }
    }

    public int getCountPage() {
        return CountPage;
    }

    public List<MessageBean> getAll() {
        return all;
    }
}
