/*
 * Holds one camera-side result as plain fields: stream encoding (channel, resolution, frame rate,
 * bit rate, GOP), picture settings (brightness, contrast, hue), device state such as battery and
 * remaining memory, capture and recording details, and a list of X6Camera entries. Every value
 * except macid and the list is a String, so numbers travel as text and callers must parse them.
 * The class has no logic; getters and setters only store and return references.
 */
package com.fenriza.jingchang.me.mycamera.bean.response;

import java.util.List;

public class Parameter {
	/**
	 * Field names keep their capital letters; Gson with its default policy maps JSON keys to field
	 * names as written, so renaming a field would change the key it binds to.
	 */
	private String Channel;
	private String Slave;
	private String StreamResolution;
	private String StreamFps;
	private String BitRate;
	private String Gop;
	private String Bright;
	private String Contrast;
	private String Hue;
	/**
	 * The setter stores the given list reference itself, so later changes to that list are seen
	 * through this object.
	 */
	private List<X6Camera> maclist;
	/**
	 * A primitive int, so when no value is set it reads as 0, never null.
	 */
	private int macid;
	/**
	 * Kept as text here, while X6Camera holds its status as an int.
	 */
	private String status;
	private String electricity;
	private String memorysurplus;
	private String CaptureCount;
	private String RecordName;
	private String WithAudio;
	
	
	public String getCaptureCount() {
		return CaptureCount;
	}
	public void setCaptureCount(String captureCount) {
		CaptureCount = captureCount;
	}
	public String getRecordName() {
		return RecordName;
	}
	public void setRecordName(String recordName) {
		RecordName = recordName;
	}
	public String getWithAudio() {
		return WithAudio;
	}
	public void setWithAudio(String withAudio) {
		WithAudio = withAudio;
	}
	public List<X6Camera> getMaclist() {
		return maclist;
	}
	public void setMaclist(List<X6Camera> maclist) {
		this.maclist = maclist;
	}
	public String getElectricity() {
		return electricity;
	}
	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}
	public String getMemorysurplus() {
		return memorysurplus;
	}
	public void setMemorysurplus(String memorysurplus) {
		this.memorysurplus = memorysurplus;
	}
	public String getBright() {
		return Bright;
	}
	public void setBright(String bright) {
		Bright = bright;
	}
	public String getContrast() {
		return Contrast;
	}
	public void setContrast(String contrast) {
		Contrast = contrast;
	}
	public String getHue() {
		return Hue;
	}
	public void setHue(String hue) {
		Hue = hue;
	}
	public String getChannel() {
		return Channel;
	}
	public void setChannel(String channel) {
		Channel = channel;
	}
	public String getSlave() {
		return Slave;
	}
	public void setSlave(String slave) {
		Slave = slave;
	}
	public String getStreamResolution() {
		return StreamResolution;
	}
	public void setStreamResolution(String streamResolution) {
		StreamResolution = streamResolution;
	}
	public String getStreamFps() {
		return StreamFps;
	}
	public void setStreamFps(String streamFps) {
		StreamFps = streamFps;
	}
	public String getBitRate() {
		return BitRate;
	}
	public void setBitRate(String bitRate) {
		BitRate = bitRate;
	}
	public String getGop() {
		return Gop;
	}
	public void setGop(String gop) {
		Gop = gop;
	}
	/**
	 * Parameter is named id but writes the macid field.
	 */
	public void setMacid(int id) {
		macid=id;
	}
	public int getMacid() {
		return macid;
	}
	public void setStatus(String status) {
		this.status=status;
	}
	public String getStatus() {
		return status;
	}
	
	
}
