/*
 * Runs the title screen. Each frame it animates the two button layouts, carries out at most one
 * action queued by touch input, steps the scrolling item animation, and draws the backdrop
 * followed by the sprite layers. onTouchEvent never switches state itself: it only records which
 * button was released and sets pendingAction, and the next update reads and clears it. Sounds,
 * state changes and the share chooser therefore start from the game loop. The layouts, sound
 * manager, score counter and backdrop are taken from the scene once and shared with it, and
 * resetState clears the recorded choices so the screen can be shown again.
 */
package com.lanvevan.movenmatch;

import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;

import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class GameScreenController implements GameLoop {
	
	private final GameScene scene;
	private final GameEngine game;
	private final SoundManager soundManager;
	private final MainActivity activity;
    private final ScoreCounter scoreCounter;
    private final CircleButtonLayout circleButtonLayout;
    private final ModeSelectLayout modeSelectLayout;
    private final SavedStateSprite backdrop;
    private final ScrollRenderer scrollRenderer;

    /**
     * Static, so the chosen mode is shared by every instance and can be read by other classes in
     * the package; resetState clears both flags.
     */
    static boolean classicMode = false;
	static boolean rushMode = false;
    private boolean option0Pressed = false;
	private boolean option1Pressed = false;
	private boolean option2Pressed = false;

    /**
     * Set by onTouchEvent on a button release and consumed by the next update call, which handles
     * one queued choice.
     */
    private boolean pendingAction = false;

	/**
	 * Reads its components from the scene, so the scene must have created them before this
	 * constructor runs.
	 */
	public GameScreenController(GameEngine game, GameScene scene) {
		this.scene = scene;
		this.game = game;
        this.soundManager = scene.soundManager;
		this.scoreCounter = scene.scoreCounter;
        this.circleButtonLayout = scene.circleButtonLayout;
        this.modeSelectLayout = scene.modeSelectLayout;
        this.backdrop = scene.backdrop;
        this.scrollRenderer = scene.scrollRenderer;
		this.activity = game.activity;
	}
	
	@Override
	public void update() {

        circleButtonLayout.animate();
        modeSelectLayout.animate();

        // Flags are checked in a fixed priority, so if several were set only the first is acted
        // on. Only option2Pressed is cleared here; the others stay true until resetState.
        if(pendingAction) {
            pendingAction = false;
            if(classicMode) {
                soundManager.play(soundManager.clickSound);
                // A mode whose intro has not been seen goes to the intro state first; otherwise
                // the scene is marked started, the activity's counter grows by one and a new game
                // begins.
                if(!MatchBoardScene.classicIntroSeen) {
                    this.game.switchState(GameEngine.STATE_MODE_INTRO);
                } else {
                    scene.gameStarted = 1;
                    activity.gamesStarted++;
                    this.game.restartGame();
                }
            } else if(rushMode) {
                soundManager.play(soundManager.clickSound);
                if(!MatchBoardScene.rushIntroSeen) {
                    this.game.switchState(GameEngine.STATE_MODE_INTRO);
                } else {
                    scene.gameStarted = 1;
                    activity.gamesStarted++;
                    this.game.restartGame();
                }
            } else if(option1Pressed) {
                soundManager.play(soundManager.clickSound);
                this.game.switchState(GameEngine.STATE_SETTINGS);
            } else if(option0Pressed) {
                soundManager.play(soundManager.clickSound);
                this.game.switchState(GameEngine.STATE_GAMES_MENU);
            } else if(option2Pressed) {
                soundManager.play(soundManager.clickSound);
                option2Pressed = false;
                this.shareScore();
            }
        }

        // The flip animation keeps running every frame, whether or not an action was handled.
        scrollRenderer.countdownTurn();

        scrollRenderer.updateItems();

	}
	
	@Override
	public void render(float frameFraction) {

        // The backdrop is drawn before the sprite pass begins; the three batches are then drawn in
        // this order between beginSpritePass and flush.
        backdrop.draw(0f, 0f, game.viewMatrix);

        GlRenderer.beginSpritePass();

        scrollRenderer.drawFrame(scrollRenderer.xs, scrollRenderer.ys, game.viewMatrix);

        circleButtonLayout.drawFrame(circleButtonLayout.xs, circleButtonLayout.ys, game.viewMatrix);

        modeSelectLayout.drawFrame(modeSelectLayout.xs, modeSelectLayout.ys, game.viewMatrix);

        GlRenderer.flush();

	}
	
	@Override
	public void snapshotTargets() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, move and up are handled; any other action falls through, and the method
		// always returns false.
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			// On press, buttons are tested in this order until one reports a hit, and the later
			// ones are not tested; the third circle button's result is ignored.
			if(!modeSelectLayout.hitTestButton0(event.getX(), event.getY())) {

				if(!modeSelectLayout.hitTestButton1(event.getX(), event.getY())) {

                    if(!modeSelectLayout.hitTestButton2(event.getX(), event.getY())) {

                        if (!circleButtonLayout.hitTestSecond(event.getX(), event.getY())) {

                            if (!circleButtonLayout.hitTestFirst(event.getX(), event.getY())) {

                                circleButtonLayout.hitTestThird(event.getX(), event.getY());

                            }
                        }
                    }
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
            // During a drag all six hit tests run and their results are discarded.
            modeSelectLayout.hitTestButton0(event.getX(), event.getY());
            modeSelectLayout.hitTestButton1(event.getX(), event.getY());
            modeSelectLayout.hitTestButton2(event.getX(), event.getY());
			circleButtonLayout.hitTestSecond(event.getX(), event.getY());
            circleButtonLayout.hitTestFirst(event.getX(), event.getY());
            circleButtonLayout.hitTestThird(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
            // On release, the first button in this order that reports a hit is set unpressed and
            // its flag queued. Mode buttons 0 and 1 pick classic or rush, and circle buttons
            // second, first and third lead to settings, the games menu and share. A release over
            // no button queues nothing.
            if(modeSelectLayout.hitTestButton0(event.getX(), event.getY())) {
                modeSelectLayout.setPressed(0, false);
                classicMode = true;
                pendingAction = true;
            } else if(modeSelectLayout.hitTestButton1(event.getX(), event.getY())) {
                modeSelectLayout.setPressed(1, false);
                rushMode = true;
                pendingAction = true;
            } else if(circleButtonLayout.hitTestSecond(event.getX(), event.getY())) {
                circleButtonLayout.setPressed(1, false);
                option1Pressed = true;
                pendingAction = true;
            } else if(circleButtonLayout.hitTestFirst(event.getX(), event.getY())) {
                circleButtonLayout.setPressed(0, false);
                option0Pressed = true;
                pendingAction = true;
            } else if(circleButtonLayout.hitTestThird(event.getX(), event.getY())) {
                circleButtonLayout.setPressed(2, false);
                option2Pressed = true;
                pendingAction = true;
            }
			break;
		}
		return false;
	}

	/**
	 * Clears every choice flag, lays out the mode buttons again, restores the backdrop style and
	 * zeroes the score; pendingAction is left unchanged.
	 */
	public void resetState() {

        option1Pressed = false;
        option0Pressed = false;
        rushMode = false;
        classicMode = false;
        option2Pressed = false;
        modeSelectLayout.relayout();
        backdrop.applyStyle(GlSprite.SpriteStyle.background);

        scoreCounter.clearScore();
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the share message followed by the store
     * address, adds a subject, and opens it through a chooser titled from resources; update calls
     * it once a share-button release is handled.
     */
    public void shareScore() {
        Resources res = activity.getResources();
        String shareMsg = res.getString(R.string.shareMessage) + res.getString(R.string.playStoreWebAddress);
        String shareSub = res.getString(R.string.shareSubject);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        shareIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(shareIntent, res.getString(R.string.shareTitle));
        activity.startActivity(chooserIntent);
    }
	
}
