/*
 * Fetches a URL with a plain GET and returns the whole body decoded as UTF-8, turning any failure
 * into an empty result.
 */
package com.galtedex.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	// GET 请求：返回正文文本；任何失败都返回 ""（从不返回 null）
	public static String doGetNoPass(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte buf[] = new byte[1024];
				int numread;
				// A read returns -1 at end of stream, so a 2500-byte body takes three reads of
				// 1024, 1024 and 452 bytes.
				while ((numread = is.read(buf)) > 0) {
					out.write(buf, 0, numread);
				}
				is.close();
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
