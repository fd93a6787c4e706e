package com.lanvevan.movenmatch;

import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;

import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class GameScreenController implements GameLoop {
	
	private final GameScene settings;
	private final GameEngine game;
	private final SoundManager audio;
	private final MainActivity activity;
    private final ScoreCounter scorer;
    private final CircleButtonLayout optionBar;
    private final ModeSelectLayout buttonPanel;
    private final SavedStateSprite backdrop;
    private final ScrollRenderer scroller;

    static boolean leftPressed = false;
	static boolean rightPressed = false;
    private boolean option0Pressed = false;
	private boolean option1Pressed = false;
	private boolean option2Pressed = false;

    private boolean pendingAction = false;

	public GameScreenController(GameEngine game, GameScene settings) {
		this.settings = settings;
		this.game = game;
        this.audio = settings.soundManager;
		this.scorer = settings.scoreCounter;
        this.optionBar = settings.circleButtonLayout;
        this.buttonPanel = settings.modeSelectLayout;
        this.backdrop = settings.backdrop;
        this.scroller = settings.scrollRenderer;
		this.activity = game.activity;
	}
	
	@Override
	public void update() {

        optionBar.animate();
        buttonPanel.animate();

        // Touches only set flags; the action runs here once per press. The else-if order decides
        // which flag wins. Only option2Pressed is cleared here; the others stay set until
        // resetState.
        if(pendingAction) {
            pendingAction = false;
            if(leftPressed) {
                audio.play(audio.clickSound);
                if(!MatchBoardScene.sfxEnabled) {
                    this.game.switchState(GameEngine.STATE_MODE_INTRO);
                } else {
                    settings.gameStarted = 1;
                    activity.gamesStarted++;
                    this.game.restartGame();
                }
            } else if(rightPressed) {
                audio.play(audio.clickSound);
                if(!MatchBoardScene.musicEnabled) {
                    this.game.switchState(GameEngine.STATE_MODE_INTRO);
                } else {
                    settings.gameStarted = 1;
                    activity.gamesStarted++;
                    this.game.restartGame();
                }
            } else if(option1Pressed) {
                audio.play(audio.clickSound);
                this.game.switchState(GameEngine.STATE_SETTINGS);
            } else if(option0Pressed) {
                audio.play(audio.clickSound);
                this.game.switchState(GameEngine.STATE_GAMES_MENU);
            } else if(option2Pressed) {
                audio.play(audio.clickSound);
                option2Pressed = false;
                this.shareScore();
            }
        }

        // countdownTurn runs first, so a wave it starts moves in this same frame.
        scroller.countdownTurn();

        scroller.updateItems();

	}
	
	@Override
	public void render(float frameFraction) {

        // Draw order sets stacking: the backdrop goes first and the buttons end up on top.
        backdrop.draw(0f, 0f, game.viewMatrix);

        GlRenderer.beginSpritePass();

        scroller.drawFrame(scroller.xs, scroller.ys, game.viewMatrix);

        optionBar.drawFrame(optionBar.xs, optionBar.ys, game.viewMatrix);

        buttonPanel.drawFrame(buttonPanel.xs, buttonPanel.ys, game.viewMatrix);

        GlRenderer.flush();

	}
	
	@Override
	public void snapshotTargets() {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		switch(arg0.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			// The nested tests stop at the first hit, so a press reaches one control, and the
			// order decides overlaps.
			if(!buttonPanel.hitTestButton0(arg0.getX(), arg0.getY())) {

				if(!buttonPanel.hitTestButton1(arg0.getX(), arg0.getY())) {

                    if(!buttonPanel.hitTestButton2(arg0.getX(), arg0.getY())) {

                        if (!optionBar.hitTestSecond(arg0.getX(), arg0.getY())) {

                            if (!optionBar.hitTestFirst(arg0.getX(), arg0.getY())) {

                                optionBar.hitTestThird(arg0.getX(), arg0.getY());

                            }
                        }
                    }
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
            // During a drag every control is tested, with no short-circuit.
            buttonPanel.hitTestButton0(arg0.getX(), arg0.getY());
            buttonPanel.hitTestButton1(arg0.getX(), arg0.getY());
            buttonPanel.hitTestButton2(arg0.getX(), arg0.getY());
			optionBar.hitTestSecond(arg0.getX(), arg0.getY());
            optionBar.hitTestFirst(arg0.getX(), arg0.getY());
            optionBar.hitTestThird(arg0.getX(), arg0.getY());
			break;
		case MotionEvent.ACTION_UP:
            if(buttonPanel.hitTestButton0(arg0.getX(), arg0.getY())) {
                buttonPanel.setActive(0, false);
                leftPressed = true;
                pendingAction = true;
            } else if(buttonPanel.hitTestButton1(arg0.getX(), arg0.getY())) {
                buttonPanel.setActive(1, false);
                rightPressed = true;
                pendingAction = true;
            } else if(optionBar.hitTestSecond(arg0.getX(), arg0.getY())) {
                optionBar.setActive(1, false);
                option1Pressed = true;
                pendingAction = true;
            } else if(optionBar.hitTestFirst(arg0.getX(), arg0.getY())) {
                optionBar.setActive(0, false);
                option0Pressed = true;
                pendingAction = true;
            } else if(optionBar.hitTestThird(arg0.getX(), arg0.getY())) {
                optionBar.setActive(2, false);
                option2Pressed = true;
                pendingAction = true;
            }
			break;
		}
		return false;
	}

	public void resetState() {

        option1Pressed = false;
        option0Pressed = false;
        rightPressed = false;
        leftPressed = false;
        option2Pressed = false;
        buttonPanel.relayout();
        backdrop.applyStyle(GlSprite.SpriteStyle.background);

        scorer.clearScore();
    }

    public void shareScore() {
        Resources res = activity.getResources();
        // The address follows the message directly; no separator is added here.
        String shareMsg = res.getString(R.string.shareMessage) + res.getString(R.string.playStoreWebAddress);
        String shareSub = res.getString(R.string.shareSubject);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        shareIntent.setType("text/plain");
        // The chooser lets the user pick the target app each time.
        Intent chooserIntent = Intent.createChooser(shareIntent, res.getString(R.string.shareTitle));
        activity.startActivity(chooserIntent);
    }
	
}
