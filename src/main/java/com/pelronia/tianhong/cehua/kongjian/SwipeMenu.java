package com.pelronia.tianhong.cehua.kongjian;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
