/*
 * Keeps one MediaPlayer for the whole process and passes its events on to the registered
 * listeners. playUrl releases the previous player, builds a new one that reports back to this
 * object, and prepares it asynchronously. onPrepared then starts it and tells each listener
 * onPlayerStart. Screens set their play buttons from these callbacks, so a pause made on one
 * screen reaches every other.
 */
package com.privilin.countryradio.common;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one player that every screen shares. Each added listener hears it start, pause, fail and
 * complete.
 */
public class CNRPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	/**
	 * Created lazily by getInstance and never replaced, so all screens share one listener list and
	 * one player.
	 */
	private static CNRPlayer instance;
	private MediaPlayer player;
	/**
	 * ArrayList allows duplicates, so a listener added twice hears each event twice until it is
	 * removed twice.
	 */
	private List<OnPlayerCallBackListener> listeners = new ArrayList<OnPlayerCallBackListener>();

	public static synchronized CNRPlayer getInstance() {
		if (instance == null) {
			instance = new CNRPlayer();
		}
		return instance;
	}

	public void addPlayerCallBackListener(OnPlayerCallBackListener listener) {
		listeners.add(listener);
	}

	public void removePlayerCallBackListener(OnPlayerCallBackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stops whatever played and plays the stream at url once it is prepared.
	 */
	public void playUrl(String url) {
		// Releasing the old player first keeps a single stream playing at a time.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException e) {
			// An address that cannot be set is reported the same way as a playback error, so
			// listeners get onPlayerError.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	public void pause() {
		// Pausing when nothing plays changes nothing and notifies no one.
		if (player != null && player.isPlaying()) {
			player.pause();
			for (OnPlayerCallBackListener listener : listeners) {
				listener.onPlayerPause();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		for (OnPlayerCallBackListener listener : listeners) {
			listener.onPlayerStart();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		for (OnPlayerCallBackListener listener : listeners) {
			listener.onPlayerError();
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		for (OnPlayerCallBackListener listener : listeners) {
			listener.onPlayerCompletion();
		}
	}

	public interface OnPlayerCallBackListener {
		void onPlayerStop();

		void onPlayerStart();

		void onPlayerPause();

		void onPlayerError();

		void onPlayerCompletion();
	}
}
