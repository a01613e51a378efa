package com.fenriza.jingchang.avdemo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.fenriza.jingchang.common.util.LogUtils;

/**
 * Plays the PCM packets of an AudioBuffer through an AudioTrack on its own thread. The format is
 * the one the app pushes (CorePushVideo): 44100 Hz, mono, 16 bit.
 */
public class AudioPlayer {

	private static final String TAG = "AudioPlayer";
	private static final int SAMPLE_RATE = 44100;
	private static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioBuffer audio_buffer;
	private Thread play_thread;
	private volatile boolean is_playing = false;

	public AudioPlayer(AudioBuffer audioBuffer) {
		this.audio_buffer = audioBuffer;
	}

	public void AudioPlayStart() {
		if (is_playing) {
			return;
		}
		is_playing = true;
		play_thread = new Thread(playRunnable, TAG);
		play_thread.start();
	}

	/**
	 * The play thread stops and releases its AudioTrack itself once it sees the flag.
	 */
	public void AudioPlayStop() {
		is_playing = false;
		if (play_thread != null) {
			play_thread.interrupt();
			play_thread = null;
		}
	}

	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			int min_buffer_size = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
			AudioTrack audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL,
					ENCODING, min_buffer_size * 2, AudioTrack.MODE_STREAM);
			try {
				audio_track.play();
				while (is_playing) {
					byte[] data = audio_buffer.getAudioData(100);
					if (data != null && is_playing) {
						audio_track.write(data, 0, data.length);
					}
				}
			} catch (InterruptedException e) {
				// AudioPlayStop interrupts the wait.
			} catch (IllegalStateException e) {
				LogUtils.e(TAG, "AudioTrack:" + e.getMessage());
			} finally {
				if (audio_track.getState() == AudioTrack.STATE_INITIALIZED) {
					audio_track.stop();
				}
				audio_track.release();
			}
		}
	};
}
