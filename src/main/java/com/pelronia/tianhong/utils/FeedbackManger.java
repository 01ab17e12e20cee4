/*
 * Passes feedback lists between screens through a static map keyed by string: one caller stores a
 * list under a key and another fetches it with the same key. getIntancte creates the instance and
 * the map together while holding the class lock.
 */
package com.pelronia.tianhong.utils;

import com.pelronia.tianhong.activity.user.bean.FeedbackBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见数据传递管理类
 */
public class FeedbackManger {
	//懒汉单例
	public static FeedbackManger manger;
	public static Map<String, List<FeedbackBean>> feedbackMap;
	
	/**
	 *获取实例单例 
	 */
	public static synchronized FeedbackManger getIntancte(){
			if (manger == null) {
				manger = new FeedbackManger();
				feedbackMap = new HashMap<String, List<FeedbackBean>>();
			}
		return manger;
	}
	
	/**
	 * 设置值
	 * @param key
	 * @param feedbackList
	 */
	public void setFeedback(String key,List<FeedbackBean> feedbackList){
		if (feedbackMap==null) {
			feedbackMap = new HashMap<String, List<FeedbackBean>>();
		}
		// Replaces any list already stored under this key.
		feedbackMap.put(key, feedbackList);
	}

	/**
	 * 获取数据
	 * @param key
	 * @return
	 */
	public List<FeedbackBean> getFeedback(String key){
		// Returns null both before any store has created the map and for an unknown key.
		if (feedbackMap==null) {
			return null;
		}
		return feedbackMap.get(key);
	}
}
