/*
 * Runs the in-play screen as a GameLoop over shared scene objects. Each frame, update advances
 * matchBoardScene and hands control to the paused state when the action button was clicked. In
 * scene state 2, onTouchEvent turns a press and release on the board into state 1. render draws
 * through the chosen delegate, then the background and the board frame. advanceState refills the
 * three item slots from the deck and, for classic or rush mode, starts that mode's stage, picks
 * the delegate and sets the starting score, while pendingTap links a press to its release across
 * calls.
 */
package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;

class GameScreen2 implements GameLoop {
    /**
     * Masked action of the latest touch event, kept after onTouchEvent returns.
     */
    private int action;
    private ActionButton actionButton;
    private MonsterDeck monsterDeck;
    private MatchBoardScene matchBoardScene;
    private GameEngine game;
    private ScoreCounter scoreCounter;
    private GlSprite background;
    private ItemSprite itemSprite;
    private GameLoop delegate;
    private GameScene scene;
    private GridBoard gridBoard;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        action = motionEvent.getActionMasked();
        // Touches are handled only in state 2. A press left pending when the state left 2 before
        // its release is cleared by advanceState when the next intro starts.
        if (matchBoardScene.state == 2) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a band of a quarter cell at the top and bottom out of the tap area;
                    // for example, cellSize 100 and viewHeight 1000 accept y from 25 to 975.
                    int margin = scene.cellSize / 4;
                    // The action button sees the press first; a press it accepts returns before
                    // the board check, so it never sets pendingTap.
                    if (actionButton.onTouchDown(motionEvent.getX(), motionEvent.getY())) return true;
                    // a press inside the board area is remembered until release
                    if (motionEvent.getX() >= 0.0f && motionEvent.getX() <= scene.viewWidth && motionEvent.getY() >= margin && motionEvent.getY() <= scene.viewHeight - margin) {
                        pendingTap = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Every release in state 2 reaches the button, wherever the press began.
                    actionButton.onTouchUp(motionEvent.getX(), motionEvent.getY());
                    if (pendingTap) {
                        matchBoardScene.state = 1;
                        pendingTap = false;
                    }
                    break;
            }
        }
        // Releases, presses outside both targets and every event outside state 2 report false.
        return false;
    }

    GameScreen2(GameEngine game, GameScene scene) {
        this.game = game;
        // The scene field comes from game.game and supplies the touch bounds, while the other
        // references below are read from the scene argument.
        this.scene = game.game;
        this.itemSprite = scene.itemSprite;
        this.monsterDeck = scene.monsterDeck;
        this.gridBoard = scene.gridBoard;
        this.scoreCounter = scene.scoreCounter;
        this.matchBoardScene = scene.matchBoardScene;
        this.background = this.matchBoardScene.ballBounds;
        this.actionButton = scene.actionButton;
    }

    @Override
    public void update() {
        this.matchBoardScene.tick();
        this.matchBoardScene.fadeIn();
        this.matchBoardScene.fadeOut();
        // While the scene is in state 3, the laid-out score is set equal to the displayed score on
        // every frame.
        if (matchBoardScene.state == 3) {
            if (resetRequested) {
                resetRequested = false;
                matchBoardScene.state = 0;
            }
            scoreCounter.mLaidOutScore = scoreCounter.mDisplayedScore;
        }
        if (actionButton.isClicked()) {
            // The click flag is cleared before switching, so one click gives one pause transition.
            actionButton.setClicked(false);
            GameSettings.paused = true;
            this.game.switchState(GameEngine.STATE_PAUSED);
        }
    }

    /**
     * Classic takes priority when both are set. If neither mode is chosen, delegate keeps its
     * previous value. render dereferences it, so a mode must be picked here before the first
     * render.
     */
    public void advanceState() {
        pendingTap = false;
        game.hideBanner();
        // Fills the three item slots from deck positions 0, 1 and 2.
        itemSprite.states[0] = monsterDeck.draw(0);
        itemSprite.states[1] = monsterDeck.draw(1);
        itemSprite.states[2] = monsterDeck.draw(2);
        if (GameScreenController.classicMode && !MatchBoardScene.classicIntroSeen) {
            matchBoardScene.startStageSeven();
            this.delegate = game.gameController;
            scoreCounter.mDisplayedScore = 0;
            // mLaidOutScore is 1 only for the updateDigits call and then returns to 0, so it
            // differs from the displayed 0 while the digits are updated.
            scoreCounter.mLaidOutScore = 1;
            scoreCounter.updateDigits();
            scoreCounter.mLaidOutScore = 0;
        } else if (GameScreenController.rushMode && !MatchBoardScene.rushIntroSeen) {
            matchBoardScene.startStageEight();
            gridBoard.showBlocksAndTimeLabels();
            this.delegate = game.boardTouchController;
            // Rush starts with a displayed score of 99, and mLaidOutScore is left as it was.
            scoreCounter.mDisplayedScore = 99;
            scoreCounter.updateDigits();
        }
    }

    private boolean pendingTap;

    @Override
    public void render(float interpolationFactor) {
        // The delegate renders first, so the background and board frame are drawn after it in the
        // same frame.
        this.delegate.render(interpolationFactor);
        GlRenderer.beginBackgroundPass();
        this.background.draw(0.0f, this.background.topY, this.game.viewMatrix);
        GlRenderer.beginSpritePass();
        this.matchBoardScene.drawFrame(this.matchBoardScene.xs, this.matchBoardScene.ys, this.game.viewMatrix);
        GlRenderer.flush();
    }

    /**
     * Cleared in update while in state 3, where it sends the scene back to state 0.
     */
    private boolean resetRequested = false;

    @Override
    public void snapshotTargets() {

    }
}
