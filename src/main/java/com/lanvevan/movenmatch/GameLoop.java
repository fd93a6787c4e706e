package com.lanvevan.movenmatch;

import android.view.MotionEvent;

/**
 * Per-screen contract: logic tick, render with deltaTime, pause, and touch input.
 */
public interface GameLoop {
	public void update();
	public void render(float deltaTime);
	public void pause();
	public boolean onTouchEvent(MotionEvent ev);
}
