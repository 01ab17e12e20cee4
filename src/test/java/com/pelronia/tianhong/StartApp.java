/*
 * Walks the launch path and prints each screen's visible text. The splash is opened and the main
 * looper is advanced four seconds so that its delayed hand-off fires. The intent it started is
 * then followed; if it names the lead screen, that screen is shown and its next button pressed
 * first. MainActivity's first tab is reached through the TabActivities shadow, and the run waits
 * until the brand grid has an adapter before the final print.
 */
package com.pelronia.tianhong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelronia.tianhong.host.TabActivities;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app (README: mvn -q test -Dtest=StartApp): the backend stand-in, the splash, the
 * screen it goes on to, and the home screen, printing what each shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		LaunchActivity launch = open(LaunchActivity.class);
		print(launch);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent intent = next(launch);
		if (intent.getComponent().getClassName().equals(APPLeadActivity.class.getName())) {
			Activity lead = open(APPLeadActivity.class, intent);
			print(lead);
			click(lead, R.id.btn_next);
			intent = next(lead);
		}
		MainActivity main = open(MainActivity.class, intent);
		TabActivities tabs = Shadow.extract(main.getLocalActivityManager());
		GridView brands = tabs.tab("0").findViewById(R.id.grid_pinpai);
		waitFor(() -> brands.getAdapter() != null);
		print(main);
	}

	private static void print(Activity activity) {
		StringBuilder text = new StringBuilder();
		texts(activity.getWindow().getDecorView(), text);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + text.toString().replace('\n', ' '));
	}

	private static void texts(View view, StringBuilder text) {
		// A hidden view ends the walk for its whole subtree, so text inside a GONE container is
		// never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof GridView)
			text.append(" [").append(((GridView) view).getCount()).append(" items]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), text);
	}
}
