package com.pelronia.tianhong.cehua.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器，触摸模式对所有实例生效
 */
public class SlidingMenu extends FrameLayout {
	private static int touchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
	}

	public static void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}
}
