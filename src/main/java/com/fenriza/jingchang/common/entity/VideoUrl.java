/*
 * Groups the address values for one video: a nested LiveUrl plus push, share and play URL strings,
 * each set and read through plain accessors.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

public class VideoUrl implements Serializable {

	/**
	 * Fixed value, so field changes do not by themselves break reading earlier serialized forms.
	 */
	private static final long serialVersionUID = 7972124354875745798L;
	
	/**
	 * When non-null, this LiveUrl is serialized with its owner, so its class must be Serializable.
	 */
	private LiveUrl live_url;
	
	private String push_url;
	
	private String share_url;
	
	private String play_url;

	public LiveUrl getLive_url() {
		return live_url;
	}

	public void setLive_url(LiveUrl live_url) {
		this.live_url = live_url;
	}

	public String getPush_url() {
		return push_url;
	}

	public void setPush_url(String push_url) {
		this.push_url = push_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	@Override
	public String toString() {
		return "VideoUrl [live_url=" + live_url + ", push_url=" + push_url
				+ ", share_url=" + share_url + ", play_url=" + play_url + "]";
	}

}
