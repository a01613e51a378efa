package com.fenriza.jingchang.avdemo;

/**
 * Measured push quality, filled by jniBaseMedia.BitRateAndFpsCallback from "realVideoBitRate"
 * and "realFps" and sent as message 660.
 */
public class FPSandRateBean {

	/**
	 * Video bit rate in kbit/s; VideoPushActivity divides it by 8 to show K/s.
	 */
	private float realVideoBitRate;

	/**
	 * Frames per second actually sent.
	 */
	private float realFPS;

	public float getRealVideoBitRate() {
		return realVideoBitRate;
	}

	public void setRealVideoBitRate(float realVideoBitRate) {
		this.realVideoBitRate = realVideoBitRate;
	}

	public float getRealFPS() {
		return realFPS;
	}

	public void setRealFPS(float realFPS) {
		this.realFPS = realFPS;
	}

	@Override
	public String toString() {
		return "FPSandRateBean [realVideoBitRate=" + realVideoBitRate + ", realFPS=" + realFPS + "]";
	}
}
