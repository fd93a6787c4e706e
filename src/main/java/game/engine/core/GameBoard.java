package game.engine.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanvevan.movenmatch.R;

import game.ui.panel.BannerPanel;

/**
 * The looping background music. It plays only while BannerPanel.musicOn is set.
 * After release() the player is released and every method does nothing.
 */
public class GameBoard {

	private MediaPlayer player;

	/** Saved playback position in ms, restored with setVisibility. */
	public int savedPosition;

	public GameBoard(Context context) {
		player = MediaPlayer.create(context, R.raw.music);
		if (player != null) {
			player.setLooping(true);
		}
	}

	/** Current playback position in ms. */
	public int getPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	/** Seeks to the position in ms and plays on from there if music is on. */
	public void playFrom(int position) {
		if (player == null) {
			return;
		}
		player.seekTo(position);
		if (BannerPanel.musicOn && !player.isPlaying()) {
			player.start();
		}
	}

	/** True while the music is playing. */
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** Pauses the music and keeps the position in savedPosition. */
	public void pause() {
		if (player != null && player.isPlaying()) {
			savedPosition = player.getCurrentPosition();
			player.pause();
		}
	}

	/** Releases the player. */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Starts the music if music is on. */
	public void start() {
		if (player != null && BannerPanel.musicOn && !player.isPlaying()) {
			player.start();
		}
	}

	/** Music on/off: turning it off pauses the music, turning it on starts it. */
	public void toggle() {
		BannerPanel.musicOn = !BannerPanel.musicOn;
		if (BannerPanel.musicOn) {
			start();
		} else {
			pause();
		}
	}
}
