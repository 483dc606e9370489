package com.zenvalia.app.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.zenvalia.app.sphelper.UserInfoSpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a voice announcement: a list of keys of RunConstant.musicId (raw sound ids), one after the
 * other. A new announcement stops the one still playing.
 */
public class MediaPlayerUtil implements MediaPlayer.OnCompletionListener {

	private static MediaPlayerUtil instance;

	private final Context context;
	private final List<Integer> queue = new ArrayList<Integer>();
	private MediaPlayer player;

	private MediaPlayerUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized MediaPlayerUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MediaPlayerUtil(context);
		}
		return instance;
	}

	/** The list is copied: callers clear it right after. */
	public synchronized void play(List<Integer> keys) {
		if (RunConstant.musicId.isEmpty()) {
			// 1 = 女声 (same setting as RunConstant.initsound)
			RunConstant.initVoiceId(UserInfoSpHelper.getSound(context) == 1);
		}
		release();
		queue.clear();
		queue.addAll(keys);
		playNext();
	}

	private void playNext() {
		while (!queue.isEmpty()) {
			Integer rawId = RunConstant.musicId.get(queue.remove(0));
			if (rawId == null) {
				continue;
			}
			player = MediaPlayer.create(context, rawId);
			if (player != null) {
				player.setOnCompletionListener(this);
				player.start();
				return;
			}
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		release();
		playNext();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
