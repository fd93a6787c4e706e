package com.lanvevan.movenmatch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import game.engine.core.GameBoard;
import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

/**
 * Screen with the button panel; touches only set request flags, which are acted on in update.
 */
public class GameInputScene extends GameScreenController {
    GameEngine host;
    private MainActivity activity2;
    private SoundManager soundPlayer;
    private GameBoard adController;
    private MenuScreen pauseOverlay;
    private ButtonLayout2 buttonPanel2;
    private GlSprite titleSprite;
    private GlSprite buttonSprite;
    private GlSprite logoSprite;
    private GlSprite frameSprite;
    private int lastAction;
    boolean restartRequested;
    boolean levelsRequested;
    boolean muteRequested;
    boolean developerPageRequested;

    public GameInputScene(GameEngine controller, GameScene context) {
        super(controller, context);
        GameScene gameContext = context;
        this.buttonPanel2 = gameContext.buttonLayout2;
        this.pauseOverlay = gameContext.menuScreen;
        this.titleSprite = gameContext.whiteBarTopBounds;
        this.buttonSprite = gameContext.whiteBounds;
        this.logoSprite = gameContext.whiteBarBottomBounds;
        this.frameSprite = gameContext.darkScreenBounds;
        this.host = controller;
        this.activity2 = controller.activity;
        this.soundPlayer = gameContext.soundManager;
        this.adController = gameContext.musicPlayer;
    }

    /**
     * With no app that can open the address, the button does nothing.
     */
    private void openDeveloperPage() {
        try {
            this.activity2.startActivity(
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(this.activity2.getString(R.string.developerPageAddress))));
        } catch (ActivityNotFoundException anfe) {
            // nothing to open it with
        }
    }

    @Override
    public void update() {
        super.update();
        this.buttonPanel2.animate();
        // At most one request is handled per update, in this priority order. restartRequested is
        // cleared only by resetState, so until then each update repeats the click and the switch
        // to the main menu.
        if (restartRequested) {
            this.soundPlayer.play(this.soundPlayer.clickSound);
            this.host.switchState(GameEngine.STATE_MAIN_MENU);
        } else if (levelsRequested) {
            // Flag 4 is toggled on both the panel and the overlay so the two stay in step.
            SpriteBatch panel = this.buttonPanel2;
            boolean[] panelFlags = panel.active;
            panelFlags[4] = !panelFlags[4];
            SpriteBatch overlay = this.pauseOverlay;
            boolean[] overlayFlags = overlay.active;
            overlayFlags[4] = !overlayFlags[4];
            this.adController.toggle();
            this.soundPlayer.play(this.soundPlayer.clickSound);
            levelsRequested = false;
        } else if (muteRequested) {
            SpriteBatch panel = this.buttonPanel2;
            boolean[] panelFlags = panel.active;
            panelFlags[3] = !panelFlags[3];
            SpriteBatch overlay = this.pauseOverlay;
            boolean[] overlayFlags = overlay.active;
            overlayFlags[3] = !overlayFlags[3];
            muteRequested = false;
            // Toggling first means the click plays only when sound is now on.
            this.soundPlayer.toggleSound();
            this.soundPlayer.play(this.soundPlayer.clickSound);
        } else if(developerPageRequested){
            openDeveloperPage();
            this.soundPlayer.play(this.soundPlayer.clickSound);
            developerPageRequested = false;
        }
    }

    @Override
    public void render(float frameFraction) {
        super.render(frameFraction);
        GlRenderer.beginBackgroundPass();
        this.frameSprite.draw(0, 0, this.host.viewMatrix);
        this.titleSprite.draw(0.0f, this.titleSprite.centerX, this.host.viewMatrix);
        this.buttonSprite.draw(0.0f, this.buttonSprite.centerX, this.host.viewMatrix);
        this.logoSprite.draw(0.0f, this.logoSprite.centerX, this.host.viewMatrix);
        // The button panel is drawn after the sprites, in the sprite pass.
        GlRenderer.beginSpritePass();
        ButtonLayout2 buttonLayout2 = this.buttonPanel2;
        buttonLayout2.drawFrame(buttonLayout2.xs, this.buttonPanel2.ys, this.host.viewMatrix);
        GlRenderer.flush();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.lastAction = event.getActionMasked();
        switch (this.lastAction) {
            // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. On down the tests stop at the
            // first button hit.
            case 0:
                if (!this.buttonPanel2.hitTestButtons1And3(event.getX(), event.getY())) {
                    if (!this.buttonPanel2.hitTestButtons0And4(event.getX(), event.getY())) {
                        if (!this.buttonPanel2.hitTestButton6(event.getX(), event.getY())) {
                            this.buttonPanel2.hitTestButton2(event.getX(), event.getY());
                        }
                    }
                }
                return false;
            // On release the first button hit unlocks its button or buttons and raises one
            // request. A release outside every button falls through to the re-tests below, as a
            // move does.
            case 1:
                if (this.buttonPanel2.hitTestButtons1And3(event.getX(), event.getY())) {
                    ButtonLayout2 buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(1, false);
                    buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(3, false);
                    this.muteRequested = true;
                    return false;
                } else if (this.buttonPanel2.hitTestButtons0And4(event.getX(), event.getY())) {
                    ButtonLayout2 buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(0, false);
                    buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(4, false);
                    this.levelsRequested = true;
                    return false;
                } else if (this.buttonPanel2.hitTestButton6(event.getX(), event.getY())) {
                    ButtonLayout2 buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(6, false);
                    this.developerPageRequested = true;
                    return false;
                } else if (this.buttonPanel2.hitTestButton2(event.getX(), event.getY())) {
                    ButtonLayout2 buttonLayout2 = this.buttonPanel2;
                    buttonLayout2.setActive(2, false);
                    this.restartRequested = true;
                    return false;
                }
                break;
            case 2:
                break;
            default:
                return false;
        }
        // Moves re-run every hit test without raising requests; the event is never consumed.
        this.buttonPanel2.hitTestButtons1And3(event.getX(), event.getY());
        this.buttonPanel2.hitTestButtons0And4(event.getX(), event.getY());
        this.buttonPanel2.hitTestButton2(event.getX(), event.getY());
        this.buttonPanel2.hitTestButton6(event.getX(), event.getY());
        return false;
    }

    @Override
    public void snapshotTargets() {

    }

    @Override
    public void resetState() {
        this.restartRequested = false;
        this.buttonPanel2.resetButton2Layout();
    }
}
