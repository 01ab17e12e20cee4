/*
 * Robolectric tests drive the user-service screens against the shop held by server: the about and
 * after-sales pages, sending feedback, the version check with its download service, and the
 * picture viewer. Each test opens activities through AppTest helpers, taps views by id and waits
 * for replies with waitFor. It then checks the screen, the intents started, toasts or dialogs, and
 * the records the shop kept. login runs before opening any screen that is meant to see a signed-in
 * user.
 */
package com.pelronia.tianhong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelronia.tianhong.AppTest;
import com.pelronia.tianhong.R;
import com.pelronia.tianhong.activity.user.AboutUsActivity;
import com.pelronia.tianhong.activity.user.AfterServiceActivity;
import com.pelronia.tianhong.activity.user.FeedbackActivity;
import com.pelronia.tianhong.activity.user.LoginActivity;
import com.pelronia.tianhong.activity.user.SelectPicShowActivity;
import com.pelronia.tianhong.app_uptate.UpdateAPKServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ServiceTest extends AppTest {

	/**
	 * Both page variants are AboutUsActivity, told apart only by the flag extra, so the title bar
	 * text is what shows which one opened.
	 */
	private static String title(AboutUsActivity page) {
		return ((TextView) page.findViewById(R.id.txt_title_name)).getText().toString();
	}

	@Test
	public void aboutAndAfterSalesPagesShowTheirText() {
		AboutUsActivity about = open(AboutUsActivity.class, new Intent().putExtra("flag", 2));
		assertEquals("关于我们", title(about));
		WebView web = about.findViewById(R.id.webView1);
		// getLastLoadDataWithBaseURL stays null until loadDataWithBaseURL has been called, so the
		// test waits for the page text to reach the WebView before checking its content.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("专营各品牌轴承"));

		AboutUsActivity afterSales = open(AboutUsActivity.class, new Intent().putExtra("flag", 1));
		assertEquals("售后服务", title(afterSales));
		WebView page = afterSales.findViewById(R.id.webView1);
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("7天内可无理由退换"));
	}

	@Test
	public void feedbackNeedsALoginAndIsSent() throws Exception {
		AfterServiceActivity guest = open(AfterServiceActivity.class);
		click(guest, R.id.lay_rela_feedback);
		// As a guest, the feedback row is expected to start LoginActivity, while the service row
		// passes flag 1, the flag the first test shows titles the page 售后服务.
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());
		click(guest, R.id.lay_rela_service);
		assertEquals(1, next(guest).getIntExtra("flag", 0));

		login("1", "0");
		AfterServiceActivity service = open(AfterServiceActivity.class);
		click(service, R.id.lay_rela_feedback);
		Intent intent = next(service);
		assertEquals("1", intent.getStringExtra("userid"));
		FeedbackActivity feedback = open(FeedbackActivity.class, intent);
		TextView type = feedback.findViewById(R.id.txt_feedback_title);
		// The type title is filled only once the feedback types have arrived, and 产品建议 is expected
		// as the first one shown.
		waitFor(() -> type.getText().toString().equals("产品建议"));
		click(feedback, R.id.lay_rela_feedback);
		Dialog types = ShadowDialog.getLatestDialog();
		ListView list = types.findViewById(R.id.list_brand_search);
		assertEquals(3, list.getCount());
		// Clicking position 1 of the three types picks the second, 物流问题, and the title follows the
		// choice.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("物流问题", type.getText().toString());
		click(feedback, R.id.btn_submit);
		// An empty text is expected to give a toast asking for content; Shop.feedback would also
		// refuse blank content with 提交失败！.
		toast("请输入反馈建议");
		((EditText) feedback.findViewById(R.id.edt_feedback)).setText("送货很快，包装可以再结实些。");
		click(feedback, R.id.btn_submit);
		toast("提交成功，感谢您的反馈！");
		assertTrue(feedback.isFinishing());
		// Shop.feedback records the request's type id, user id and content, so the expected 2|1|…
		// means the chosen type went up with id 2 from user 1.
		JSONObject sent = server.shop().feedbacks().get(0);
		assertEquals("2|1|送货很快，包装可以再结实些。", sent.getString("id") + "|" + sent.getString("uid") + "|"
				+ sent.getString("content"));
	}

	@Test
	public void versionCheckFindsNoUpdateOrRefusesAForeignDownload() throws Exception {
		AfterServiceActivity service = open(AfterServiceActivity.class);
		click(service, R.id.lay_rela_verson);
		// With the seeded version the check finds nothing newer; storing 1.1 as the shop's version
		// is expected to make it offer an update.
		toast("暂无版本更新！");

		server.shop().data().getJSONObject("version").put("version", "1.1");
		click(service, R.id.lay_rela_verson);
		answer("检测到有新版本，是否立即更新？", AlertDialog.BUTTON_POSITIVE);
		Intent download = shadowOf(service).getNextStartedService();
		assertEquals(UpdateAPKServer.class.getName(), download.getComponent().getClassName());
		assertEquals("http://www.store.example:8080/download/tianhong.apk", download.getStringExtra("url"));
		assertEquals("天鸿商城", download.getStringExtra("titleId"));

		// Robolectric returns this state from Environment.getExternalStorageState for the service
		// started next.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateAPKServer downloader = Robolectric.buildService(UpdateAPKServer.class, download).create().startCommand(0, 1).get();
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service reports through notification 0; the test waits until its text reads 下载失败。,
		// then expects the ongoing flag cleared and the service stopped by itself.
		waitFor(() -> "下载失败。".equals(String.valueOf(
				shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		assertEquals(0, shadowOf(notifications).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT);
		assertTrue(shadowOf(downloader).isStoppedBySelf());
	}

	@Test
	public void pictureViewerDeletesAndReturnsTheRest() {
		ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		SelectPicShowActivity viewer = open(SelectPicShowActivity.class, new Intent().putStringArrayListExtra("paths", paths));
		TextView current = viewer.findViewById(R.id.txt_current_count);
		TextView all = viewer.findViewById(R.id.txt_all_count);
		// Position and total are separate views, joined here for one assertion; deleting the first
		// picture keeps position 1 and drops the total from 3 to 2.
		assertEquals("1 / 3", current.getText() + " / " + all.getText());
		click(viewer, R.id.del_select_pic);
		assertEquals("1 / 2", current.getText() + " / " + all.getText());
		// onKeyDown is called directly so the activity's own back handling builds the result: code
		// 103, with the remaining paths in order under picPaths.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(103, shadowOf(viewer).getResultCode());
		assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/c.jpg"),
				shadowOf(viewer).getResultIntent().getStringArrayListExtra("picPaths"));

		SelectPicShowActivity last = open(SelectPicShowActivity.class,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/sdcard/a.jpg"))));
		// Deleting the only picture is expected to end the viewer at once with result code 104.
		click(last, R.id.del_select_pic);
		assertEquals(104, shadowOf(last).getResultCode());
		assertTrue(last.isFinishing());
	}
}
