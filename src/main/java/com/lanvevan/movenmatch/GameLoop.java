package com.lanvevan.movenmatch;

import android.view.MotionEvent;

/**
 * Per-screen contract: logic tick, render with deltaTime, pause, and touch input.
 */
public interface GameLoop {
	public void update();
	public void draw(float deltaTime);
	public void onPause();
	public boolean onTouch(MotionEvent ev);
}
