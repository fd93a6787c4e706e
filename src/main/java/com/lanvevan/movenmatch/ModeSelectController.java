package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.util.GlRenderer;
import game.engine.core.SoundManager;

public class ModeSelectController extends GameScreenController implements GameLoop {

	GameEngine renderer;
	private ButtonLayout menu;
	private GlSprite buttonSprite0, buttonSprite1, buttonSprite2, buttonSprite3;
	private CircleButtonLayout soundPlayer;
	
	boolean mode0Pending,
		mode1Pending,
		mode2Pending;
	
	private int lastAction;
	private SoundManager timer;
	
	public ModeSelectController(GameEngine r, GameScene g) {
		super(r,g);
		menu = g.buttonLayout;
		buttonSprite0 = g.whiteBarTopBounds;
		buttonSprite1 = g.whiteBounds;
		buttonSprite2 = g.whiteBarBottomBounds;
		buttonSprite3 = g.darkScreenBounds;
		soundPlayer = g.circleButtonLayout;
		timer = g.soundManager;
		renderer = r;
	}
	
	@Override
	public void update() {
		menu.animate();
		soundPlayer.animate();

		// Arcade is checked first, and at most one mode starts per update. Modes 0 and 1 clear
		// their flag before starting; mode2Pending is cleared in resetState.
		if(mode2Pending == true) {
			timer.play(timer.clickSound);
			renderer.switchState(GameEngine.STATE_MAIN_MENU);
		} else if (mode0Pending == true) {
			mode0Pending = false;
			timer.play(timer.clickSound);
			
			renderer.onAchievementsClicked();
		} else if (mode1Pending == true) {
			mode1Pending = false;
			timer.play(timer.clickSound);
			
			renderer.onLeaderboardClicked();
		}

	}
	
	@Override
	public void render(float interpolation) { 
		super.render(interpolation);		
		
		GlRenderer.beginBackgroundPass();
		buttonSprite3.draw(0.0f, 0.0f, renderer.viewMatrix);
		buttonSprite0.draw(0.0f, buttonSprite0.centerX, renderer.viewMatrix);
		buttonSprite1.draw(0.0f, buttonSprite1.centerX, renderer.viewMatrix);
		buttonSprite2.draw(0.0f, buttonSprite2.centerX, renderer.viewMatrix);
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
					menu.setActive(0,false);
					mode0Pending = true;
					break;
				
				} else if (menu.isTouchingItem1(e.getX(),e.getY())){
					menu.setActive(1,false);
					mode1Pending = true;
					break;
					
				} else if (menu.isTouchingItem2(e.getX(),e.getY())) {
					menu.setActive(2,false);
					mode2Pending = true;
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
		this.mode2Pending = false;
		this.menu.resetItem2Layout();
	}
	
	@Override
	public void snapshotTargets() {
		
	}
	
}
