/*
 * Wraps the system AudioManager for the music stream: callers get a shared instance from
 * getInstance with a Context, then read the stream's maximum and current volume, set it, or
 * request and release audio focus. Every call goes through the one audioManager field, and
 * getInstance fills that field again whenever it is null.
 */
package com.evrovan.toptennews.video.impl.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量调节
 * */
public class AudioController {

	private static AudioController instance = null;
	private AudioManager audioManager;
	
	public static AudioController getInstance(Context context) {
		if (instance == null) {
			instance = new AudioController(context);
		}
		// 已有实例但 audioManager 为空时重新初始化
        if (instance.audioManager == null) {
            instance.init(context);
        }
		
		return instance;
	}
	
	protected AudioController(Context context) {
		init(context);
	}
	
	protected void init(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	//获得最大音量
	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	 
	//获得当前音量
	public int getVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	 
	//设置音量
	public void setVolume(int value, boolean enableUi) {
		// FLAG_SHOW_UI makes the system show its volume panel, while 0 changes the volume without
		// any panel.
		int showUi = enableUi ? AudioManager.FLAG_SHOW_UI : 0;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, showUi);
	}

	public void requestAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
		try {
			// A transient gain asks for focus only for a short time; any exception from the
			// request is dropped, so the caller gets no result either way.
			audioManager.requestAudioFocus(afChangeListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} catch (Exception e) {
		}
	}
	
	public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener afChangeListener) {
		try {
			audioManager.abandonAudioFocus(afChangeListener);
		} catch (Exception e) {
		}
	}
}
