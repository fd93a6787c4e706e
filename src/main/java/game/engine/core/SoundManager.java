package game.engine.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanvevan.movenmatch.GameEngine;
import com.lanvevan.movenmatch.R;

import game.ui.panel.BonusPanel;

/**
 * The sound effects. Each public int is the SoundPool id of one effect. Effects play only while
 * BonusPanel.soundOn is set.
 */
public class SoundManager {

	private SoundPool soundPool;

	/** UI click. */
	public int clickSound;
	/** Piece rotation. */
	public int rotateSound;
	/** Landing after a hard drop. */
	public int dropSound;
	/** Landing. */
	public int landSound;
	/** Game over. */
	public int gameOverSound;
	/** Tiles removed. */
	public int tickSound;

	public SoundManager(Context context, GameEngine engine) {
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		clickSound = soundPool.load(context, R.raw.click, 1);
		rotateSound = soundPool.load(context, R.raw.rotate, 1);
		dropSound = soundPool.load(context, R.raw.drop, 1);
		landSound = soundPool.load(context, R.raw.land, 1);
		gameOverSound = soundPool.load(context, R.raw.gameover, 1);
		tickSound = soundPool.load(context, R.raw.tick, 1);
	}

	public void play(int id) {
		play(id, 1f);
	}

	/** The volume is clamped to 0..1. */
	public void play(int id, float volume) {
		SoundPool pool = soundPool;
		if (!BonusPanel.soundOn || pool == null) {
			return;
		}
		float v = Math.max(0f, Math.min(1f, volume));
		pool.play(id, v, v, 1, 0, 1f);
	}

	/** Sound on/off. */
	public void toggleSound() {
		BonusPanel.soundOn = !BonusPanel.soundOn;
	}

	/** Frees the pool; later play calls do nothing. */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
}
