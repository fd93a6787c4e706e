/*
 * Plays Classic and Rush from the main menu to check the pause menu, activity recreation, quitting
 * and the game-over screen. play resets statics, launches, marks intro and tutorial as done and
 * taps a mode bar; drop fixes the next three colours and swipes the falling piece down; topOut and
 * rushToZero repeat drops until the state leaves 2. recreate rebuilds the activity from a saved
 * bundle and re-reads the renderer, view, scene and board, so tests must use g and board only
 * after it. settled and tiles read the grid so a board can be compared before and after a pause.
 */
package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import com.google.android.gms.games.a;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** Pause menu (states 6/7) and game-over screen (state 4), played from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	/**
	 * Shorthand for the three colours the tests deal.
	 */
	static final PuzzleBoard.MonsterType R = PuzzleBoard.MonsterType.RedMonster;
	static final PuzzleBoard.MonsterType Y = PuzzleBoard.MonsterType.YellowMonster;
	static final PuzzleBoard.MonsterType B = PuzzleBoard.MonsterType.LightBlueMonster;
	Driver d = new Driver();
	/**
	 * Reassigned by play and recreate, because a recreated activity brings a new renderer and
	 * scene.
	 */
	GameScene g;
	PuzzleBoard board;

	/** A returning player (intro seen, tutorial done) taps the Classic (0) or Rush (1) bar. */
	void play(int mode) throws Exception {
		// Statics are reset before launch so best scores and flags left by an earlier test do not
		// carry over; the intro and tutorial flags are set after launch.
		Driver.resetStatics();
		d.launch();
		MatchBoardScene.classicIntroSeen = MatchBoardScene.rushIntroSeen = true;
		GameSettings.tutorialPending = false;
		g = d.renderer.game;
		board = g.puzzleBoard;
		ModeSelectLayout m = g.modeSelectLayout;
		d.tap(m.xs[mode] + m.drawWidths[mode] / 2, m.ys[mode] + m.drawHeights[mode] / 2);
		d.frames(10);
		assertEquals(2, d.renderer.gameState);
	}

	/** The deck deals the next piece as given; the falling piece is swiped down; waits for the next. */
	void drop(PuzzleBoard.MonsterType... next) {
		// The first cell of the falling piece; a different value there later means the next piece
		// has spawned.
		int piece = board.tileMover.cells[0];
		// Copies exactly three types, so callers must pass at least three.
		System.arraycopy(next, 0, g.itemSprite.states, 0, 3);
		int x = d.view.getWidth() / 2, y = d.view.getHeight() / 2;
		// Swipes down from the view's centre by a third of half its height, e.g. a 1920-high view
		// swipes from y 960 to 1280.
		d.swipe(x, y, x, y + y / 3);
		// Waits at most 300 frames, stopping early on a new piece or once the state leaves 2, so a
		// top-out or a count run to zero also ends the wait.
		for (int f = 0; f < 300 && board.tileMover.cells[0] == piece && d.renderer.gameState == 2; f++) {
			d.frames(1);
		}
	}

	/** Stacks pieces that match nothing until the board tops out. */
	void topOut() {
		// At most 40 drops; the loop stops as soon as the state leaves 2, and the assertions then
		// require game over (4).
		for (int i = 0; i < 40 && d.renderer.gameState == 2; i++) {
			// Alternates R,Y,B with Y,B,R, e.g. drop 0 deals R,Y,B and drop 1 Y,B,R.
			if (i % 2 == 0) drop(R, Y, B); else drop(Y, B, R);
		}
		assertEquals(4, d.renderer.gameState);
		assertSame(d.renderer.gameOverScreen, ScreenHolder.getInstance().getScreen());
	}

	/** Clears three of a kind a piece at a time until the rush count is down to 0. */
	void rushToZero() {
		// Three reds per drop; the bound of 80 stops the loop if the count never reaches 0.
		for (int i = 0; i < 80 && d.renderer.gameState == 2; i++) {
			drop(R, R, R);
		}
	}

	/** The activity is recreated (a configuration change): paused, saved, stopped, built again. */
	void recreate() throws Exception {
		// Pause, save and stop run in the order a configuration change uses, before a new activity
		// is set up from the saved bundle.
		Instrumentation life = ShadowInstrumentation.getInstrumentation();
		Bundle saved = new Bundle();
		life.callActivityOnPause(d.activity);
		life.callActivityOnSaveInstanceState(d.activity, saved);
		life.callActivityOnStop(d.activity);
		d.activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		d.renderer = (GameEngine) d.field("renderer");
		d.view = (GLSurfaceView) d.field("gameView");
		d.surface();
		g = d.renderer.game;
		board = g.puzzleBoard;
	}

	void tap(AnimatedLayout l, int i) {
		d.tap(l.xs[i] + l.drawWidths[i] / 2, l.ys[i] + l.drawHeights[i] / 2);
		d.frames(2);
	}

	/** The board without the falling piece. */
	String settled() {
		// Cells are written column by column, with -1 for any of the falling piece's three tiles;
		// since empty cells are already -1, a column holding the falling tile 7 over an empty cell
		// gives "-1,-1,", and a moving piece cannot make two boards differ.
		StringBuilder s = new StringBuilder();
		for (int[] col : board.grid) {
			for (int t : col) {
				boolean piece = t == board.tileMover.cells[0] || t == board.tileMover.cells[1] || t == board.tileMover.cells[2];
				s.append(piece ? -1 : t).append(',');
			}
		}
		return s.toString();
	}

	/**
	 * Counts every cell that is not -1, the falling piece included.
	 */
	int tiles() {
		int n = 0;
		for (int[] col : board.grid) {
			for (int t : col) {
				n += t == -1 ? 0 : 1;
			}
		}
		return n;
	}

	@Test
	public void pauseButtonStopsTheRushClockAndBackResumesTheSameGame() throws Exception {
		play(1);
		drop(R, R, R);
		drop(R, Y, B);
		d.frames(60);
		String before = settled();
		int score = d.renderer.getScore();
		// One cleared triple and one unmatched piece leave tiles on the board and the Rush count
		// below its start of 99.
		assertTrue(score < 99 && tiles() > 0);
		ActionButton pause = g.actionButton;
		d.tap(pause.xs[0] + pause.drawWidths[0] / 2, pause.ys[0] + pause.drawHeights[0] / 2);
		assertEquals(6, d.renderer.gameState);
		assertSame(d.renderer.touchController, ScreenHolder.getInstance().getScreen());
		// Elapsed time is read when the pause starts; after 36 paused frames and the resume it
		// must have grown by under 400 ms.
		long elapsed = g.stopwatch.getElapsedTime();
		d.frames(36);
		d.back();
		assertEquals(2, d.renderer.gameState);
		assertSame(d.renderer.boardTouchController, ScreenHolder.getInstance().getScreen());
		assertEquals(before, settled());
		assertEquals(score, d.renderer.getScore());
		assertTrue(g.stopwatch.getElapsedTime() < elapsed + 400);
	}

	@Test
	public void leavingTheAppPausesAndTheMenuTogglesSoundAndMusicThenPlayResumes() throws Exception {
		play(0);
		drop(R, Y, B);
		String before = settled();
		// onPause pauses the game; after resume, menu buttons 1 and 0 turn sound and music off,
		// both layouts light indices 3 and 4, and button 6 resumes the same board.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		assertEquals(6, d.renderer.gameState);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(d.activity);
		d.idle();
		MenuScreen menu = g.menuScreen;
		tap(menu, 1);
		tap(menu, 0);
		assertFalse(game.ui.panel.BonusPanel.soundOn);
		assertFalse(game.ui.panel.BannerPanel.musicOn);
		assertTrue(menu.active[3] && menu.active[4] && g.buttonLayout2.active[3] && g.buttonLayout2.active[4]);
		tap(menu, 6);
		assertEquals(2, d.renderer.gameState);
		assertSame(d.renderer.gameController, ScreenHolder.getInstance().getScreen());
		assertEquals(before, settled());
	}

	@Test
	public void aPauseRestoredAfterRecreationResumesTheSameGame() throws Exception {
		play(1);
		drop(R, R, R);
		drop(R, Y, B);
		d.frames(60);
		// Paused by back before recreation; the restored game comes back in state 7, and menu
		// button 2 resumes it with the same board and score.
		d.back();
		String before = settled();
		int score = d.renderer.getScore();
		recreate();
		assertEquals(7, d.renderer.gameState);
		assertSame(d.renderer.touchController, ScreenHolder.getInstance().getScreen());
		tap(g.menuScreen, 2);
		assertEquals(2, d.renderer.gameState);
		assertSame(d.renderer.boardTouchController, ScreenHolder.getInstance().getScreen());
		assertEquals(before, settled());
		assertEquals(score, d.renderer.getScore());
	}

	@Test
	public void quitLeavesAFreshBoardOnTheMainMenuAndCountsDownTheInterstitial() throws Exception {
		play(0);
		drop(R, R, R);
		drop(R, Y, B);
		// Read before quitting; a quit from the pause menu must lower it by one.
		int countdown = d.activity.adCountdown;
		d.back();
		assertEquals(6, d.renderer.gameState);
		tap(g.menuScreen, 5);
		assertEquals(0, d.renderer.gameState);
		assertSame(d.renderer.screenController, ScreenHolder.getInstance().getScreen());
		assertEquals(0, tiles());
		assertEquals(0, d.renderer.getScore());
		assertEquals(countdown - 1, d.activity.adCountdown);
	}

	@Test
	public void classicTopOutShowsGameOverKeepsTheNewBestAndIgnoresBack() throws Exception {
		play(0);
		a.i.submitted.clear();
		drop(R, R, R);
		drop(R, Y, B);
		topOut();
		int score = d.renderer.getScore();
		assertTrue(score > 0);
		// The score must also become the best, which holds because the statics were reset in play.
		assertEquals(score, GameSettings.bestScore);
		assertTrue(g.statusPanel.active[7] && g.statusPanel.active[15]);
		assertTrue(a.i.submitted.values().iterator().next().contains((long) score));
		// Back on the game-over screen leaves the state at 4.
		d.back();
		assertEquals(4, d.renderer.gameState);
	}

	@Test
	public void playAgainStartsAnEmptyBoardWithScoreZeroInTheSameMode() throws Exception {
		play(0);
		drop(R, R, R);
		topOut();
		// puzzleLayout button 2 starts a new Classic game on an empty board; one unmatched drop
		// then leaves exactly 3 tiles.
		tap(g.puzzleLayout, 2);
		assertEquals(2, d.renderer.gameState);
		assertSame(d.renderer.gameController, ScreenHolder.getInstance().getScreen());
		assertEquals(0, tiles());
		assertEquals(0, d.renderer.getScore());
		drop(R, Y, B);
		assertEquals(3, tiles());
	}

	@Test
	public void homeFromGameOverKeepsAHigherBestAndTheNextGameRuns() throws Exception {
		play(0);
		// A best of 100000 is set before the top-out; it must come through unchanged.
		GameSettings.bestScore = 100000;
		topOut();
		assertEquals(100000, GameSettings.bestScore);
		// Button 1 goes home, and Classic started again from the bar must accept a drop.
		tap(g.puzzleLayout, 1);
		assertEquals(0, d.renderer.gameState);
		assertSame(d.renderer.screenController, ScreenHolder.getInstance().getScreen());
		ModeSelectLayout m = g.modeSelectLayout;
		d.tap(m.xs[0] + m.drawWidths[0] / 2, m.ys[0] + m.drawHeights[0] / 2);
		d.frames(10);
		drop(R, Y, B);
		assertEquals(3, tiles());
	}

	@Test
	public void rushRunToZeroShowsGameOverWithTheTimeAsBestTime() throws Exception {
		play(1);
		a.h.unlocked.clear();
		rushToZero();
		assertEquals(4, d.renderer.gameState);
		assertSame(d.renderer.gameOverScreen, ScreenHolder.getInstance().getScreen());
		// In Rush the score is the count left, so 0 here, and the elapsed time becomes the best
		// time.
		assertEquals(0, d.renderer.getScore());
		long time = g.stopwatch.getElapsedTime();
		assertTrue(time > 0);
		assertEquals(time, GameSettings.bestTimeMillis);
		assertTrue(g.statusPanel.active[17] && !g.statusPanel.active[34]);
		assertEquals(3, a.h.unlocked.size());
	}

	@Test
	public void aRestoredRushGameOverKeepsTheBestTime() throws Exception {
		play(1);
		rushToZero();
		long best = GameSettings.bestTimeMillis;
		// 3600000 ms is one hour; the recorded best must be below it.
		assertTrue(best < 3600000L);
		a.i.submitted.clear();
		recreate();
		// The recreated activity restores the game-over screen and keeps the best time.
		assertEquals(4, d.renderer.gameState);
		assertTrue(d.renderer.game.statusPanel.active[17]);
		assertEquals(best, GameSettings.bestTimeMillis);
		assertTrue(a.i.submitted.isEmpty());
	}

	@Test
	public void rushTopOutShowsTheFailureAndKeepsTheBestTime() throws Exception {
		play(1);
		// A best of 1000 ms is set; a Rush that tops out with a count still above 0 must leave it
		// unchanged.
		GameSettings.bestTimeMillis = 1000;
		topOut();
		assertNotEquals(0, d.renderer.getScore());
		assertEquals(1000, GameSettings.bestTimeMillis);
		assertTrue(g.statusPanel.active[34] && !g.statusPanel.active[17]);
	}
}
