/*
 * Holds one eagerly created instance through which the current GameLoop screen is stored and read.
 */
package com.lanvevan.movenmatch;

class ScreenHolder {

	private GameLoop screen;
	private static ScreenHolder instance = new ScreenHolder();
	
	public static ScreenHolder getInstance() { return instance; }
	
	GameLoop getScreen() { return screen; }
	void setScreen(GameLoop screen) { this.screen = screen; }
	
}
