package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class ModeSelectController extends GameScreenController implements GameLoop {

	GameEngine renderer;
	private ButtonLayout menu;
	private GlSprite whiteBarTopBounds, whiteBounds, whiteBarBottomBounds, darkScreenBounds;
	private CircleButtonLayout circleButtonLayout;
	
	boolean achievementsPending,
		leaderboardPending,
		backPending;
	
	private int lastAction;
	private SoundManager soundPlayer;
	
	public ModeSelectController(GameEngine r, GameScene g) {
		super(r,g);
		menu = g.buttonLayout;
		whiteBarTopBounds = g.whiteBarTopBounds;
		whiteBounds = g.whiteBounds;
		whiteBarBottomBounds = g.whiteBarBottomBounds;
		darkScreenBounds = g.darkScreenBounds;
		circleButtonLayout = g.circleButtonLayout;
		soundPlayer = g.soundManager;
		renderer = r;
	}
	
	@Override
	public void update() {
		menu.animate();
		circleButtonLayout.animate();

		// Back is checked first, and at most one request runs per update. The achievements and
		// leaderboard requests clear their flag first; backPending is cleared in resetState.
		if(backPending == true) {
			soundPlayer.play(soundPlayer.clickSound);
			renderer.switchState(GameEngine.STATE_MAIN_MENU);
		} else if (achievementsPending == true) {
			achievementsPending = false;
			soundPlayer.play(soundPlayer.clickSound);
			
			renderer.onAchievementsClicked();
		} else if (leaderboardPending == true) {
			leaderboardPending = false;
			soundPlayer.play(soundPlayer.clickSound);
			
			renderer.onLeaderboardClicked();
		}

	}
	
	@Override
	public void render(float interpolation) { 
		super.render(interpolation);		
		
		GlRenderer.beginBackgroundPass();
		darkScreenBounds.draw(0.0f, 0.0f, renderer.viewMatrix);
		whiteBarTopBounds.draw(0.0f, whiteBarTopBounds.topY, renderer.viewMatrix);
		whiteBounds.draw(0.0f, whiteBounds.topY, renderer.viewMatrix);
		whiteBarBottomBounds.draw(0.0f, whiteBarBottomBounds.topY, renderer.viewMatrix);
		GlRenderer.beginSpritePass();
		menu.drawFrame(menu.xs, menu.ys, renderer.viewMatrix);	
		GlRenderer.flush();

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		lastAction = e.getActionMasked();
		
		switch(lastAction) {
		case MotionEvent.ACTION_DOWN:
			// The else-if stops at the first hit. isTouchingItem sets the highlight as a side
			// effect.
			if(menu.isTouchingItem0(e.getX(),e.getY())) {
				// do nothing
				
			} else if (menu.isTouchingItem1(e.getX(),e.getY())) {
				// do nothing

			} else if (menu.isTouchingItem2(e.getX(),e.getY())) {
				// do nothing

			} 
			break;
		case MotionEvent.ACTION_UP:
				
				// Releasing on a button clears its highlight and queues the mode for the next
				// update.
				if(menu.isTouchingItem0(e.getX(),e.getY())) {
					menu.setPressed(0,false);
					achievementsPending = true;
					break;
				
				} else if (menu.isTouchingItem1(e.getX(),e.getY())){
					menu.setPressed(1,false);
					leaderboardPending = true;
					break;
					
				} else if (menu.isTouchingItem2(e.getX(),e.getY())) {
					menu.setPressed(2,false);
					backPending = true;
					break;
					
				}
				// released outside the buttons: refresh the highlights below
		case MotionEvent.ACTION_MOVE:
		
			// All three are tested so each highlight updates independently.
			menu.isTouchingItem0(e.getX(),e.getY());
			menu.isTouchingItem1(e.getX(),e.getY());
			menu.isTouchingItem2(e.getX(),e.getY());
			break;
			default:
				return false;
		}
		// Touches are never reported as consumed.
		return false;
	}

	@Override
	public void resetState() {
		this.backPending = false;
		this.menu.resetItem2Layout();
	}
	
	@Override
	public void snapshotTargets() {
		
	}
	
}
