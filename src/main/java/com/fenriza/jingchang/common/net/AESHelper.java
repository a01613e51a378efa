package com.fenriza.jingchang.common.net;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密(AES/ECB/PKCS5Padding)。
 * 密钥为 key 的 UTF-8 字节的 MD5 摘要(16 字节，即 AES-128)，所以任意长度的 key 都可用；
 * 结果为密文的 Base64(无换行)。服务端用同样的方法由 key 得到密钥后解密。
 */
public class AESHelper {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private AESHelper() {
	}

	/**
	 * @param content 明文
	 * @param key 密钥字符串
	 * @return Base64 密文；加密失败时返回 null
	 */
	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] md5(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	}
}
