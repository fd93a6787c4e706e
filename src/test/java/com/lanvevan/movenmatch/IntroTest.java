package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mode intro (state 9) before a mode's first game and the tutorial overlay over the first game. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	Driver d = new Driver();
	GameScene g;
	MatchBoardScene scene;

	void start() throws Exception {
		d.start();
		g = d.renderer.game;
		scene = g.matchBoardScene;
	}

	/** A tap on one of the main menu's mode bars: 0 classic, 1 rush. */
	void mode(int i) {
		ModeSelectLayout m = g.modeSelectLayout;
		d.tap(m.xs[i] + m.drawWidths[i] / 2, m.ys[i] + m.drawHeights[i] / 2);
		d.frames(1);
	}

	/** A tap in the middle of the board area, where the intro and the tutorial take it. */
	void tapBoard() {
		d.tap(g.viewWidth / 2, g.viewHeight / 2);
	}

	void until(BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			d.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Pause with Back, then quit to the main menu with the pause menu's quit button. */
	void quit() {
		d.back();
		MenuScreen menu = g.menuScreen;
		d.tap(menu.getButton5X(), menu.getButton5Y());
		d.frames(2);
		assertEquals(0, d.renderer.gameState);
	}

	/** A first start, through the Classic intro, into the first game, where the tutorial shows. */
	void firstClassicGame() throws Exception {
		start();
		mode(0);
		until(() -> scene.state == 2);
		tapBoard();
		until(() -> screen() == d.renderer.gameController);
	}

	GameLoop screen() {
		return ScreenHolder.getInstance().getScreen();
	}

	/** The shown slots stand centred in the box (board spans topY..topY+height). */
	void assertCentred(int first, int last) {
		// the stand-in font gives every line one height; a taller last line shows an off-centre sum
		assertTrue(scene.drawHeights[last] > scene.drawHeights[0] + 10);
		int above = scene.ys[first] - (int) scene.ballBounds.topY;
		int below = (int) scene.ballBounds.topY + scene.ballBounds.height - (scene.ys[last] + scene.drawHeights[last]);
		assertTrue("above " + above + " below " + below, Math.abs(above - below) <= 2);
	}

	@Test
	public void introShownBeforeFirstGameOfEachModeAndTapStartsTheGame() throws Exception {
		start();
		scene.drawHeights[29] *= 3;
		mode(0);
		assertEquals(9, d.renderer.gameState);
		assertSame(d.renderer.introScreen, screen());
		assertEquals(7, scene.getPhase());
		// a tap while the card still fades in is not taken
		tapBoard();
		until(() -> scene.state == 2);
		assertSame(d.renderer.introScreen, screen());
		assertCentred(24, 29);
		tapBoard();
		until(() -> screen() == d.renderer.gameController);
		assertEquals(2, d.renderer.gameState);
		assertTrue(MatchBoardScene.classicIntroSeen);
		// the tutorial follows on the first game
		assertEquals(0, scene.getPhase());

		quit();
		mode(0);
		assertSame(d.renderer.gameController, screen());
		assertEquals(2, d.renderer.gameState);

		quit();
		mode(1);
		assertEquals(9, d.renderer.gameState);
		assertEquals(8, scene.getPhase());
		until(() -> scene.state == 2);
		tapBoard();
		until(() -> screen() == d.renderer.boardTouchController);
		assertTrue(MatchBoardScene.rushIntroSeen);
	}

	@Test
	public void tutorialAdvancesOnTapsThroughItsStagesAndClearsTheFlag() throws Exception {
		firstClassicGame();
		scene.drawHeights[7] *= 3;
		for (int stage = 0; stage <= 6; stage++) {
			until(() -> scene.state == 2);
			assertEquals(stage, scene.getPhase());
			assertTrue(GameSettings.tutorialPending);
			if (stage == 1) {
				assertCentred(3, 7);
			}
			tapBoard();
			assertEquals(1, scene.state);
			if (stage == 6) {
				// the example matches fade out with the rest
				assertTrue(g.titleScene.getOpValue() > 0.5f);
			}
		}
		until(() -> scene.state == 3);
		assertFalse(GameSettings.tutorialPending);
		assertSame(d.renderer.gameController, screen());
		assertEquals(2, d.renderer.gameState);
		// play goes on: the tutorial no longer takes taps nor starts stages
		PuzzleBoard board = g.puzzleBoard;
		int y = board.ys[board.tileMover.cells[0]];
		tapBoard();
		d.frames(200);
		assertTrue(y != board.ys[board.tileMover.cells[0]]);
		assertEquals(6, scene.getPhase());
		assertEquals(3, scene.state);
	}

	@Test
	public void aTutorialLeftPartWayStartsOverAtStageZeroInTheNextGame() throws Exception {
		firstClassicGame();
		for (int stage = 0; stage < 2; stage++) {
			until(() -> scene.state == 2);
			tapBoard();
		}
		until(() -> scene.getPhase() == 2);
		quit();
		mode(0);
		for (int stage = 0; stage <= 6; stage++) {
			until(() -> scene.state == 2);
			assertEquals(stage, scene.getPhase());
			tapBoard();
		}
		until(() -> scene.state == 3);
		assertFalse(GameSettings.tutorialPending);
	}
}
