/*
 * Builds encrypted request strings in two ways: a plaintext is joined with a stored timestamp and
 * a caller-supplied guid and passed to AESHelper with the app key, or it is passed directly to
 * EncryptionUtils with the key and IV.
 */
package com.fenriza.jingchang.common.entity;

import com.fenriza.jingchang.common.net.AESHelper;
import com.fenriza.jingchang.common.util.ShareUtil;
import com.fenriza.jingchang.common.util.StringUtils;

import java.util.UUID;

/**
 * API加密工具类
 */
public class AESUtil {
	/**
	 * Fetched once when the class loads and shared by every static call below.
	 */
	private static ShareUtil shareUtil = ShareUtil.getInstance();
	private static final String SERVER_APPKEY = "YOUR_SERVER_APPKEY";
	private static final String SERVER_IV = "YOUR_SERVER_IV";

	/**
	 * 获取时间戳
	 * @return
	 */
	public static String getTimeStamp(){
		return shareUtil.get("timeStamp");
	}

	/**
	 * 获取guid
	 * @return
	 */
	public static String getGuid(){
		String guid = UUID.randomUUID().toString(); 
		return guid ;
	}

	/**
	 * AES4 加密：原文 + "+" + 时间戳 + ";" + guid，无时间戳时以原文代替
	 * @param original 加密的字符串
	 * @param guid
	 * @return
	 */
	public static String getAESU_4_original(String original,String guid) {
		String timeStamp = getTimeStamp();
		if(StringUtils.isEmpty(timeStamp)){
			// With no stored timestamp the original fills its slot, so original "abc" with guid
			// "g" encrypts the plaintext "abc+abc;g".
			timeStamp=original;
		}
		String ret = AESHelper.encrypt(original + "+" + timeStamp + ";" + guid, SERVER_APPKEY);
		return ret;
	}
	
	/**
	 * AES5 加密
	 * @param original 加密的字符串
	 * @param guid
	 * @return
	 */
	public static String getAESU_5_original(String original,String guid) {
		String  ret = EncryptionUtils.encryptString(original, SERVER_APPKEY, SERVER_IV);
		return ret;
	}
}
