/*
 * Plays running prompts through one shared SoundPool. The first getInstance call builds the pool
 * and loads clips via RunConstant.initsound, using that call's context. pleyAudio plays a prompt
 * by number on a new thread.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.HashMap;

public class RunningSound implements AudioManager.OnAudioFocusChangeListener {
	public HashMap<Integer, Integer> musicId = new HashMap<>();
	public static Context context = null;

	public SoundPool soundPool;
	public static RunningSound runningSound = null;

	/**
	 * context is replaced on every call, but clips load only once, so a later voice change is not
	 * picked up.
	 */
	public static synchronized RunningSound getInstance(Context contxt) {
		context = contxt;
		if (runningSound == null) {
			synchronized (RunningSound.class) {
				if (runningSound == null) {
					runningSound = new RunningSound();

				}
			}
		}
		return runningSound;
	}

	public RunningSound() {
		init();
	}

	/**
	 * Does nothing when isToggle is false (default true). An id outside 1–12 makes get return
	 * null; the resulting NullPointerException is caught and printed.
	 */
	public void pleyAudio(final int id) {
		if(UserInfoSpHelper.getBoolean("isToggle",true)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RunUtils.MusicVolume(true, RunningSound.this);
						Thread.sleep(100);
						soundPool.play(musicId.get(id), 1, 1, priority, loop, rate);
						RunUtils.MusicVolume(false, RunningSound.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	final int leftVolume = 0x01, rightVolume = 0x01, priority = 3, loop = 0x0,
			rate = 0x01;

	private void init() {
		try {
			soundPool = new SoundPool(40, AudioManager.STREAM_MUSIC, 5);
			musicId = RunConstant.initsound(soundPool,context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}
}
