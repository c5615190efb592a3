/*
 * Switches the voice-call stream between speakerphone at full volume and earpiece at the volume
 * read at construction, using the system AudioManager.
 */
package com.welnelio.newyellowpage.phoneshow;

import android.content.Context;
import android.media.AudioManager;

/**
 * @function 管理音量
 * 
 */
public class PhoneShowAudioManager {

	private Context context = null;
	private int currVolume = 0;
	private AudioManager audioManager = null;

	public PhoneShowAudioManager(Context mc) {
		context = mc;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Read once here; CloseSpeaker restores this value, so any volume change made after
		// construction is overwritten when the speaker is closed.
		currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	/*
	 * 打开扬声器
	 */
	public void OpenSpeaker() {
		// Failures are swallowed, so a refused change leaves the previous routing and volume in
		// place with no signal to the caller.
		try {
			audioManager.setSpeakerphoneOn(true);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.
					getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
			                             0);
		} catch (Exception e) {
		}
	}

	/*
	 * 关闭扬声器
	 */
	public void CloseSpeaker() {
		try {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
			                             0);
		} catch (Exception ignored) {
		}
	}
}
