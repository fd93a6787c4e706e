package com.lanvevan.movenmatch;

import android.view.MotionEvent;

import game.engine.core.GlRenderer;
import game.engine.core.SoundManager;

public class ModeSelectController extends GameScreenController implements GameLoop {

	GameRenderer renderer;
	private ButtonLayout menu;
	private GlSprite buttonSprite0, buttonSprite1, buttonSprite2, buttonSprite3;
	private CircleButtonLayout soundPlayer;
	
	boolean mode0Pending,
		mode1Pending,
		mode2Pending;
	
	private int lastAction;
	private SoundManager timer;
	
	public ModeSelectController(GameRenderer r, GameScene g) {
		super(r,g);
		menu = g.modeMenu;
		buttonSprite0 = g.buttonSprite0;
		buttonSprite1 = g.buttonSprite1;
		buttonSprite2 = g.buttonSprite2;
		buttonSprite3 = g.buttonSprite3;
		soundPlayer = g.soundButton;
		timer = g.adManager;
		renderer = r;
	}
	
	@Override
	public void update() {
		menu.step();
		soundPlayer.step();

		// Arcade is checked first, and at most one mode starts per update. Modes 0 and 1 clear
		// their flag before starting; mode2Pending is cleared in resetState.
		if(mode2Pending == true) {
			timer.play(timer.clickSound);
			renderer.startArcade(0);
		} else if (mode0Pending == true) {
			mode0Pending = false;
			timer.play(timer.clickSound);
			
			renderer.startClassic();
		} else if (mode1Pending == true) {
			mode1Pending = false;
			timer.play(timer.clickSound);
			
			renderer.startRush();
		}

	}
	
	@Override
	public void render(float interpolation) { 
		super.render(interpolation);		
		
		// draw the layout behind the sprites
		buttonSprite3.parent.background.drawFrame(buttonSprite3.parent.background.itemX, buttonSprite3.parent.background.itemY, renderer.gl, interpolation);
		GlRenderer.beginSprites();
		buttonSprite3.draw(0.0f, 0.0f, renderer.gl);
		buttonSprite0.draw(0.0f, buttonSprite0.offsetY, renderer.gl);
		buttonSprite1.draw(0.0f, buttonSprite1.offsetY, renderer.gl);
		buttonSprite2.draw(0.0f, buttonSprite2.offsetY, renderer.gl);
		GlRenderer.beginLayouts();
		menu.drawAt(menu.itemX, menu.itemY, renderer.gl);	
		GlRenderer.endFrame();

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		lastAction = e.getActionMasked();
		
		switch(lastAction) {
		case MotionEvent.ACTION_DOWN:
			// The else-if stops at the first hit. hitTestButton sets the highlight as a side
			// effect.
			if(menu.hitTestButton0(e.getX(),e.getY())) {
				// do nothing
				
			} else if (menu.hitTestButton1(e.getX(),e.getY())) {
				// do nothing

			} else if (menu.hitTestButton2(e.getX(),e.getY())) {
				// do nothing

			} 
			break;
		case MotionEvent.ACTION_UP:
				
				// Releasing on a button clears its highlight and queues the mode for the next
				// update.
				if(menu.hitTestButton0(e.getX(),e.getY())) {
					menu.setActive(0,false);
					mode0Pending = true;
					break;
				
				} else if (menu.hitTestButton1(e.getX(),e.getY())){
					menu.setActive(1,false);
					mode1Pending = true;
					break;
					
				} else if (menu.hitTestButton2(e.getX(),e.getY())) {
					menu.setActive(2,false);
					mode2Pending = true;
					break;
					
				}
				// released outside the buttons: refresh the highlights below
		case MotionEvent.ACTION_MOVE:
		
			// All three are tested so each highlight updates independently.
			menu.hitTestButton0(e.getX(),e.getY());
			menu.hitTestButton1(e.getX(),e.getY());
			menu.hitTestButton2(e.getX(),e.getY());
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
		this.menu.reset();
	}
	
	@Override
	public void pause() {
		
	}
	
}
