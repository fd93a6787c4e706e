package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;

class GameScreen2 implements GameLoop {
    private int action;
    private ActionButton menu;
    private MonsterDeck touchPoints;
    private MatchBoardScene gameplay;
    private GameEngine game;
    private ScoreCounter phase;
    private GlSprite background;
    private ItemSprite view;
    private GameLoop delegate;
    private GameScene config;
    private GridBoard board;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        action = motionEvent.getActionMasked();
        // Touches are handled only in state 2. A press left pending when the state left 2 before
        // its release is cleared by advanceState when the next intro starts.
        if (gameplay.state == 2) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A quarter-cell margin is trimmed from the top and bottom of the board area;
                    // for example, cellSize 200 gives 50 pixels.
                    int maxSwipe = config.cellSize / 4;
                    // The menu button gets the first claim on a press, ahead of the board area.
                    if (menu.onTouchDown(motionEvent.getX(), motionEvent.getY())) return true;
                    // a press inside the board area is remembered until release
                    if (motionEvent.getX() >= 0.0f && motionEvent.getX() <= config.viewWidth && motionEvent.getY() >= maxSwipe && motionEvent.getY() <= config.viewHeight - maxSwipe) {
                        pendingTap = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The menu always receives the release, even when the press was on the board.
                    menu.onTouchUp(motionEvent.getX(), motionEvent.getY());
                    if (pendingTap) {
                        gameplay.state = 1;
                        pendingTap = false;
                    }
                    break;
            }
        }
        return false;
    }

    GameScreen2(GameEngine glRenderer, GameScene scene) {
        this.game = glRenderer;
        this.config = glRenderer.game;
        this.view = scene.itemSprite;
        this.touchPoints = scene.monsterDeck;
        this.board = scene.gridBoard;
        this.phase = scene.scoreCounter;
        this.gameplay = scene.matchBoardScene;
        this.background = this.gameplay.board;
        this.menu = scene.actionButton;
    }

    @Override
    public void update() {
        this.gameplay.tick();
        this.gameplay.fadeIn();
        this.gameplay.fadeOut();
        if (gameplay.state == 3) {
            if (resetRequested) {
                resetRequested = false;
                gameplay.state = 0;
            }
            phase.mScitedOnceThisSession = phase.mDisplayedScore;
        }
        // The click is cleared before switching so it does not fire again on the next update.
        if (menu.isClicked()) {
            menu.setClicked(false);
            GameSettings.paused = true;
            this.game.switchState(GameEngine.STATE_PAUSED);
        }
    }

    /**
     * Left takes priority when both are pressed. If neither mode is chosen, delegate keeps its
     * previous value. render dereferences it, so a mode must be picked here before the first
     * render.
     */
    public void advanceState() {
        pendingTap = false;
        game.hideBanner();
        view.states[0] = touchPoints.draw(0);
        view.states[1] = touchPoints.draw(1);
        view.states[2] = touchPoints.draw(2);
        if (GameScreenController.leftPressed && !MatchBoardScene.sfxEnabled) {
            gameplay.startStageSeven();
            this.delegate = game.gameController;
            phase.mDisplayedScore = 0;
            phase.mScitedOnceThisSession = 1;
            phase.updateDigits();
            phase.mScitedOnceThisSession = 0;
        } else if (GameScreenController.rightPressed && !MatchBoardScene.musicEnabled) {
            gameplay.startStageEight();
            board.setFlagsB();
            this.delegate = game.boardTouchController;
            phase.mDisplayedScore = 99;
            phase.updateDigits();
        }
    }

    private boolean pendingTap;

    @Override
    public void render(float interpolationFactor) {
        this.delegate.render(interpolationFactor);
        GlRenderer.beginBackgroundPass();
        this.background.draw(0.0f, this.background.centerX, this.game.viewMatrix);
        GlRenderer.beginSpritePass();
        this.gameplay.drawFrame(this.gameplay.xs, this.gameplay.ys, this.game.viewMatrix);
        GlRenderer.flush();
    }

    private boolean resetRequested = false;

    @Override
    public void snapshotTargets() {

    }
}
