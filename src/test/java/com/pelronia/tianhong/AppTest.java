package com.pelronia.tianhong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelronia.tianhong.host.RealTabActivity;
import com.pelronia.tianhong.host.RealTabHost;
import com.pelronia.tianhong.host.RealTabSpec;
import com.pelronia.tianhong.host.TabActivities;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ShopServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh backend stand-in on the proxy port for each test, the real tab
 * host, and the steps a person takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabActivity.class, RealTabHost.class, RealTabSpec.class, TabActivities.class })
public abstract class AppTest {
	protected ShopServer server;
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		server = ShopServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** Closes the screens the test opened, so that no timer of theirs posts into the next test. */
	@After
	public void stopBackend() {
		for (ActivityController<?> screen : screens)
			screen.pause().stop().destroy();
		screens.clear();
		server.stop();
	}

	/** How many requests the backend got for the endpoint, e.g. "index". */
	protected int calls(String endpoint) {
		int count = 0;
		for (String request : server.requests())
			if (request.startsWith("/client/" + endpoint + ".html?"))
				count++;
		return count;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the user as LoginActivity does after a successful login. */
	protected static void login(String userId, String isShop) {
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		prefs.putBoolean("userInfoFile", "isLogin", true);
		prefs.putString("userInfoFile", "userId", userId);
		prefs.putString("userInfoFile", "userName", "张伟");
		prefs.putString("userInfoFile", "userImg", "http://www.shop.example:8080/upload/head.png");
		prefs.putString("userInfoFile", "isshop", isShop);
		prefs.putString("userInfoFile", "userTel", "13800000001");
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app(), type));
	}

	protected static void waitFor(BooleanSupplier condition) {
		Wait.until(condition);
	}

	/** Waits until the latest toast says the text, then forgets it, so that a repeat has to show again. */
	protected static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		view.performClick();
		Wait.until(() -> true);
	}

	/** Drags a finger on the view from its middle by (dx, dy) pixels (down is positive) and lets go. */
	protected static void drag(View view, float dx, float dy) {
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, dx, dy);
	}

	/** Drags a finger on the view from (x, y) by (dx, dy) pixels and lets go. */
	protected static void drag(View view, float x, float y, float dx, float dy) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
					x + dx * step / 10, y + dy * step / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		Wait.until(() -> true);
	}

	/**
	 * Answers the pickers the screen starts for a result (gallery, camera, crop) as the phone's apps
	 * would: a picture written to the output they were given.
	 */
	protected static void givePicture(Activity screen) throws IOException {
		ShadowActivity.IntentForResult request;
		while ((request = shadowOf(screen).peekNextStartedActivityForResult()) != null
				&& request.intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
			shadowOf(screen).getNextStartedActivityForResult();
			Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (InputStream in = AppTest.class.getResourceAsStream("/upload/product.png");
					OutputStream out = new FileOutputStream(output.getPath())) {
				in.transferTo(out);
			}
			shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
			Wait.until(() -> true);
		}
	}

	/** Chooses the item ("相册" 0, "拍照" 1) of the action sheet showing, then gives the picture. */
	protected static void choosePicture(Activity screen, int item) throws IOException {
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(item);
		givePicture(screen);
	}

	/** Chooses the item of the action sheet showing, then backs out of the picker it opens; nothing more may start. */
	protected static void cancelPicture(Activity screen, int item) {
		waitFor(() -> dialog() != null);
		shadowOf(dialog()).clickOnItem(item);
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		Wait.until(() -> true);
		if (shadowOf(screen).getNextStartedActivityForResult() != null)
			throw new AssertionError("a picker started after the user backed out");
	}

	/** The next activity the screen started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	/** Waits for a showing dialog with the message, then presses its button (BUTTON_POSITIVE …). */
	protected static void answer(String message, int button) {
		waitFor(() -> dialog() != null && message.equals(shadowOf(dialog()).getMessage().toString()));
		dialog().getButton(button).performClick();
		Wait.until(() -> true);
	}
}
