package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.core.GameBoard;
import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

/**
 * Pause-menu layer: touches only set pending flags, and update() acts on them on the game loop.
 */
public class TouchController implements GameLoop {
	Stopwatch scene;
	private AchievementTracker board;
	private SoundManager soundPool;
	private GameBoard effects;
	GameEngine game;

	private MenuScreen menu;
	private SpriteBatch secondaryMenu;
	private GlSprite leftSprite;
	private GlSprite rightSprite;
	private GlSprite centerSprite;
	private GlSprite topSprite;
	private PuzzleBoard pieceSet;
	private GameController2 timer;
	
	public TouchController(GameEngine game, GameScene screen) {		
		
		menu = screen.menuScreen;
		secondaryMenu = screen.buttonLayout2;
		leftSprite = screen.whiteBounds;
		rightSprite = screen.whiteBarTopBounds;
		centerSprite = screen.whiteBarBottomBounds;
		topSprite = screen.darkScreenBounds;
		pieceSet = screen.puzzleBoard;
		timer = screen.gameController2;
		scene = screen.stopwatch;
		board = screen.achievementTracker;
		soundPool = screen.soundManager;
		effects = screen.musicPlayer;
		this.game = game;

	}
	boolean pendingLeft =false;
	boolean pendingRight =false;

	boolean pendingSlot4 = false;
	boolean pendingSlot3 = false;

	// Array of game layers
	GameLoop[] childLayers = new GameLoop[1];

	@Override
	public void update() {
		menu.animate();

		// Only one pending action runs per update, in this order. The slot flags clear themselves,
		// but pendingLeft and pendingRight stay set until resetState, so they fire on every update
		// until then.
		if (pendingLeft) {
			soundPool.play(soundPool.clickSound);
			game.resumeGame();
		} else if (pendingRight) {
			soundPool.play(soundPool.clickSound);
			timer.resetGame();
			game.paused = false;
			game.maybeShowInterstitial();
			game.switchState(GameEngine.STATE_MAIN_MENU);
		} else if (pendingSlot4) {
			effects.toggle();
			soundPool.play(soundPool.clickSound);
			// Menu and secondaryMenu are flipped together so both show the same on/off icon.
			menu.active[4] = menu.active[4] == true ? false : true;
			secondaryMenu.active[4] = secondaryMenu.active[4] == true ? false : true;
			pendingSlot4 = false;
		} else if (pendingSlot3) {
			soundPool.toggleSound();
			soundPool.play(soundPool.clickSound);
			menu.active[3] = menu.active[3] == true ? false : true;
			secondaryMenu.active[3] = secondaryMenu.active[3] == true ? false : true;
			pendingSlot3 = false;
		}

	}

	@Override
	public void render(float frameFraction) {
		// The selected mode loop is drawn underneath the menu. It is only assigned in resetState,
		// so resetState must run before the first render.
		childLayers[0].render(frameFraction);

		GlRenderer.beginBackgroundPass();

		topSprite.draw(0f, 0f, game.viewMatrix);

		leftSprite.draw(0f, leftSprite.centerX, game.viewMatrix);

		rightSprite.draw(0f, rightSprite.centerX, game.viewMatrix);

		centerSprite.draw(0f, centerSprite.centerX, game.viewMatrix);

		GlRenderer.beginSpritePass();

		menu.drawFrame(menu.xs, menu.ys, game.viewMatrix);

		GlRenderer.flush();
	}

	@Override
	public void snapshotTargets() {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
			lastAction = event.getActionMasked();

			switch (lastAction) {

			case MotionEvent.ACTION_DOWN:
				// && stops at the first button hit, so only that one is highlighted. Button 2 is
				// highlighted only when none of the others is under the finger.
				if (!menu.hitButton1(event.getX(), event.getY()) && !menu.hitButton0(event.getX(), event.getY())
						&& !menu.hitButton5(event.getX(), event.getY())
						&& !menu.hitButton6(event.getX(), event.getY())) {
					menu.hitButton2(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_UP:

				// The first button under the finger wins, and the break skips the move handling.
				if (menu.hitButton1(event.getX(), event.getY())) {
					menu.setActive(1, false);
					menu.setActive(3, false);
					pendingSlot3 = true;
					break;
				}

				if (menu.hitButton0(event.getX(), event.getY())) {
					menu.setActive(0, false);
					menu.setActive(4, false);
					pendingSlot4 = true;
					break;
				}

				if (menu.hitButton5(event.getX(), event.getY())) {
					menu.setActive(5, false);

					pendingRight = true;
					break;
				}

				if (menu.hitButton6(event.getX(), event.getY())) {
					menu.setActive(6, false);
					pendingLeft = true;
					break;
				}

				if (menu.hitButton2(event.getX(), event.getY())) {
					menu.setActive(2, false);

					pendingLeft = true;
					break;
				}
				// no button was released on: refresh the hover states like a move
			case MotionEvent.ACTION_MOVE:
				
				menu.hitButton1(event.getX(), event.getY());
				menu.hitButton0(event.getX(), event.getY());
				menu.hitButton2(event.getX(), event.getY());
				menu.hitButton5(event.getX(), event.getY());
				menu.hitButton6(event.getX(), event.getY());

			break;
		}
		return false;
	}
	public void pauseScene() {
		scene.resumeTiming();
	}
	
	private int lastAction;
	public void resetState() {
		game.showBanner();

		if (GameSettings.paused) {
			GameSettings.paused = false;
			soundPool.play(soundPool.clickSound);
		}
		pendingLeft = false;
		pendingRight = false;
		menu.relayoutRightButtons();
		pieceSet.resetSpeeds();
		// If neither side was pressed, the previous layer is kept.
		if (GameScreenController.leftPressed)
			childLayers[0] = game.gameController;
		else if (GameScreenController.rightPressed)
			childLayers[0] = game.boardTouchController;
		board.submitGameCounts();
		board.resetPendingCounters();
	}
}
