/*
 * Sends an HTTP POST whose parameters are already in the URL's query string, with an optional raw
 * byte body, and returns the response body decoded as UTF-8. The one-argument post passes null to
 * the two-argument one. That method sets timeouts and fixed-length streaming, writes the body,
 * accepts only status 200, then reads the whole response into memory. Any other status or an
 * exception is logged and yields null, and the connection is disconnected in finally.
 */
package com.fenriza.jingchang.common.net;

import com.fenriza.jingchang.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 HTTP POST 请求接口。参数已拼在 URL 的查询串里；图片上传时请求体为图片的原始字节。
 * 返回服务端的响应文本(UTF-8)；网络错误或响应码不是 200 时返回 null。
 */
public class NetworkConnectedUtil {

	private static final String TAG = "NetworkConnectedUtil";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * 无请求体的 POST
	 */
	public String post(URL url) {
		return post(url, null);
	}

	/**
	 * 以 data 为请求体(application/octet-stream)的 POST；data 为 null 时请求体为空
	 */
	public String post(URL url, byte[] data) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestProperty("Charset", "UTF-8");
			if (data != null) {
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length mode sends Content-Length as data.length and streams the body
				// without buffering it; with no body the length is 0.
				connection.setFixedLengthStreamingMode(data.length);
			} else {
				connection.setFixedLengthStreamingMode(0);
			}
			OutputStream os = connection.getOutputStream();
			if (data != null) {
				os.write(data);
			}
			os.flush();
			os.close();

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, "response code " + code + " for " + url);
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e(TAG, "post failed: " + url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
