package com.obrivel.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.obrivel.user.UserPreferences;

import cz.malpal.obrivel.R;

/**
 * Plays the app's looping music track. MenuActivity starts it with ACTION_PLAY and stops it on
 * exit; the screens bind to it to pause and resume. The user's choice in UserPreferences decides
 * whether a start plays.
 */
public class MusicService extends Service {

	public static final String ACTION_PLAY = "cz.malpal.obrivel.action.MUSIC_PLAY";

	public class MusicServiceBinder extends Binder {
		public MusicService musicService() {
			return MusicService.this;
		}
	}

	private final IBinder binder = new MusicServiceBinder();
	private MediaPlayer player;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_PLAY.equals(intent.getAction()) && UserPreferences.getMusicPlaying(this)) {
			resumeMusic();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public boolean isPlayingMusic() {
		return player != null && player.isPlaying();
	}

	public void pauseMusic() {
		if (isPlayingMusic()) {
			player.pause();
		}
	}

	/**
	 * Starts the track on first use, then continues it where it was paused.
	 */
	public void resumeMusic() {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.music_theme);
			if (player == null) {
				Log.e("MusicService", "Hudbu nelze pripravit");
				return;
			}
			player.setLooping(true);
		}
		if (!player.isPlaying()) {
			player.start();
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
