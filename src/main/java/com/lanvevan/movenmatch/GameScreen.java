package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.core.SoundManager;
import game.engine.util.GlRenderer;

/**
 * Game-over layer (state 4): the finished board stays underneath, with the result panel and the
 * round buttons over it. Touches only set the pending button, and update() acts on it.
 */
public class GameScreen implements GameLoop {
	private GameEngine game;
	private GameScene scene;
	private PuzzleLayout puzzleLayout;
	private StatusPanel statusPanel;
	private SoundManager soundManager;
	private GlSprite darkScreenTallBounds;
	private GlSprite whiteTallBounds;
	private int pendingButton = -1;

	public GameScreen(GameEngine game, GameScene scene) {
		this.game = game;
		this.scene = scene;
		puzzleLayout = scene.puzzleLayout;
		statusPanel = scene.statusPanel;
		soundManager = scene.soundManager;
		darkScreenTallBounds = scene.darkScreenTallBounds;
		whiteTallBounds = scene.whiteTallBounds;
	}

	/**
	 * Keeps a new best score (classic) or best time (a rush that cleared its count), hands the
	 * result to ScoreCounter to submit or keep pending, sends the game's achievement increments as
	 * the pause menu does, and lays out the panel for the mode.
	 */
	void onGameOver() {
		pendingButton = -1;
		if (GameScreenController.classicMode) {
			GameSettings.bestScore = Math.max(GameSettings.bestScore, game.getScore());
			statusPanel.layoutPanel();
		} else {
			int remaining = scene.scoreCounter.getScore();
			// A game over restored from a saved state has no time (0): its result was recorded.
			if (remaining <= 0 && scene.stopwatch.getElapsedTime() > 0) {
				long time = scene.stopwatch.getElapsedTime();
				GameSettings.bestTimeMillis = Math.min(GameSettings.bestTimeMillis, time);
				scene.achievementTracker.checkTimeMilestones(time);
			}
			statusPanel.layoutFor(remaining);
		}
		if (GameScreenController.classicMode || scene.stopwatch.getElapsedTime() > 0) {
			scene.scoreCounter.submitResult();
		}
		scene.achievementTracker.submitGameCounts();
		scene.achievementTracker.resetPendingCounters();
		game.showBanner();
	}

	@Override
	public void update() {
		puzzleLayout.animate();
		int button = pendingButton;
		pendingButton = -1;
		if (button >= 0) {
			soundManager.play(soundManager.clickSound);
		}
		switch (button) {
		case 0:
			game.screenController.shareScore();
			break;
		case 1:
			GameController2.getInstance().resetGame();
			game.switchState(GameEngine.STATE_MAIN_MENU);
			break;
		case 2:
			GameController2.getInstance().resetGame();
			game.restartGame();
			break;
		case 3:
			game.onAchievementsClicked();
			break;
		case 4:
			game.onLeaderboardClicked();
			break;
		}
	}

	@Override
	public void render(float frameFraction) {
		// The finished game is drawn frozen underneath.
		(GameScreenController.classicMode ? game.gameController : game.boardTouchController).render(0f);

		GlRenderer.beginBackgroundPass();
		darkScreenTallBounds.draw(0f, darkScreenTallBounds.topY, game.viewMatrix);
		whiteTallBounds.draw(0f, whiteTallBounds.topY, game.viewMatrix);

		GlRenderer.beginSpritePass();
		puzzleLayout.drawFrame(puzzleLayout.xs, puzzleLayout.ys, game.viewMatrix);
		statusPanel.drawFrame(statusPanel.xs, statusPanel.ys, game.viewMatrix);
		GlRenderer.flush();
	}

	@Override
	public void snapshotTargets() {
	}

	private boolean hit(int button, float x, float y) {
		switch (button) {
		case 0: return puzzleLayout.hitTest0(x, y);
		case 1: return puzzleLayout.hitTest1(x, y);
		case 2: return puzzleLayout.hitTest2(x, y);
		case 3: return puzzleLayout.hitTest3(x, y);
		default: return puzzleLayout.hitTest4(x, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each test marks its button pressed or not; a release on a button picks it.
		for (int i = 0; i < 5; i++) {
			if (hit(i, event.getX(), event.getY()) && event.getActionMasked() == MotionEvent.ACTION_UP) {
				puzzleLayout.setPressed(i, false);
				pendingButton = i;
			}
		}
		return false;
	}
}
