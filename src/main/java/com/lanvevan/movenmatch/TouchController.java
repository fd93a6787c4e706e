/*
 * Runs the pause menu as a game layer. Touch events are hit-tested against MenuScreen and only set
 * pending flags. update animates the menu and carries out at most one pending action. render draws
 * the layer in childLayers[0] beneath dark and white backdrops, then the menu sprites. resetState
 * prepares the menu before each showing, including choosing childLayers[0], which starts null, so
 * it must run before the first render.
 */
package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.core.GameBoard;
import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class TouchController implements GameLoop {
	Stopwatch stopwatch;
	private AchievementTracker achievementTracker;
	private SoundManager soundManager;
	private GameBoard musicPlayer;
	GameEngine game;

	private MenuScreen menuScreen;
	private SpriteBatch buttonLayout2;
	private GlSprite whiteBounds;
	private GlSprite whiteBarTopBounds;
	private GlSprite whiteBarBottomBounds;
	private GlSprite darkScreenBounds;
	private PuzzleBoard puzzleBoard;
	private GameController2 gameController2;
	
	/**
	 * Only references are copied, so the scene's menu, sprites and managers must already be built.
	 */
	public TouchController(GameEngine game, GameScene screen) {		
		
		menuScreen = screen.menuScreen;
		buttonLayout2 = screen.buttonLayout2;
		whiteBounds = screen.whiteBounds;
		whiteBarTopBounds = screen.whiteBarTopBounds;
		whiteBarBottomBounds = screen.whiteBarBottomBounds;
		darkScreenBounds = screen.darkScreenBounds;
		puzzleBoard = screen.puzzleBoard;
		gameController2 = screen.gameController2;
		stopwatch = screen.stopwatch;
		achievementTracker = screen.achievementTracker;
		soundManager = screen.soundManager;
		musicPlayer = screen.musicPlayer;
		this.game = game;

	}
	boolean pendingResume =false;
	boolean pendingQuit =false;

	boolean pendingMusicToggle = false;
	boolean pendingSoundToggle = false;

	// Array of game layers
	GameLoop[] childLayers = new GameLoop[1];

	@Override
	public void update() {
		menuScreen.animate();

		// Only one pending action runs per update, in this order. The slot flags clear themselves,
		// but pendingResume and pendingQuit stay set until resetState, so they fire on every update
		// until then.
		if (pendingResume) {
			soundManager.play(soundManager.clickSound);
			game.resumeGame();
		} else if (pendingQuit) {
			soundManager.play(soundManager.clickSound);
			gameController2.resetGame();
			// The game is reset and unpaused before the interstitial chance and the switch to the
			// main menu.
			game.paused = false;
			game.maybeShowInterstitial();
			game.switchState(GameEngine.STATE_MAIN_MENU);
		} else if (pendingMusicToggle) {
			musicPlayer.toggle();
			soundManager.play(soundManager.clickSound);
			// menuScreen and buttonLayout2 are flipped together so both show the same on/off icon.
			menuScreen.active[4] = !menuScreen.active[4];
			buttonLayout2.active[4] = !buttonLayout2.active[4];
			pendingMusicToggle = false;
		} else if (pendingSoundToggle) {
			soundManager.toggleSound();
			soundManager.play(soundManager.clickSound);
			menuScreen.active[3] = !menuScreen.active[3];
			buttonLayout2.active[3] = !buttonLayout2.active[3];
			pendingSoundToggle = false;
		}

	}

	@Override
	public void render(float frameFraction) {
		// Order sets the layering: game layer first, then backdrops, then menu sprites on top.
		childLayers[0].render(frameFraction);

		GlRenderer.beginBackgroundPass();

		darkScreenBounds.draw(0f, 0f, game.viewMatrix);

		whiteBounds.draw(0f, whiteBounds.topY, game.viewMatrix);

		whiteBarTopBounds.draw(0f, whiteBarTopBounds.topY, game.viewMatrix);

		whiteBarBottomBounds.draw(0f, whiteBarBottomBounds.topY, game.viewMatrix);

		GlRenderer.beginSpritePass();

		menuScreen.drawFrame(menuScreen.xs, menuScreen.ys, game.viewMatrix);

		GlRenderer.flush();
	}

	@Override
	public void snapshotTargets() {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
			lastAction = event.getActionMasked();

			switch (lastAction) {

			// The && chain short-circuits, so tests stop at the first hit, and button 2 is only
			// tested when 1, 0, 5 and 6 all miss. Each missed test also clears that button's
			// pressed state.
			case MotionEvent.ACTION_DOWN:
				if (!menuScreen.hitButton1(event.getX(), event.getY()) && !menuScreen.hitButton0(event.getX(), event.getY())
						&& !menuScreen.hitButton5(event.getX(), event.getY())
						&& !menuScreen.hitButton6(event.getX(), event.getY())) {
					menuScreen.hitButton2(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_UP:

				// Buttons are checked in the order 1, 0, 5, 6, 2; the first hit clears its pressed
				// look and sets one pending flag.
				if (menuScreen.hitButton1(event.getX(), event.getY())) {
					menuScreen.setPressed(1, false);
					menuScreen.setPressed(3, false);
					pendingSoundToggle = true;
					break;
				}

				if (menuScreen.hitButton0(event.getX(), event.getY())) {
					menuScreen.setPressed(0, false);
					menuScreen.setPressed(4, false);
					pendingMusicToggle = true;
					break;
				}

				if (menuScreen.hitButton5(event.getX(), event.getY())) {
					menuScreen.setPressed(5, false);

					pendingQuit = true;
					break;
				}

				if (menuScreen.hitButton6(event.getX(), event.getY())) {
					menuScreen.setPressed(6, false);
					pendingResume = true;
					break;
				}

				// Button 2 resumes just like button 6.
				if (menuScreen.hitButton2(event.getX(), event.getY())) {
					menuScreen.setPressed(2, false);

					pendingResume = true;
					break;
				}
				// no button was released on: refresh the hover states like a move
			case MotionEvent.ACTION_MOVE:
				
				// All five are retested so each pressed state follows the finger.
				menuScreen.hitButton1(event.getX(), event.getY());
				menuScreen.hitButton0(event.getX(), event.getY());
				menuScreen.hitButton2(event.getX(), event.getY());
				menuScreen.hitButton5(event.getX(), event.getY());
				menuScreen.hitButton6(event.getX(), event.getY());

			break;
		}
		return false;
	}
	public void pauseStopwatch() {
		stopwatch.pauseTiming();
	}
	
	private int lastAction;
	/**
	 * If neither mode flag is set, childLayers[0] keeps its previous layer.
	 */
	public void resetState() {
		game.showBanner();

		// The click sound plays only when GameSettings.paused was set, and the flag is cleared.
		if (GameSettings.paused) {
			GameSettings.paused = false;
			soundManager.play(soundManager.clickSound);
		}
		pendingResume = false;
		pendingQuit = false;
		menuScreen.relayoutRightButtons();
		puzzleBoard.resetSpeeds();
		if (GameScreenController.classicMode)
			childLayers[0] = game.gameController;
		else if (GameScreenController.rushMode)
			childLayers[0] = game.boardTouchController;
		// Counts are submitted before the pending counters are reset.
		achievementTracker.submitGameCounts();
		achievementTracker.resetPendingCounters();
	}
}
