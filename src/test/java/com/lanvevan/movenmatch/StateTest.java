package com.lanvevan.movenmatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import com.google.android.gms.games.a;
import game.ui.panel.BannerPanel;
import game.ui.panel.BonusPanel;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Preferences across stop and start, instance state across recreation, achievements offline. */
@RunWith(RobolectricTestRunner.class)
public class StateTest {
	/**
	 * The achievement id the tests expect to be unlocked once rotate50 has turned the piece 50
	 * times.
	 */
	static final String ROTATIONS_50 = "CgkIiNy1n88MEAIQDg";
	Driver d = new Driver();
	ActivityController<MainActivity> c;
	GameScene g;

	/**
	 * The a.h and a.i records are static and outlive a test, so they are emptied here; otherwise
	 * the exact list and map assertions would also count sends made by earlier tests.
	 */
	@Before
	public void clearSent() {
		a.h.unlocked.clear();
		a.h.incremented.clear();
		a.i.submitted.clear();
	}

	/** MainActivity as LaunchActivity opens it, then what the GL thread does (Driver.surface). */
	void open(Bundle saved) throws Exception {
		c = Robolectric.buildActivity(MainActivity.class);
		if (saved == null) {
			c.setup();
		} else {
			// Passing the Bundle makes the activity go through its instance-state restore path, as
			// it would after recreation.
			c.setup(saved);
		}
		d.activity = c.get();
		// The renderer and view are fetched from each new activity before surface() is called, and
		// g is read only after surface(), so it is the game the surface left in place.
		d.renderer = (GameEngine) d.field("renderer");
		d.view = (GLSurfaceView) d.field("gameView");
		d.surface();
		g = d.renderer.game;
	}

	/** Leaves the activity (saving its state into saved when given) and opens it again in a new process. */
	void reopen(Bundle saved) throws Exception {
		// The activity is paused before its state is saved, as Android does. resetStatics then
		// clears static fields, so only persisted values and the Bundle can carry state into the
		// new open.
		c.pause();
		if (saved != null) {
			c.saveInstanceState(saved);
		}
		c.stop().destroy();
		Driver.resetStatics();
		open(saved);
	}

	/** A first start whose intros and tutorial are done, and whose pieces come in a fixed order. */
	void startPlayed() throws Exception {
		Driver.resetStatics();
		open(null);
		// Marking the intros as seen and the tutorial as done lets mode() go straight into play.
		MatchBoardScene.classicIntroSeen = MatchBoardScene.rushIntroSeen = true;
		GameSettings.tutorialPending = false;
		// The deck's Random is replaced through reflection with a fixed seed of 3, so the same
		// pieces arrive in the same order on every run.
		Field random = MonsterDeck.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(MonsterDeck.getInstance(), new Random(3));
	}

	void mode(int i) {
		ModeSelectLayout m = g.modeSelectLayout;
		// Taps the centre of button i: its left edge plus half its drawn width, and its top plus
		// half its drawn height.
		d.tap(m.xs[i] + m.drawWidths[i] / 2, m.ys[i] + m.drawHeights[i] / 2);
		// Two frames give the mode switch time to take effect before the caller checks the state.
		d.frames(2);
	}

