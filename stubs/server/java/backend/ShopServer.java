/*
 * Stand-in for the shop's backend: answers the app's /client/*.html requests, the parcel-tracking
 * query and the image and download paths, by path and whatever the host. It listens on 127.0.0.1
 * and also takes proxy requests (an absolute URL in the request line), so the app reaches it by
 * setting http.proxyHost=127.0.0.1 and http.proxyPort to its port. State is in memory, seeded from
 * shop-data.json beside it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {
	private final HttpServer server;
	private final Shop shop;
	private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

	private ShopServer(int port) throws IOException, JSONException {
		shop = new Shop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts a fresh server, seeded with the data file, on the given port. */
	public static ShopServer start(int port) throws IOException, JSONException {
		return new ShopServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The path and query of each request received, in order. */
	public List<String> requests() {
		return requests;
	}

	/** The live state, for a test that has to set up what the seed lacks. */
	public Shop shop() {
		return shop;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
		start(port);
		System.out.println("shop backend stand-in on 127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
			Request request = new Request(exchange);
			if (path.startsWith("/client/") && path.endsWith(".html")) {
				String name = path.substring("/client/".length(), path.length() - ".html".length());
				JSONObject reply;
				synchronized (shop) {
					reply = shop.call(name, request);
				}
				if (reply == null)
					send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
				else
					send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/query")) {
				JSONObject reply;
				synchronized (shop) {
					reply = shop.trace(request.get("type"), request.get("postid"));
				}
				send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] file;
				synchronized (shop) {
					file = shop.file(path.substring(1));
				}
				if (file == null)
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(exchange, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
							: "application/octet-stream", file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query, form or multipart parameters of one request, and its uploaded files. */
	public static class Request {
		final Map<String, String> params = new HashMap<>();
		/** Uploaded files by field name, in the order they came. */
		final Map<String, List<byte[]>> files = new HashMap<>();

		Request(HttpExchange exchange) throws IOException {
			parseForm(exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			in.transferTo(buffer);
			byte[] body = buffer.toByteArray();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
			else if (body.length > 0)
				parseForm(new String(body, StandardCharsets.UTF_8));
		}

		private void parseForm(String form) {
			if (form == null || form.isEmpty())
				return;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int partStart = start + delimiter.length + 2;
				int next = indexOf(body, delimiter, partStart);
				if (next < 0)
					break;
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
				String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				String name = attribute(headers, "name");
				if (attribute(headers, "filename") != null)
					files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
				else
					params.put(name, new String(content, StandardCharsets.UTF_8));
				start = next;
			}
		}

		private static String attribute(String headers, String name) {
			String key = " " + name + "=\"";
			int at = headers.indexOf(key);
			if (at < 0)
				return null;
			int from = at + key.length();
			return headers.substring(from, headers.indexOf('"', from));
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer: for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++)
					if (data[i + j] != pattern[j])
						continue outer;
				return i;
			}
			return -1;
		}

		/** The parameter's value, "" when it was not sent. */
		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}
}
