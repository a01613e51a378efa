package com.fenriza.jingchang.avdemo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PCM packets handed over by jniBaseMedia.AudioDataCallback, waiting for AudioPlayer. The native
 * thread adds, the player thread takes; packets keep their order.
 */
public class AudioBuffer {

	private LinkedBlockingQueue<byte[]> audio_list = new LinkedBlockingQueue<byte[]>();

	public void addAudioData(byte[] data) {
		if (data != null) {
			audio_list.offer(data);
		}
	}

	/**
	 * Waits up to timeout_ms for the next packet; null when none came in time.
	 */
	public byte[] getAudioData(long timeout_ms) throws InterruptedException {
		return audio_list.poll(timeout_ms, TimeUnit.MILLISECONDS);
	}

	public void ClearAudioAll() {
		audio_list.clear();
	}
}
