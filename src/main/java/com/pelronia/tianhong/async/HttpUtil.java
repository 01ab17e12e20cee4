package com.pelronia.tianhong.async;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP请求：返回200时的内容，其他状态返回null，连接或读取失败抛出IOException
 */
public class HttpUtil {

	public static String HttpClientDoGet(String url) throws IOException {
		return request(url, null, null);
	}

	/**
	 * 表单POST，UTF-8编码，值为null时发送空串
	 */
	public static String HttpClientdoPost(String url, List<NameValuePair> pairs) throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (body.length() > 0)
				body.append('&');
			String value = pair.getValue() == null ? "" : pair.getValue();
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return request(url, body.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	static String request(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1)
				buffer.write(bytes, 0, n);
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
