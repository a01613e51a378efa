/*
 * Pairs a numeric device id with an integer status, both plain int fields read and written through
 * getters and setters.
 */
package com.fenriza.jingchang.me.mycamera.bean.response;

/**
 * 摄像头的状态
 *
 */
public class X6Camera {
	private int macid;
	private int status;
	public int getMacid() {
		return macid;
	}
	public void setMacid(int macid) {
		this.macid = macid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
