package com.lanvevan.movenmatch;

/**
 * getScreen returns null until setScreen runs.
 */
class ScreenHolder {

	private GameScreen screen;
	private static ScreenHolder instance = new ScreenHolder();
	
	public static ScreenHolder getInstance() { return instance; }
	
	GameScreen getScreen() { return screen; }
	void setScreen(GameScreen screen) { this.screen = screen; }
	
}
