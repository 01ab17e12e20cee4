/*
 * Tests the launch flow. The splash hands over to the guide on first run, the guide leads to
 * MainActivity with tab "0" holding the home screen, which loads three brands, and a later launch
 * skips the guide.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.pelronia.tianhong.activity.ShouYeActivity;
import com.pelronia.tianhong.host.TabActivities;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTest {

	/** Lets the splash end and returns the screen it went on to. */
	private static Intent afterSplash() {
		LaunchActivity launch = open(LaunchActivity.class);
		// Four seconds of main-looper time let the splash's delayed hand-over run; after that the
		// splash must be finishing and must have started the next screen.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertTrue(launch.isFinishing());
		return next(launch);
	}

	@Test
	public void firstLaunchShowsGuideThenHomeAndLaterLaunchesGoStraightHome() {
		Intent guide = afterSplash();
		assertEquals(APPLeadActivity.class.getName(), guide.getComponent().getClassName());
		Activity lead = open(APPLeadActivity.class, guide);
		click(lead, R.id.btn_next);
		Intent main = next(lead);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity home = open(MainActivity.class, main);
		assertEquals("0", home.getTabHost().getCurrentTabTag());
		// The tab shadow exposes the activity behind each tab tag, so the test can check that tag
		// "0" holds the home screen and that its decor view is the tab content's first child.
		TabActivities tabs = Shadow.extract(home.getLocalActivityManager());
		Activity shouye = tabs.tab("0");
		assertTrue(shouye instanceof ShouYeActivity);
		FrameLayout content = home.findViewById(android.R.id.tabcontent);
		assertEquals(shouye.getWindow().getDecorView(), content.getChildAt(0));
		GridView brands = shouye.findViewById(R.id.grid_pinpai);
		waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 3);

		// After the guide has been passed once, the second splash must go straight to
		// MainActivity.
		Intent again = afterSplash();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
	}
}
