package com.lanvevan.movenmatch;

import android.view.MotionEvent;

/**
 * Per-screen contract: logic tick, snapshot for interpolation, render with the frame fraction,
 * and touch input.
 */
public interface GameLoop {
	public void update();
	public void render(float frameFraction);
	public void snapshotTargets();
	public boolean onTouchEvent(MotionEvent ev);
}
