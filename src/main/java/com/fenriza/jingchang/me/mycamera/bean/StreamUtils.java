package com.fenriza.jingchang.me.mycamera.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP reply body into a string.
 */
public class StreamUtils {

	/**
	 * Reads the stream to its end as UTF-8 and closes it.
	 */
	public static String toString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return baos.toString("UTF-8");
	}
}
