/*
 * Drives two screens through the AppTest helpers and checks what the user sees. The settings test
 * compares the logout button's visibility before and after login, checks the cache toast and the
 * move to About, then accepts the logout prompt and reads back the stored login flag and user id.
 * The push test gives MessageActivity a web address and then plain text: only the address reaches
 * the WebView, and the back key and the header button each finish the screen.
 */
package com.pelronia.tianhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.pelronia.tianhong.activity.MoreActivity;
import com.pelronia.tianhong.activity.user.AboutUsActivity;
import com.pelronia.tianhong.push.MessageActivity;
import com.pelronia.tianhong.utils.SharedPreferencesUtil;

import org.junit.Test;

public class SettingsAndPushTest extends AppTest {

	@Test
	public void settingsClearCacheOpenAboutAndLogOut() {
		// This screen is opened before login, so its logout button must be hidden.
		MoreActivity loggedOut = open(MoreActivity.class);
		assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_out_login).getVisibility());

		login("1", "0");
		MoreActivity more = open(MoreActivity.class);
		click(more, R.id.txt_btn_clean);
		toast("缓存已清除！");
		click(more, R.id.txt_btn_about_us);
		assertEquals(AboutUsActivity.class.getName(), next(more).getComponent().getClassName());
		View logout = more.findViewById(R.id.btn_out_login);
		assertEquals(View.VISIBLE, logout.getVisibility());
		click(logout);
		answer("确定退出登录吗？", AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, logout.getVisibility());
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
		// The default is true, so a false result can only come from a stored value that logout
		// wrote.
		assertFalse(prefs.getBoolean("userInfoFile", "isLogin", true));
		assertEquals("", prefs.getString("userInfoFile", "userId", ""));
	}

	@Test
	public void pushPageLoadsOnlyWebAddressesAndBackCloses() {
		MessageActivity page = open(MessageActivity.class,
				new Intent().putExtra("content", "https://www.shop.example/news/1.html"));
		WebView web = page.findViewById(R.id.webView1);
		assertEquals("https://www.shop.example/news/1.html", shadowOf(web).getLastLoadedUrl());
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());

		MessageActivity text = open(MessageActivity.class, new Intent().putExtra("content", "春季促销开始了"));
		// Text that is not a web address is never loaded, so the shadow records no URL.
		assertNull(shadowOf((WebView) text.findViewById(R.id.webView1)).getLastLoadedUrl());
		click(text, R.id.btnHeadBack);
		assertTrue(text.isFinishing());
	}
}
