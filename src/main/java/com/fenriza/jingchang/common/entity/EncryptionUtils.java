package com.fenriza.jingchang.common.entity;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密(AES/CBC/PKCS5Padding)，用于密码等字段。
 * 密钥与向量分别为 key、iv 的 UTF-8 字节的 MD5 摘要(各 16 字节，AES-128)，所以任意长度的
 * 字符串都可用；结果为密文的 Base64(无换行)。服务端用同样的方法得到密钥与向量后解密。
 */
public class EncryptionUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private EncryptionUtils() {
	}

	/**
	 * @param content 明文
	 * @param key 密钥字符串
	 * @param iv 向量字符串
	 * @return Base64 密文；加密失败时返回 null
	 */
	public static String encryptString(String content, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"),
					new IvParameterSpec(md5(iv)));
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
