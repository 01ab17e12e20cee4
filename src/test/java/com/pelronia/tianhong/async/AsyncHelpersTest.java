/*
 * Tests AsyncTaskJsonUtil and ThreadUtils against an HttpServer on a free loopback port, started
 * fresh for each test. /echo wraps the GET query or the POST body as {"got":...}, /text answers
 * with non-JSON and /gone with 404, and a port taken from a just-closed ServerSocket gives a
 * refused connection. Replies come back on worker threads, so every check waits with Wait.until,
 * which idles the main looper until the callbacks have run.
 */
package com.pelronia.tianhong.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelronia.tianhong.Wait;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AsyncHelpersTest {
	private HttpServer server;
	private String base;
	private Activity activity;
	/**
	 * Holds callback outputs in arrival order, and the assertions index into it, so where order
	 * matters only one request is left outstanding at a time.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the OS pick a free port, which is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /echo answers the query (GET) or the form body (POST) inside a JSON object
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// The body is always drained, but a GET answer echoes only the raw query, still
			// percent-encoded.
			String got = "POST".equals(exchange.getRequestMethod()) ? body.toString("UTF-8")
					: exchange.getRequestURI().getRawQuery();
			reply(exchange, 200, "{\"got\":\"" + got + "\"}");
		});
		server.createContext("/text", exchange -> reply(exchange, 200, "plain text"));
		server.createContext("/gone", exchange -> reply(exchange, 404, "{}"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void json(List<NameValuePair> pairs, String url) {
		json(pairs, url, true);
	}

	private void json(List<NameValuePair> pairs, String url, boolean cancelable) {
		// The cancelable flag is what the /text case checks on the latest dialog. The callback
		// keeps only the got field, and optString gives an empty string when that field is
		// missing.
		new AsyncTaskJsonUtil(activity, pairs, null, false, null, cancelable, "loading",
				object -> results.add(object.optString("got"))).execute(url);
	}

	private void thread(List<NameValuePair> pairs, String url) {
		thread(pairs, url, results);
	}

	private void thread(List<NameValuePair> pairs, String url, List<String> into) {
		new ThreadUtils().startThread(url, pairs, new ThreadUtils.OnResultListener() {

			@Override
			public void SUCCESS(String result) {
				into.add("SUCCESS " + result);
			}

			@Override
			public void FAIL(String result) {
				into.add("FAIL " + result);
			}
		});
	}

	/**
	 * Binds an ephemeral port and closes it at once, so a connection to it is refused while
	 * nothing else takes that port.
	 */
	private static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void jsonUtilGetsAndPostsAndReportsEachFailure() throws IOException {
		json(null, base + "/echo?a=1");
		Wait.until(() -> results.size() == 1);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("name", "轴承 6204"));
		pairs.add(new BasicNameValuePair("id", null));
		json(pairs, base + "/echo");
		Wait.until(() -> results.size() == 2);
		assertEquals("a=1", results.get(0));
		// The form body is UTF-8 percent-encoded with the space sent as '+', and the null value is
		// sent as an empty one.
		assertEquals("name=%E8%BD%B4%E6%89%BF+6204&id=", results.get(1));

		json(null, base + "/text", false); // its progress dialog cannot be cancelled
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		Wait.until(() -> "数据解析异常！".equals(ShadowToast.getTextOfLatestToast()));
		json(null, base + "/gone");
		Wait.until(() -> "没更多数据！".equals(ShadowToast.getTextOfLatestToast()));
		json(null, "http://127.0.0.1:" + closedPort() + "/echo");
		Wait.until(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
		// Still two, so none of the three failures reached the callback.
		assertEquals(2, results.size());
	}

	@Test
	public void threadUtilsReportsSuccessAndFailure() throws IOException {
		List<String> first = new ArrayList<String>();
		thread(null, base + "/echo?b=2", first); // both requests are out before either reply
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("c", "3"));
		thread(pairs, base + "/echo");
		// The two replies may arrive in either order, so they go to separate lists and only their
		// total is awaited.
		Wait.until(() -> first.size() + results.size() == 2);
		thread(null, base + "/gone");
		Wait.until(() -> results.size() == 2);
		thread(null, "http://127.0.0.1:" + closedPort() + "/echo");
		Wait.until(() -> results.size() == 3);
		assertEquals("[SUCCESS {\"got\":\"b=2\"}]", first.toString());
		assertEquals("SUCCESS {\"got\":\"c=3\"}", results.get(0));
		// A 404 is reported through FAIL with its own message, not with the response body.
		assertEquals("FAIL 数据为null", results.get(1));
		assertEquals("FAIL 网络异常！", results.get(2));
	}
}
