package com.fenriza.jingchang.avdemo;

/**
 * Playback progress of one player, filled by jniBaseMedia.PlayCallback from the "position",
 * "duration" and "playTime" elements and sent as message 330.
 */
public class VideoPlayBin {

	/**
	 * Progress in hundredths of a percent: 0 to 10000 (the player shows position / 100f).
	 */
	private int position;

	/**
	 * Length of the video in seconds.
	 */
	private int duration;

	/**
	 * Seconds played so far.
	 */
	private int playTime;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
}
