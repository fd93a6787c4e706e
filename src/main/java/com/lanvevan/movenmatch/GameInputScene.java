/*
 * Runs a screen of four buttons (sound, music, a developer web page and back) over a dark
 * background with three white bars. onTouchEvent only records which button was released, by
 * setting one of four request flags. update then acts on at most one flag per tick: it plays a
 * click and switches state, flips the sound or music setting, or opens the page. The button panel,
 * the overlay flags and the sound and music objects come from the shared GameScene, so changes
 * made here are visible through that scene.
 */
package com.lanvevan.movenmatch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import game.engine.core.GameBoard;
import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class GameInputScene extends GameScreenController {
    GameEngine host;
    private MainActivity activity;
    private SoundManager soundManager;
    private GameBoard musicPlayer;
    private MenuScreen menuScreen;
    private ButtonLayout2 buttonLayout2;
    private GlSprite whiteBarTopBounds;
    private GlSprite whiteBounds;
    private GlSprite whiteBarBottomBounds;
    private GlSprite darkScreenBounds;
    private int lastAction;
    /**
     * Request flags are written by onTouchEvent on a release and read by update on the next tick.
     */
    boolean backRequested;
    boolean musicToggleRequested;
    boolean soundToggleRequested;
    boolean developerPageRequested;

    /**
     * Only references are copied from the context, so this screen and the scene share the same
     * panel, menu screen, sprites and audio objects.
     */
    public GameInputScene(GameEngine controller, GameScene context) {
        super(controller, context);
        this.buttonLayout2 = context.buttonLayout2;
        this.menuScreen = context.menuScreen;
        this.whiteBarTopBounds = context.whiteBarTopBounds;
        this.whiteBounds = context.whiteBounds;
        this.whiteBarBottomBounds = context.whiteBarBottomBounds;
        this.darkScreenBounds = context.darkScreenBounds;
        this.host = controller;
        this.activity = controller.activity;
        this.soundManager = context.soundManager;
        this.musicPlayer = context.musicPlayer;
    }

    /**
     * With no app that can open the address, the button does nothing.
     */
    private void openDeveloperPage() {
        try {
            // ACTION_VIEW lets the system pick an app for the address read from the
            // developerPageAddress string resource.
            this.activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(this.activity.getString(R.string.developerPageAddress))));
        } catch (ActivityNotFoundException anfe) {
            // nothing to open it with
        }
    }

    @Override
    public void update() {
        // The base update runs before the panel animates.
        super.update();
        this.buttonLayout2.animate();
        // At most one request is handled per update, in this priority order. backRequested is
        // cleared only by resetState, so until then each update repeats the click and the switch
        // to the main menu.
        if (backRequested) {
            this.soundManager.play(this.soundManager.clickSound);
            this.host.switchState(GameEngine.STATE_MAIN_MENU);
        } else if (musicToggleRequested) {
            // Index 4 is flipped in both buttonLayout2 and menuScreen so both show the music
            // state. They stay in step only if both start with the same value.
            boolean[] panelFlags = this.buttonLayout2.active;
            panelFlags[4] = !panelFlags[4];
            boolean[] overlayFlags = this.menuScreen.active;
            overlayFlags[4] = !overlayFlags[4];
            this.musicPlayer.toggle();
            this.soundManager.play(this.soundManager.clickSound);
            // Without this reset, every later update would toggle the music again and play another
            // click.
            musicToggleRequested = false;
        } else if (soundToggleRequested) {
            boolean[] panelFlags = this.buttonLayout2.active;
            panelFlags[3] = !panelFlags[3];
            boolean[] overlayFlags = this.menuScreen.active;
            overlayFlags[3] = !overlayFlags[3];
            soundToggleRequested = false;
            // Toggling first means the click plays only when sound is now on.
            this.soundManager.toggleSound();
            this.soundManager.play(this.soundManager.clickSound);
        } else if(developerPageRequested){
            openDeveloperPage();
            this.soundManager.play(this.soundManager.clickSound);
            developerPageRequested = false;
        }
    }

    @Override
    public void render(float frameFraction) {
        super.render(frameFraction);
        // The background pass comes first so the sprite pass can draw over it.
        GlRenderer.beginBackgroundPass();
        this.darkScreenBounds.draw(0, 0, this.host.viewMatrix);
        // Each bar is drawn at x 0 and at its own topY.
        this.whiteBarTopBounds.draw(0.0f, this.whiteBarTopBounds.topY, this.host.viewMatrix);
        this.whiteBounds.draw(0.0f, this.whiteBounds.topY, this.host.viewMatrix);
        this.whiteBarBottomBounds.draw(0.0f, this.whiteBarBottomBounds.topY, this.host.viewMatrix);
        // The button panel is drawn after the sprites, in the sprite pass.
        GlRenderer.beginSpritePass();
        this.buttonLayout2.drawFrame(this.buttonLayout2.xs, this.buttonLayout2.ys, this.host.viewMatrix);
        GlRenderer.flush();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer index, so a secondary pointer gives
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP, which reach the default case.
        this.lastAction = event.getActionMasked();
        switch (this.lastAction) {
            // On down the tests stop at the first button hit.
            case MotionEvent.ACTION_DOWN:
                // Each hit test returns true on a hit. Because of the nesting, a press on buttons
                // 1 and 3 never tests the other buttons.
                if (!this.buttonLayout2.hitTestButtons1And3(event.getX(), event.getY())) {
                    if (!this.buttonLayout2.hitTestButtons0And4(event.getX(), event.getY())) {
                        if (!this.buttonLayout2.hitTestButton6(event.getX(), event.getY())) {
                            this.buttonLayout2.hitTestButton2(event.getX(), event.getY());
                        }
                    }
                }
                // Every path returns false, so this screen never reports a touch as consumed.
                return false;
            // On release the first button hit releases its button or buttons and raises one
            // request. A release outside every button falls through to the re-tests below, as a
            // move does.
            case MotionEvent.ACTION_UP:
                if (this.buttonLayout2.hitTestButtons1And3(event.getX(), event.getY())) {
                    // Buttons 1 and 3 are released together, as are 0 and 4. Each pair answers to
                    // one hit test.
                    this.buttonLayout2.setPressed(1, false);
                    this.buttonLayout2.setPressed(3, false);
                    this.soundToggleRequested = true;
                    return false;
                } else if (this.buttonLayout2.hitTestButtons0And4(event.getX(), event.getY())) {
                    this.buttonLayout2.setPressed(0, false);
                    this.buttonLayout2.setPressed(4, false);
                    this.musicToggleRequested = true;
                    return false;
                } else if (this.buttonLayout2.hitTestButton6(event.getX(), event.getY())) {
                    this.buttonLayout2.setPressed(6, false);
                    this.developerPageRequested = true;
                    return false;
                } else if (this.buttonLayout2.hitTestButton2(event.getX(), event.getY())) {
                    this.buttonLayout2.setPressed(2, false);
                    this.backRequested = true;
                    return false;
                }
                break;
            // A move falls through to the re-tests below.
            case MotionEvent.ACTION_MOVE:
                break;
            // Any other action, such as a cancel, returns at once with no hit test.
            default:
                return false;
        }
        // Unlike the down case, all four groups are tested here whatever each result is. The order
        // also differs: button 2 is tested before button 6.
        this.buttonLayout2.hitTestButtons1And3(event.getX(), event.getY());
        this.buttonLayout2.hitTestButtons0And4(event.getX(), event.getY());
        this.buttonLayout2.hitTestButton2(event.getX(), event.getY());
        this.buttonLayout2.hitTestButton6(event.getX(), event.getY());
        return false;
    }

    @Override
    public void snapshotTargets() {

    }

    @Override
    public void resetState() {
        // Only the back flag is cleared here. update clears the other three after acting on them.
        this.backRequested = false;
        this.buttonLayout2.resetButton2Layout();
    }
}
