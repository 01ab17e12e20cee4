package com.pelronia.tianhong.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of MainActivity's tabs: Robolectric cannot start an embedded activity, so each
 * tab's real activity is built here once and its window handed to the TabHost.
 */
@SuppressWarnings("deprecation")
@Implements(LocalActivityManager.class)
public class TabActivities {
	private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> tab = tabs.get(id);
		if (tab == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			tab = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
			tabs.put(id, tab);
		}
		return tab.get().getWindow();
	}

	/** The tab's activity once it has been shown, else null. */
	public Activity tab(String id) {
		return tabs.containsKey(id) ? tabs.get(id).get() : null;
	}
}
