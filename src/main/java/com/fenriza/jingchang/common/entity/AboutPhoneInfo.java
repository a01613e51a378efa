/*
 * Mutable holder for one device's details: an int uid plus ten String fields, read and written
 * only through plain getters and setters with no checks, parsing or derived values.
 */
package com.fenriza.jingchang.common.entity;

/**
 * 手机相关信息
 *
 */
public class AboutPhoneInfo {


	/**
	 * An int, so an object whose uid was never set reports 0 rather than null; every other field
	 * starts as null.
	 */
	private int uid;
	private String brand;//手机品牌
	private String phoneImsi;//sim 用户识别码
	private String phoneNumber;//手机号
	private String modeNumber;//手机型号
	private String phoneVersion;//系统版本
	private String phoneImei;//手机imei;
	private String timeZone;//时区
	private String language;//手机语言
	private String phoneStorage;//手机存储
	private String phoneIccid;//sim 卡序列号

	public int getUid() {
		return uid;
	}

	/**
	 * Stores the value as given; no range or sign check is made.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getBrand() {
		return brand;
	}

	/**
	 * Like every setter here, stores the string as passed, null and empty included, with no
	 * trimming or format check.
	 */
	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPhoneImsi() {
		return phoneImsi;
	}

	public void setPhoneImsi(String phoneImsi) {
		this.phoneImsi = phoneImsi;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getModeNumber() {
		return modeNumber;
	}

	public void setModeNumber(String modeNumber) {
		this.modeNumber = modeNumber;
	}

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}

	public String getPhoneImei() {
		return phoneImei;
	}

	public void setPhoneImei(String phoneImei) {
		this.phoneImei = phoneImei;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPhoneStorage() {
		return phoneStorage;
	}

	public void setPhoneStorage(String phoneStorage) {
		this.phoneStorage = phoneStorage;
	}

	public String getPhoneIccid() {
		return phoneIccid;
	}

	public void setPhoneIccid(String phoneIccid) {
		this.phoneIccid = phoneIccid;
	}


}
