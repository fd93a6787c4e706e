/*
 * Runs the mode select screen on the game loop. onTouchEvent only records which button was
 * released, as a pending flag; update animates both button layouts and acts on at most one flag
 * per call; render draws the background sprites, then the buttons. Item 0 opens achievements, item
 * 1 the leaderboard, and item 2 returns to the main menu.
 */
package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class ModeSelectController extends GameScreenController implements GameLoop {

	GameEngine renderer;
	private ButtonLayout buttonLayout;
	private GlSprite whiteBarTopBounds, whiteBounds, whiteBarBottomBounds, darkScreenBounds;
	private CircleButtonLayout circleButtonLayout;
	
	/**
	 * Set by onTouchEvent and read by update, so the click sound and the resulting action run in
	 * update rather than inside the touch callback.
	 */
	boolean achievementsPending,
		leaderboardPending,
		backPending;
	
	private int lastAction;
	private SoundManager soundManager;
	
	/**
	 * Copies the scene's shared layouts, sprites and sound manager into fields, and keeps the
	 * engine for screen switching and the view matrix.
	 */
	public ModeSelectController(GameEngine r, GameScene g) {
		super(r,g);
		buttonLayout = g.buttonLayout;
		whiteBarTopBounds = g.whiteBarTopBounds;
		whiteBounds = g.whiteBounds;
		whiteBarBottomBounds = g.whiteBarBottomBounds;
		darkScreenBounds = g.darkScreenBounds;
		circleButtonLayout = g.circleButtonLayout;
		soundManager = g.soundManager;
		renderer = r;
	}
	
	@Override
	public void update() {
		buttonLayout.animate();
		circleButtonLayout.animate();

		// Back is checked first, and at most one request runs per update. The achievements and
		// leaderboard requests clear their flag first; backPending is cleared in resetState.
		if(backPending == true) {
			soundManager.play(soundManager.clickSound);
			renderer.switchState(GameEngine.STATE_MAIN_MENU);
		} else if (achievementsPending == true) {
			achievementsPending = false;
			soundManager.play(soundManager.clickSound);
			
			renderer.onAchievementsClicked();
		} else if (leaderboardPending == true) {
			leaderboardPending = false;
			soundManager.play(soundManager.clickSound);
			
			renderer.onLeaderboardClicked();
		}

	}
	
	@Override
	public void render(float interpolation) { 
		super.render(interpolation);		
		
		// The background pass draws the dark screen first and the three white bars over it; the
		// buttons follow in the sprite pass so they stay on top.
		GlRenderer.beginBackgroundPass();
		darkScreenBounds.draw(0.0f, 0.0f, renderer.viewMatrix);
		whiteBarTopBounds.draw(0.0f, whiteBarTopBounds.topY, renderer.viewMatrix);
		whiteBounds.draw(0.0f, whiteBounds.topY, renderer.viewMatrix);
		whiteBarBottomBounds.draw(0.0f, whiteBarBottomBounds.topY, renderer.viewMatrix);
		GlRenderer.beginSpritePass();
		buttonLayout.drawFrame(buttonLayout.xs, buttonLayout.ys, renderer.viewMatrix);	
		GlRenderer.flush();

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		// getActionMasked strips the pointer index, so secondary pointers arrive as pointer
		// actions and end in the default branch.
		lastAction = e.getActionMasked();
		
		switch(lastAction) {
		case MotionEvent.ACTION_DOWN:
			// The else-if stops at the first hit. isTouchingItem sets the highlight as a side
			// effect.
			if(buttonLayout.isTouchingItem0(e.getX(),e.getY())) {
				// do nothing
				
			} else if (buttonLayout.isTouchingItem1(e.getX(),e.getY())) {
				// do nothing

			} else if (buttonLayout.isTouchingItem2(e.getX(),e.getY())) {
				// do nothing

			} 
			break;
		case MotionEvent.ACTION_UP:
				
				// A release on item 1, for example, clears its highlight, sets leaderboardPending,
				// and the next update opens the leaderboard.
				if(buttonLayout.isTouchingItem0(e.getX(),e.getY())) {
					buttonLayout.setPressed(0,false);
					achievementsPending = true;
					break;
				
				} else if (buttonLayout.isTouchingItem1(e.getX(),e.getY())){
					buttonLayout.setPressed(1,false);
					leaderboardPending = true;
					break;
					
				} else if (buttonLayout.isTouchingItem2(e.getX(),e.getY())) {
					buttonLayout.setPressed(2,false);
					backPending = true;
					break;
					
				}
				// released outside the buttons: refresh the highlights below
		case MotionEvent.ACTION_MOVE:
		
			buttonLayout.isTouchingItem0(e.getX(),e.getY());
			buttonLayout.isTouchingItem1(e.getX(),e.getY());
			buttonLayout.isTouchingItem2(e.getX(),e.getY());
			break;
			default:
				return false;
		}
		// Every path returns false, so the event is never reported as consumed.
		return false;
	}

	@Override
	public void resetState() {
		// Without clearing backPending, update would switch to the main menu again on every call
		// once this screen is shown again.
		this.backPending = false;
		this.buttonLayout.resetItem2Layout();
	}
	
	@Override
	public void snapshotTargets() {
		
	}
	
}