	void offline() {
		// With no active network info, the app sees no connection.
		shadowOf((ConnectivityManager) d.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Taps on the board until the falling piece has turned 50 times. */
	void rotate50() {
		// The tap count is capped at 200 so the loop always ends; the assertion then fails if the
		// 50 turns were never reached.
		for (int i = 0; i < 200 && AchievementTracker.tapCount < 50; i++) {
			d.tap(g.viewWidth / 2, g.viewHeight / 2);
		}
		assertEquals(50, AchievementTracker.tapCount);
	}

	/** Swipes the piece left that many times, then drops it hard. */
	void drop(int left) {
		// Each swipe starts at mid-width and 40% of the height and moves left by 40% of the view
		// width.
		float x = g.viewWidth / 2f, y = g.viewHeight * 0.4f;
		for (int i = 0; i < left; i++) {
			d.swipe(x, y, x - g.viewWidth * 0.4f, y);
		}
		// A downward swipe of 30% of the height is the hard drop, and the 30 frames let the piece
		// land.
		d.swipe(x, y, x, y + g.viewHeight * 0.3f);
		d.frames(30);
	}

	/** Hard drops in the middle until the board tops out. */
	void playToGameOver() {
		// Drops continue while the state stays 2, up to 60 pieces, and the board is then expected
		// to be in state 4.
		for (int i = 0; i < 60 && d.renderer.gameState == 2; i++) {
			drop(0);
		}
		assertEquals(4, d.renderer.gameState);
	}

	/**
	 * Serialises rows 1 to 13 and columns 1 to 9 of the grid, with commas between cells and a
	 * newline after column 9. Two boards are equal exactly when these strings match.
	 */
	static String rows(PuzzleBoard b) {
		StringBuilder s = new StringBuilder();
		for (int row = 1; row <= 13; row++) {
			for (int col = 1; col < 10; col++) {
				s.append(b.grid[col][row]).append(col < 9 ? "," : "\n");
			}
		}
		return s.toString();
	}

	@Test
	public void stopAndRestartKeepTogglesBestsAndSeenIntros() throws Exception {
		Driver.resetStatics();
		open(null);
		CircleButtonLayout circles = g.circleButtonLayout;
		// Circle button 1 leads to state 1, where buttonLayout2's buttons 1 and 0 turn sound and
		// music off.
		d.tap(circles.xs[1] + circles.drawWidths[1] / 2, circles.ys[1] + circles.drawHeights[1] / 2);
		assertEquals(1, d.renderer.gameState);
		ButtonLayout2 settings = g.buttonLayout2;
		d.tap(settings.getButton1CenterX(), settings.getButton1CenterY());
		d.tap(settings.getButton0CenterX(), settings.getButton0CenterY());
		assertFalse(BonusPanel.soundOn);
		assertFalse(BannerPanel.musicOn);
		// what the intros, the tutorial and the games leave behind
		MatchBoardScene.classicIntroSeen = MatchBoardScene.rushIntroSeen = true;
		GameSettings.tutorialPending = false;
		GameSettings.bestScore = 321;
		GameSettings.bestTimeMillis = 95000L;

		// No Bundle is passed, so everything checked after this point must come from persisted
		// settings.
		reopen(null);
		assertFalse(BonusPanel.soundOn);
		assertFalse(BannerPanel.musicOn);
		assertTrue(g.buttonLayout2.active[3] && g.buttonLayout2.active[4]);
		assertEquals(321, GameSettings.bestScore);
		assertEquals(95000L, GameSettings.bestTimeMillis);
		assertFalse(GameSettings.tutorialPending);
		assertTrue(MatchBoardScene.rushIntroSeen);
		mode(0);
		assertSame(d.renderer.gameController, ScreenHolder.getInstance().getScreen());
		assertEquals(2, d.renderer.gameState);
	}

	@Test
	public void recreatingMidGameRestoresBoardPieceAndScorePaused() throws Exception {
		startPlayed();
		mode(0);
		PuzzleBoard b = g.puzzleBoard;
		// A sum of -3 means cells 1 to 3 of row 12 still all hold -1. Pieces are shifted two
		// columns left and dropped, at most 16 times, until one of those cells is filled.
		for (int i = 0; i < 16 && b.grid[1][12] + b.grid[2][12] + b.grid[3][12] == -3; i++) {
			drop(2);
			d.frames(30);
		}
		assertTrue("stacked into row 12", b.grid[1][12] + b.grid[2][12] + b.grid[3][12] > -3);
		// the level as 12 x 20 cleared tiles leave it: the deck has grown by one colour
		for (int i = 0; i < 12; i++) {
			MoveDisplay.getInstance().onLevelUp();
		}
		String board = rows(b);
		// Clones are taken so the snapshots keep their values however the live arrays change
		// later.
		int[] links = b.linkedTarget.clone(), piece = b.tileMover.cells.clone();
		Object[] preview = g.itemSprite.states.clone();
		int score = d.renderer.getScore();
		float[] backdrop = g.backdrop.colorR.clone();
		assertTrue(score > 0);

		reopen(new Bundle());
		b = g.puzzleBoard;
		// A recreated game comes back in state 7 with touchController in front, rather than
		// playing.
		assertEquals(7, d.renderer.gameState);
		assertSame(d.renderer.touchController, ScreenHolder.getInstance().getScreen());
		assertEquals(board, rows(b));
		assertArrayEquals(links, b.linkedTarget);
		assertArrayEquals(piece, b.tileMover.cells);
		assertArrayEquals(preview, g.itemSprite.states);
		assertEquals(score, d.renderer.getScore());
		assertArrayEquals(new float[] {2, 1}, MoveDisplay.getInstance().digits, 0);
		assertEquals(105, MonsterDeck.getInstance().deckSize);
		assertArrayEquals(backdrop, g.backdrop.colorR, 0);

		MenuScreen menu = g.menuScreen;
		// Button 6 resumes play. Over 120 frames the piece's row from the snapshot changes, which
		// shows the game is running again.
		d.tap(menu.getButton6X(), menu.getButton6Y());
		int row = b.getRow(piece[1]);
		d.frames(120);
		assertSame(d.renderer.gameController, ScreenHolder.getInstance().getScreen());
		assertTrue(b.getRow(piece[1]) < row);
	}

	@Test
	public void milestoneReachedOfflineIsSentAfterConnecting() throws Exception {
		startPlayed();
		offline();
		mode(0);
		rotate50();
		drop(0);
		d.back();
		d.tap(g.menuScreen.getButton6X(), g.menuScreen.getButton6Y());
		playToGameOver();
		long best = GameSettings.bestScore;
		c.pause().stop();
		// While offline, nothing may be sent: no unlock, no increment and no score.
		assertTrue(a.h.unlocked.isEmpty() && a.h.incremented.isEmpty() && a.i.submitted.isEmpty());

		c.destroy();
		Driver.resetStatics();
		// A fresh start in a new process, now online, must send what was held back: the unlock,
		// the increments and the best score.
		open(null);
		assertEquals(Collections.singletonList(ROTATIONS_50), a.h.unlocked);
		assertTrue(a.h.incremented.get("CgkIiNy1n88MEAIQEg") > 0);
		assertEquals(Arrays.asList(best), a.i.submitted.get("YOUR_BEST_SCORE_LEADERBOARD_ID"));
	}

	@Test
	public void milestoneReachedSignedInAndOnlineIsSentAtOnce() throws Exception {
		startPlayed();
		mode(0);
		rotate50();
		// One frame is enough for the unlock to go out while online.
		d.frames(1);
		assertEquals(Collections.singletonList(ROTATIONS_50), a.h.unlocked);
	}

	@Test
	public void gameOverWithoutAPauseSendsTheGamesIncrementsOnce() throws Exception {
		startPlayed();
		mode(0);
		playToGameOver();
		Integer landings = a.h.incremented.get("CgkIiNy1n88MEAIQEg");
		assertTrue(landings != null && landings > 0);
		// Button 2 of puzzleLayout starts a new game (state 2). The increments must not be sent
		// again.
		d.tap(g.puzzleLayout.xs[2] + g.puzzleLayout.drawWidths[2] / 2, g.puzzleLayout.ys[2] + g.puzzleLayout.drawHeights[2] / 2);
		d.frames(2);
		assertEquals(2, d.renderer.gameState);
		assertEquals(landings, a.h.incremented.get("CgkIiNy1n88MEAIQEg"));
	}

	@Test
	public void rushRecreatedKeepsItsClockAndCountAndResumesAsRush() throws Exception {
		startPlayed();
		mode(1);
		// 150 frames let the rush clock and count move before the snapshot is taken.
		d.frames(150);
		float[] clock = g.stopwatch.sampleIndices.clone();
		int count = d.renderer.getScore();
		reopen(new Bundle());
		assertEquals(7, d.renderer.gameState);
		assertArrayEquals(clock, g.stopwatch.sampleIndices, 0);
		assertEquals(count, d.renderer.getScore());
		d.tap(g.menuScreen.getButton6X(), g.menuScreen.getButton6Y());
		// Rush resumes with boardTouchController, not the classic game's gameController.
		assertSame(d.renderer.boardTouchController, ScreenHolder.getInstance().getScreen());
	}

	@Test
	public void gameOverComesBackAsGameOver() throws Exception {
		startPlayed();
		mode(0);
		playToGameOver();
		int score = d.renderer.getScore();
		reopen(new Bundle());
		assertEquals(4, d.renderer.gameState);
		assertSame(d.renderer.gameOverScreen, ScreenHolder.getInstance().getScreen());
		assertEquals(score, d.renderer.getScore());
	}

	@Test
	public void openLeaderboardStaysOpenAcrossRecreationAndOtherScreensComeBackAsMenu() throws Exception {
		Driver.resetStatics();
		open(null);
		CircleButtonLayout circles = g.circleButtonLayout;
		d.tap(circles.xs[0] + circles.drawWidths[0] / 2, circles.ys[0] + circles.drawHeights[0] / 2);
		assertEquals(3, d.renderer.gameState);
		ButtonLayout games = g.buttonLayout;
		d.tap(games.getItem1CenterX(), games.getItem1CenterY());
		// Opening the leaderboard starts an activity for result with request code 1.
		assertEquals(1, shadowOf(d.activity).getNextStartedActivityForResult().requestCode);

		reopen(new Bundle());
		assertEquals(0, d.renderer.gameState);
		assertEquals(1, d.renderer.gamesRequest);
		// The renderer is back at state 0, but it keeps the pending request and the showing flag.
		// The new connection therefore does not start the leaderboard again.
		assertTrue((Boolean) d.field("leaderboardShowing"));
		// the connection made by the new activity does not open the leaderboard a second time
		assertNull(shadowOf(d.activity).getNextStartedActivityForResult());
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, d.view.getRenderMode());
	}

	@Test
	public void recreatedBeforeTheSurfaceIsReadyStartsAtTheMenu() throws Exception {
		Driver.resetStatics();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		Bundle saved = new Bundle();
		// State is saved before surface() has run, so the Bundle holds what the activity had
		// before any game existed; restoring from it must land on the menu.
		c.saveInstanceState(saved);
		d.activity = c.get();
		d.renderer = (GameEngine) d.field("renderer");
		d.view = (GLSurfaceView) d.field("gameView");
		d.surface();
		c.pause().stop().destroy();
		open(saved);
		assertEquals(0, d.renderer.gameState);
		assertSame(d.renderer.screenController, ScreenHolder.getInstance().getScreen());
	}
}
