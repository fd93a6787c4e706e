/*
 * Runs the tutorial screen over the scene's match board, platform sprite and title scene. Each
 * update advances one animation, then ticks and fades the board. Touches count only while the
 * board's state is 2: a press in the play area followed by a release moves it to state 1. isDone
 * reports when the board reaches state 3.
 */
package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;

/**
 * Tutorial screen (GameEngine.STATE_TUTORIAL). The board phase picks the platform animation, and
 * a press of the action button pauses the game.
 */
class TouchHandler
		implements
			GameLoop
{
	int action;
	GameScene scene;
	private boolean touchDown;
	private boolean pending = false;
	private GameEngine game;
	private MatchBoardScene matchBoardScene;
	private GlSprite sprite;
	private PlatformSprite platformSprite;
	private TitleScene titleScene;
	private ActionButton actionButton;

	TouchHandler(GameEngine game, GameScene scene)
	{
		this.game = game;
		this.scene = scene;
		matchBoardScene = scene.matchBoardScene;
		sprite = matchBoardScene.ballBounds;
		platformSprite = scene.platformSprite;
		titleScene = scene.titleScene;
		actionButton = scene.actionButton;
	}

	@Override
	public void update()
	{
		platformSprite.snapshotTargets();
		// Phases 1 to 5 each run one platform animation and phase 6 flashes the title; any other
		// phase moves nothing, but the board still ticks.
		if (matchBoardScene.getPhase() == 1) {
			platformSprite.updateLeftRight();
		} else if (matchBoardScene.getPhase() == 2) {
			platformSprite.updateHorizontal();
		} else if (matchBoardScene.getPhase() == 3) {
			platformSprite.updateBlinkFast();
		} else if (matchBoardScene.getPhase() == 4) {
			platformSprite.updateBlink();
		} else if (matchBoardScene.getPhase() == 5) {
			platformSprite.updateScaleFlicker();
		} else if (matchBoardScene.getPhase() == 6) {
			titleScene.tickFlash();
		}
		matchBoardScene.tick();
		matchBoardScene.fadeIn();
		matchBoardScene.fadeOut();
		if ((matchBoardScene.state == 3) && (pending)) {
			pending = false;
			matchBoardScene.state = 0;
		}
		if (actionButton.isClicked()) {
			actionButton.setClicked(false);
			// The flag is set before the switch; in rush mode the switch also pauses the
			// stopwatch.
			GameSettings.paused = true;
			game.switchState(GameEngine.STATE_PAUSED);
		}
	}

	@Override
	public void render(float frameFraction)
	{
		GlRenderer.beginBackgroundPass();
		sprite.draw(0.0F, sprite.topY, game.viewMatrix);
		GlRenderer.beginSpritePass();
		matchBoardScene.drawFrame(matchBoardScene.xs, matchBoardScene.ys,
				game.viewMatrix);
		platformSprite.drawInterpolated(platformSprite.xs, platformSprite.ys,
				game.viewMatrix, frameFraction);
		titleScene.drawFrame(titleScene.xs, titleScene.ys,
				game.viewMatrix);
		GlRenderer.flush();
	}

	/**
	 * Left empty because update snapshots the platform sprite itself before moving it.
	 */
	@Override
	public void snapshotTargets()
	{
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		action = event.getActionMasked();
		// A quarter-cell margin: with cellSize 80, presses within 20 px of the top or bottom edge
		// are ignored.
		int margin = scene.cellSize / 4;
		if (matchBoardScene.state == 2) {
			switch (action) {
				case MotionEvent.ACTION_DOWN :
					// A press taken by the action button does not arm touchDown.
					if (actionButton
							.onTouchDown(event.getX(), event.getY())) {
						return true;
					}
					if (event.getX() >= 0.0F
							&& event.getX() <= scene.viewWidth
							&& event.getY() >= margin
							&& event.getY() <= (scene.viewHeight - margin)) {
						touchDown = true;
						return true;
					}
					return false;
				case MotionEvent.ACTION_UP :
					// The button always sees the release; the board moves to state 1 only if the
					// press began in the play area.
					actionButton.onTouchUp(event.getX(), event.getY());
					if (touchDown) {
						matchBoardScene.state = 1;
						touchDown = false;
					}
					return true;
				case MotionEvent.ACTION_MOVE :
					return true;
				default :
					return false;
			}
		}
		return false;
	}

	public void onStart()
	{
		matchBoardScene.startStageZero();
	}

	boolean isDone()
	{
		if (matchBoardScene.state == 3) {
			if (pending) {
				pending = false;
				matchBoardScene.state = 0;
			}
			return true;
		}
		return false;
	}
}
