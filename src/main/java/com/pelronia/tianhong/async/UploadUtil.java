package com.pelronia.tianhong.async;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data上传：每个文件一个fileKey部分，每个参数一个文本部分。
 * 在后台线程上传，结果从不为null，失败时回调非JSON的提示文字。
 */
public class UploadUtil {
	private static final String BOUNDARY = "----TianhongUploadBoundary";
	private static final String FAIL = "上传失败";
	private static UploadUtil uploadUtil;

	public interface OnUploadProcessListener {
		void UploadResule(String result);
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null)
			uploadUtil = new UploadUtil();
		return uploadUtil;
	}

	public void uploadFile(Context context, final List<String> filePaths, final String fileKey, final String url,
			final Map<String, String> params, final OnUploadProcessListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				try {
					result = HttpUtil.request(url, buildBody(filePaths, fileKey, params),
							"multipart/form-data; boundary=" + BOUNDARY);
				} catch (IOException e) {
					e.printStackTrace();
					result = null;
				}
				listener.UploadResule(result == null ? FAIL : result);
			}
		}).start();
	}

	private byte[] buildBody(List<String> filePaths, String fileKey, Map<String, String> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + value + "\r\n");
			}
		}
		for (String path : filePaths) {
			File file = new File(path);
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1)
				out.write(bytes, 0, n);
			in.close();
			write(out, "\r\n");
		}
		write(out, "--" + BOUNDARY + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
