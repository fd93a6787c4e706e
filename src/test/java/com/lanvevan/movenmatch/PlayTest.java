package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import com.lanvevan.movenmatch.PuzzleBoard.MonsterType;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Classic and Rush play from the main menu, the pause button, and the rules the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private Driver d;
	private GameScene g;
	private PuzzleBoard b;
	private int cx, cy;

	/**
	 * A returning player (intro and tutorial seen) taps the main menu's Classic (0) or Rush (1)
	 * bar. The flags are set after the start, as its saved preferences would have set them there.
	 */
	private void play(int bar) throws Exception {
		d = new Driver();
		d.start();
		MatchBoardScene.classicIntroSeen = MatchBoardScene.rushIntroSeen = true;
		GameSettings.tutorialPending = false;
		MoveDisplay.getInstance().reset(); // the level count is process-wide; a new process starts at 0
		g = d.renderer.game;
		b = g.puzzleBoard;
		cx = g.gridLayout.columnX[5] + g.cellSize / 2;
		cy = g.gridLayout.rowY[6];
		ModeSelectLayout m = g.modeSelectLayout;
		d.tap(m.xs[bar] + m.drawWidths[bar] / 2, m.ys[bar] + m.drawHeights[bar] / 2);
		d.frames(1);
		assertEquals(2, d.renderer.gameState);
		assertSame(bar == 0 ? d.renderer.gameController : d.renderer.boardTouchController,
				ScreenHolder.getInstance().getScreen());
	}

	/** Runs frames until done. */
	private void until(BooleanSupplier done) {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			d.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	private int[] piece() {
		return b.tileMover.cells.clone();
	}

	/** Sets the preview that the next piece is taken from. */
	private void next(MonsterType t0, MonsterType t1, MonsterType t2) {
		g.itemSprite.states[0] = t0;
		g.itemSprite.states[1] = t1;
		g.itemSprite.states[2] = t2;
	}

	/** Colours not in the given piece. */
	private MonsterType[] others(int[] p) {
		return Arrays.stream(MonsterType.values())
				.filter(t -> t != b.getType(p[0]) && t != b.getType(p[1]) && t != b.getType(p[2]))
				.toArray(MonsterType[]::new);
	}

	private void swipeDown() {
		d.swipe(cx, cy, cx, cy + 400);
	}

	/** Drops the piece, then waits for the next one and for every clear and fall to end. */
	private void drop() {
		int first = b.tileMover.cells[0];
		swipeDown();
		until(() -> {
			for (int i = 0; i < 111; i++) {
				if (b.active[i] && (b.cleared[i] || b.pendingFall[i])) {
					return false;
				}
			}
			return b.tileMover.cells[0] != first;
		});
	}

	@Test
	public void swipeMovesThePieceOneColumnAndATapTurnsIt() throws Exception {
		play(0);
		int[] p = piece();
		until(() -> b.getRow(p[1]) <= 11); // no moves in the spawn row, no turn above row 12
		d.swipe(cx, cy, cx + 200, cy); // crosses the 101 px slop once
		for (int i = 0; i < 3; i++) {
			assertEquals(5 + i, b.getColumn(p[i]));
		}
		d.tap(cx, cy);
		assertEquals(1, b.tileMover.state);
		int row = b.getRow(p[1]);
		for (int i = 0; i < 3; i++) {
			assertEquals(6, b.getColumn(p[i]));
			assertEquals(row + 1 - i, b.getRow(p[i]));
		}
	}

	@Test
	public void aDropLandsThePieceAndARowOfThreeOfAColourClearsAndScores() throws Exception {
		play(0);
		int[] p = piece();
		MonsterType x = others(p)[0];
		next(x, x, x);
		drop();
		for (int i = 0; i < 3; i++) {
			assertEquals(p[i], b.grid[4 + i][1]);
		}
		int[] q = piece();
		drop();
		until(() -> d.renderer.getScore() == 9); // 3 points a tile for a run of 3
		for (int i = 0; i < 3; i++) {
			assertEquals(-1, b.grid[4 + i][2]);
			assertFalse(b.active[q[i]]);
			assertEquals(p[i], b.grid[4 + i][1]);
		}
	}

	@Test
	public void aBlockedSpawnEndsTheGameInState4() throws Exception {
		play(0);
		MonsterType[] two = others(piece());
		// rows 2 to 12 in a checkerboard of two colours: no group of three anywhere
		for (int row = 2; row <= 12; row++) {
			next(two[row % 2], two[1 - row % 2], two[row % 2]);
			drop();
		}
		swipeDown();
		until(() -> d.renderer.gameState == 4);
		assertSame(d.renderer.gameOverScreen, ScreenHolder.getInstance().getScreen());
		assertTrue(b.grid[4][12] >= 0 && b.grid[5][12] >= 0 && b.grid[6][12] >= 0);
	}

	@Test
	public void rushCounterFallsPerClearedTile() throws Exception {
		play(1);
		assertEquals(99, d.renderer.getScore());
		MonsterType x = others(piece())[0];
		next(x, x, x);
		drop();
		next(x, x, x);
		drop();
		until(() -> d.renderer.getScore() == 96);
	}

	@Test
	public void thePauseButtonPausesEachGameToState6() throws Exception {
		for (int bar = 0; bar < 2; bar++) {
			play(bar);
			ActionButton pause = g.actionButton;
			d.tap(pause.xs[0] + pause.drawWidths[0] / 2, pause.ys[0] + pause.drawHeights[0] / 2);
			assertEquals(6, d.renderer.gameState);
			assertSame(d.renderer.touchController, ScreenHolder.getInstance().getScreen());
			int y = b.ys[b.tileMover.cells[0]];
			d.frames(60);
			assertEquals(y, b.ys[b.tileMover.cells[0]]);
		}
	}

	@Test
	public void aPressLeavingThePauseButtonEndsItAndAPressOnlyEndingOnItIsNoClick() throws Exception {
		play(0);
		ActionButton pause = g.actionButton;
		float x = pause.xs[0] + pause.drawWidths[0] / 2, y = pause.ys[0] + pause.drawHeights[0] / 2;
		d.touch(MotionEvent.ACTION_DOWN, x, y);
		d.touch(MotionEvent.ACTION_UP, cx, cy);
		d.touch(MotionEvent.ACTION_DOWN, cx, cy);
		d.touch(MotionEvent.ACTION_UP, x, y);
		d.frames(2);
		assertEquals(2, d.renderer.gameState);
	}

	@Test
	public void aTapAtTheLongPressSpeedDoesNotSpeedThePieceUpAgainAfterItsRelease() throws Exception {
		for (int bar = 0; bar < 2; bar++) {
			play(bar);
			until(() -> b.getRow(b.tileMover.cells[1]) <= 12);
			// Back within the long press's 250 ms: it fires in the pause, and the resumed piece is fast
			d.touch(MotionEvent.ACTION_DOWN, cx, cy);
			d.back();
			d.frames(20);
			d.touch(MotionEvent.ACTION_UP, cx, cy);
			d.tap(g.menuScreen.getButton6X(), g.menuScreen.getButton6Y());
			d.frames(2);
			assertTrue(b.isAtFastSpeed());
			d.tap(cx, cy); // its release brings back the normal speed
			d.frames(20);
			assertFalse(b.isAtFastSpeed());
		}
	}

	// Rules

	private void put(int tile, int col, int row, MonsterType type) throws Exception {
		Method setType = PuzzleBoard.class.getDeclaredMethod("setType", int.class, MonsterType.class);
		setType.setAccessible(true);
		setType.invoke(b, tile, type);
		b.placeOnColumn(tile, col);
		b.rowOfTile[tile] = row;
		b.grid[col][row] = tile;
		b.active[tile] = true;
	}

	@Test
	public void groupsOfThreeOrMoreOfAColourMatchAcrossCornersNotDiagonals() throws Exception {
		play(0);
		ScoreCounter score = g.scoreCounter;
		put(100, 1, 1, MonsterType.RedMonster);
		put(101, 2, 1, MonsterType.RedMonster);
		put(102, 2, 2, MonsterType.RedMonster);
		assertTrue(b.matchResolver.tryMatch(102));
		assertTrue(b.cleared[100] && b.cleared[101] && b.cleared[102]);
		assertEquals(9f, score.mPendingPoints, 0f);

		put(103, 4, 1, MonsterType.GreenMonster);
		put(104, 5, 1, MonsterType.GreenMonster);
		put(105, 6, 2, MonsterType.GreenMonster);
		assertFalse(b.matchResolver.tryMatch(104));
		assertFalse(b.cleared[103] || b.cleared[104] || b.cleared[105]);

		for (int col = 1; col <= 9; col++) {
			put(80 + col, col, 5, MonsterType.YellowMonster);
		}
		assertTrue(b.matchResolver.tryMatch(85));
		assertEquals(9f + 9 * 8, score.mPendingPoints, 0f); // runs past 8 score 8 a tile
	}

	@Test
	public void tilesAboveAClearFallToTheFloor() throws Exception {
		play(0);
		int[] p = piece();
		MonsterType under = b.getType(p[1]);
		next(others(p)[0], under, under);
		drop();
		int[] q = piece();
		until(() -> b.getRow(q[1]) <= 11);
		d.tap(cx, cy); // upright in column 5: q[0] on top of two of the colour of p[1]
		drop();
		assertEquals(q[0], b.grid[5][1]);
		for (int row = 2; row <= 4; row++) {
			assertEquals(-1, b.grid[5][row]);
		}
	}

	@Test
	public void theLevelRisesEvery20ClearedTiles() throws Exception {
		play(0);
		MonsterType x = others(piece())[0];
		next(x, x, x);
		drop();
		for (int cleared = 3; cleared <= 21; cleared += 3) {
			next(x, x, x);
			drop();
			assertEquals(cleared < 20 ? 0 : 1, (int) MoveDisplay.getInstance().digits[0]);
		}
		assertTrue(g.bouncingSprite.running);
	}
}
