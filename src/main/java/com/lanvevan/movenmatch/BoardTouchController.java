/*
 * Runs the board screen of the match game. onTouchEvent turns presses below baseY into swipe,
 * drop, tap and long-press flags, and a main-looper Runnable sets the long-press flag after 250
 * ms. Each update() advances score, timer, monsters and board, then acts on at most one pending
 * flag in a fixed priority order and clears it. Horizontal moves check target cells of
 * puzzleBoard.grid, where -1 counts as free, move the three piece cells with stepBack or
 * stepForward, copy grid values into the new cells and clear the vacated ones. render() draws a
 * background pass and then a sprite pass, with the tutorial on top while it is pending.
 */
package com.lanvevan.movenmatch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import game.engine.util.GlRenderer;

/**
 * Turns gestures in the area below baseY into flags; the next update() acts on them, so
 * touch callbacks never move tiles themselves.
 */
class BoardTouchController implements GameLoop {
	/**
	 * downX and downY keep the ACTION_DOWN point for the whole gesture, so ACTION_UP measures tap
	 * distance from it; lastX and lastY move with each swipe instead.
	 */
	private float downX = 0;
	private float downY = 0;
	private ItemSprite itemSprite;
	private MonsterDeck monsterDeck;
	private GridBoard gridBoard;
	private ScoreCounter scoreCounter;
	private MonsterSpriteBatch monsterBatch;
	private TileMover tileMover;
	private LevelSprite levelSprite;
	private GridLayout gridLayout;
	private SavedStateSprite backdrop;
	private GlSprite topBounds;
	private GlSprite fullBounds;
	private Stopwatch stopwatch;
	private TouchHandler tutorial;
	private AchievementTracker achievementTracker;
	private ActionButton actionButton;
	private GridLayout2 gridLayout2;
	private PuzzleBoard puzzleBoard;
	private GameEngine game;
	private int baseY;

	/**
	 * Masked action of the latest event, stored before the tutorial gets to see the event.
	 */
	private int motionAction;

	/**
	 * The long-press task is posted here 250 ms after a board ACTION_DOWN and removed on any
	 * swipe, drop or release.
	 */
	private final Handler mainHandler;

	/**
	 * Set on release when the board is at fast speed or a long press has fired; update() then
	 * calls resetSpeeds() once, on a tick where no higher-priority flag is set.
	 */
	private boolean pendingSettle;

	/**
	 * Set by ACTION_MOVE; trySwipeBack and trySwipeForward clear them at their end whether or not
	 * the piece moved.
	 */
	private boolean swipeLeft;

	private boolean swipeRight;

	/**
	 * True from ACTION_DOWN until a downward swipe, after which further moves in the same gesture
	 * are ignored, so one drag gives at most one drop.
	 */
	private boolean touchActive;

	/**
	 * Stays true only while no swipe has been seen since ACTION_DOWN.
	 */
	private boolean tapCandidate;

	private boolean tapConfirmed;

	/**
	 * Set by longPressTask on the main looper; update() consumes it by calling setFastSpeed().
	 */
	private boolean longPressReady;

	/**
	 * Swipe reference point, moved to the current position each time a swipe is recognised, so a
	 * long drag can raise a swipe flag again after each further swipeThreshold of travel.
	 */
	private float lastX;

	private float lastY;

	private boolean swipeDown;

	/**
	 * Horizontal swipe distance in pixels, scaled from 150 on a 1600-wide base; it is also the tap
	 * radius on both axes.
	 */
	private int swipeThreshold;

	private int dropThreshold;

	private Runnable longPressTask;

	/**
	 * topBounds must be assigned before baseY reads its height, and puzzleBoard before tileMover
	 * reads puzzleBoard.tileMover.
	 */
	BoardTouchController(final GameEngine game, GameScene context) {
		this.longPressReady = false;
		this.pendingSettle = false;
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		this.game = game;
		this.puzzleBoard = context.puzzleBoard;
		this.itemSprite = context.itemSprite;
		this.monsterDeck = context.monsterDeck;
		this.gridBoard = context.gridBoard;
		this.scoreCounter = context.scoreCounter;
		this.monsterBatch = context.monsterBatch;
		this.tileMover = this.puzzleBoard.tileMover;
		this.levelSprite = context.levelSprite;
		this.gridLayout = context.gridLayout;
		this.backdrop = context.backdrop;
		this.topBounds = context.topBounds;
		this.fullBounds = context.fullBounds;
		this.stopwatch = context.stopwatch;
		this.tutorial = game.touchHandler;
		this.achievementTracker = context.achievementTracker;
		this.actionButton = context.actionButton;
		this.gridLayout2 = context.gridLayout2;

		this.baseY = topBounds.height;

		this.mainHandler = new Handler(Looper.getMainLooper());
		this.longPressTask = new Runnable() {
			@Override
			public void run() {
				longPressReady = true;
			}
		};
		// Uses the same y offset that render() uses for bottomBar.
		this.fullBounds.topY = this.topBounds.height - this.fullBounds.height;
		// Puts the action button's first frame on the bottom edge: its top is the view height
		// minus its drawn height.
		this.actionButton.ys[0] = game.viewHeight - this.actionButton.drawHeights[0];
		// For example, on a 1080-pixel-wide screen 1080 * (150 / 1600) = 101.25, which truncates
		// to 101; on a 1920-pixel-high screen dropThreshold is 1920 * (300 / 2560) = 225.
		this.swipeThreshold = this.scaleWidth(150);
		this.dropThreshold = this.scaleHeight(300);
	}

	// Moves the piece one column to the left when the target cells allow it.
	private void trySwipeBack(int i1, int i2, int i3) {
		// Read before stepBack shifts the cells, so the clearCell calls below get the column from
		// before the move.
		int startColumn = puzzleBoard.getColumn(i3);
		// Each refusal breaks out of this block to the final flag reset. The three cases are told
		// apart by tileMover.vertical and state, and the first one that matches ends the block.
		check: {
			// Both outer cells must be in column 2 or higher, so every column - 1 index below is
			// at least 1.
			if (puzzleBoard.getColumn(i1) >= 2 && puzzleBoard.getColumn(i3) >= 2) {
				// Horizontal piece in state 0. A piece whose middle cell is on row 13 is not moved
				// in this state.
				if (!tileMover.vertical && tileMover.state == 0 && puzzleBoard.getRow(i2) != 13) {
					// Only the cell left of i1 is checked, since i1 is the cell that leads when
					// this piece moves left.
					if (puzzleBoard.grid[puzzleBoard.columnOfTile[i1] - 1][puzzleBoard.getRow(i2)] == -1) {
						// The move is refused when the cell at row - 1 is taken and the tile value
						// does not equal the row's rowY entry.
						if (puzzleBoard.grid[puzzleBoard.getColumn(i1) - 1][puzzleBoard.getRow(i2) - 1] != -1
								&& puzzleBoard.ys[i1] != gridLayout.rowY[puzzleBoard.getRow(i1)]) {
							break check;
						}
						// stepBack changes the cells' columns first, so getColumn(...) + 1 below
						// is each cell's old column. The copies run from the leftmost cell, so
						// every source is read before it is overwritten: a piece in columns 4, 5
						// and 6 ends in 3, 4 and 5, and column 6 is cleared.
						stepBack(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i1)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i3)];

						// startColumn still holds i3's column from before the move, the cell this
						// move leaves empty.
						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i3));
					}
					break check;
				}

				// In state 2 the checks start from i3, so the copies run i3, i2, i1 to keep
				// sources intact.
				if (!tileMover.vertical && tileMover.state == 2) {
					if (puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i2)] == -1) {
						if (puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i2) - 1] != -1
								&& puzzleBoard.ys[i1] != gridLayout.rowY[puzzleBoard.getRow(i2)]) {
							break check;
						}
						stepBack(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i3)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i1)];

						// After the move, getColumn(i1) + 1 is i1's old column, the vacated cell.
						puzzleBoard.clearCell(puzzleBoard.getColumn(i1) + 1, puzzleBoard.getRow(i1));
					}
					break check;
				}

				// Vertical piece: the three cells share a column, so getColumn(i2) - 1 is the
				// target column for every row.
				if (tileMover.vertical
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i1)] == -1
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i2)] == -1
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i3)] == -1) {
					// Each state needs its own space-or-colour condition.
					boolean pieceFits = tileMover.state == 1
							&& (puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i3) - 1] == -1
									|| puzzleBoard.ys[i3] == gridLayout.rowY[puzzleBoard.getRow(i3)])
							|| tileMover.state == 3
							&& (puzzleBoard.grid[puzzleBoard.getColumn(i1) - 1][puzzleBoard.getRow(i1) - 1] == -1
									|| puzzleBoard.ys[i1] == gridLayout.rowY[puzzleBoard.getRow(i1)]);
					if (pieceFits) {
						// Each row moves on its own, so copy order does not matter here, and all
						// three old cells in startColumn are cleared.
						stepBack(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i3)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i1)];

						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i1));
						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i2));
						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i3));
					}
				}
			}
		}
		swipeLeft = false;
	}

	// Moves the piece one column to the right when the target cells allow it.
	private void trySwipeForward(int i1, int i2, int i3) {
		// Read before the move. In state 0, i1 is the trailing cell when moving right, so this is
		// the column that ends up empty.
		int startColumn = puzzleBoard.getColumn(i1);
		check: {
			// Both outer cells must be in column 8 or lower, so every column + 1 index below is at
			// most 9.
			if (puzzleBoard.getColumn(i3) <= 8 && puzzleBoard.getColumn(i1) <= 8) {
				if (!tileMover.vertical && tileMover.state == 0 && puzzleBoard.getRow(i2) != 13) {
					if (puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i2)] == -1) {
						if (puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i2) - 1] != -1
								&& puzzleBoard.ys[i1] != gridLayout.rowY[puzzleBoard.getRow(i1)]) {
							break check;
						}
						// Copies run i3, i2, i1, so each destination on the right is written
						// before it is read as a source: columns 4, 5 and 6 become 5, 6 and 7, and
						// column 4 is cleared.
						stepForward(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i3)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) - 1][puzzleBoard.getRow(i1)];

						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i3));
					}
					break check;
				}

				// In state 2 the leading cell is i1, so the copies start from i1.
				if (!tileMover.vertical && tileMover.state == 2) {
					if (puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i2)] == -1) {
						if (puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i2) - 1] != -1
								&& puzzleBoard.ys[i2] != gridLayout.rowY[puzzleBoard.getRow(i3)]) {
							break check;
						}
						stepForward(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) - 1][puzzleBoard.getRow(i1)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i3)];

						// After the move, getColumn(i3) - 1 is i3's old column.
						puzzleBoard.clearCell(puzzleBoard.getColumn(i3) - 1, puzzleBoard.getRow(i1));
					}
					break check;
				}

				if (tileMover.vertical
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i1)] == -1
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i2)] == -1
						&& puzzleBoard.grid[puzzleBoard.getColumn(i2) + 1][puzzleBoard.getRow(i3)] == -1) {
					// Each state needs its own space-or-colour condition, as on the left.
					boolean pieceFits = tileMover.state == 1
							&& (puzzleBoard.grid[puzzleBoard.getColumn(i3) + 1][puzzleBoard.getRow(i3) - 1] == -1
									|| puzzleBoard.ys[i3] == gridLayout.rowY[puzzleBoard.getRow(i3)])
							|| tileMover.state == 3
							&& (puzzleBoard.grid[puzzleBoard.getColumn(i1) + 1][puzzleBoard.getRow(i1) - 1] == -1
									|| puzzleBoard.ys[i1] == gridLayout.rowY[puzzleBoard.getRow(i1)]);
					if (pieceFits) {
						stepForward(i1, i2, i3);

						// behind-the-scenes board
						puzzleBoard.grid[puzzleBoard.getColumn(i3)][puzzleBoard.getRow(i3)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i3) - 1][puzzleBoard.getRow(i3)];
						puzzleBoard.grid[puzzleBoard.getColumn(i2)][puzzleBoard.getRow(i2)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i2) - 1][puzzleBoard.getRow(i2)];
						puzzleBoard.grid[puzzleBoard.getColumn(i1)][puzzleBoard.getRow(i1)] =
								puzzleBoard.grid[puzzleBoard.getColumn(i1) - 1][puzzleBoard.getRow(i1)];

						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i1));
						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i2));
						puzzleBoard.clearCell(startColumn, puzzleBoard.getRow(i3));
					}
				}
			}
		}
		swipeRight = false;
	}

	/**
	 * Only the cells' column positions change here; the caller copies and clears grid contents
	 * afterwards.
	 */
	private void stepBack(int i1, int i2, int i3) {
		// moves the three cells of the piece one column to the left
		puzzleBoard.placeOnColumn(i1, puzzleBoard.getColumn(i1) - 1);
		puzzleBoard.placeOnColumn(i2, puzzleBoard.getColumn(i2) - 1);
		puzzleBoard.placeOnColumn(i3, puzzleBoard.getColumn(i3) - 1);
	}

	private void stepForward(int i1, int i2, int i3) {
		puzzleBoard.placeOnColumn(i1, puzzleBoard.getColumn(i1) + 1);
		puzzleBoard.placeOnColumn(i2, puzzleBoard.getColumn(i2) + 1);
		puzzleBoard.placeOnColumn(i3, puzzleBoard.getColumn(i3) + 1);
	}

	@Override
	public void update() {
		// While the tutorial is pending, game logic waits until it reports finished. Otherwise it
		// runs every tick.
		if (GameSettings.tutorialPending) {
			this.tutorial.update();
		}
		// tutorial.update() runs first, so isDone() reflects this tick.
		if (!GameSettings.tutorialPending || this.tutorial.isDone()) {
			this.scoreCounter.rollScoreDown();
			this.stopwatch.updateDisplay();
			// The displayed score is clamped to 0 before updateDigits, so the digits never show a
			// negative value.
			if (this.scoreCounter.mDisplayedScore <= 0) { this.scoreCounter.mDisplayedScore = 0; this.puzzleBoard.gameOver(); }
			this.scoreCounter.updateDigits();
			this.monsterBatch.update();
			this.puzzleBoard.updateTicks();
			this.puzzleBoard.spawnPiece();
			this.puzzleBoard.resolveMatches();
			this.backdrop.advance();
			this.scoreCounter.mLaidOutScore = this.scoreCounter.mDisplayedScore;

			// Cells are read after spawnPiece and resolveMatches, so they belong to the current
			// piece.
			int cell1 = this.tileMover.cells[0];
			int cell2 = this.tileMover.cells[1];
			int cell3 = this.tileMover.cells[2];

			// At most one input acts per tick; flags lower in the chain wait for a later tick.
			// Horizontal swipes are skipped while locked[cell1] is true, which a downward swipe
			// sets.
			if (swipeRight && !this.puzzleBoard.locked[cell1]) {
				this.trySwipeForward(cell1, cell2, cell3);
				this.puzzleBoard.resetSpeeds();
			} else if (swipeLeft && !this.puzzleBoard.locked[cell1]) {
				this.trySwipeBack(cell1, cell2, cell3);
				this.puzzleBoard.resetSpeeds();
			} else if (swipeDown) {
				this.puzzleBoard.boostFall(cell1);
				this.puzzleBoard.boostFall(cell2);
				this.puzzleBoard.boostFall(cell3);
				this.puzzleBoard.locked[cell1] = true;
				swipeDown = false;
			} else if (tapConfirmed) {
				tapConfirmed = false;
				this.tileMover.rotate();
			} else if (longPressReady) {
				longPressReady = false;
				this.puzzleBoard.setFastSpeed();
			} else if (pendingSettle) {
				pendingSettle = false;
				this.puzzleBoard.resetSpeeds();
			}

			// The pause button is checked after input and before updatePiece, and it switches the
			// engine to the paused state.
			if (this.actionButton.isClicked()) {
				this.actionButton.setClicked(false);
				GameSettings.paused = true;
				this.game.switchState(GameEngine.STATE_PAUSED);
			}
			this.puzzleBoard.updatePiece();
		}
		// Runs on every tick, even while the tutorial holds back the game logic.
		this.achievementTracker.checkScoreMilestones();
	}

	@Override
	public void render(float frameFraction) {
		// Background pass draws back to front, so topBounds covers fullBounds and fullBounds
		// covers the grid.
		GlRenderer.beginBackgroundPass();
		this.backdrop.draw(0, 0, this.game.viewMatrix);
		this.gridLayout2.drawSprites(this.gridLayout2.xs, this.gridLayout2.ys, this.game.viewMatrix);
		// This y matches fullBounds.topY set in the constructor.
		this.fullBounds.draw(0, this.topBounds.height - this.fullBounds.height, this.game.viewMatrix);
		this.topBounds.draw(0, 0, this.game.viewMatrix);
		// Sprites drawn with frameFraction are blended between their snapshot and their current
		// position.
		GlRenderer.beginSpritePass();
		this.itemSprite.drawInterpolated(this.itemSprite.xs, this.itemSprite.ys, this.game.viewMatrix, frameFraction);
		this.puzzleBoard.drawBlended(this.puzzleBoard.xs, this.game.viewMatrix, frameFraction);
		this.levelSprite.drawFrame(this.levelSprite.xs, this.levelSprite.ys, this.game.viewMatrix);
		this.monsterBatch.drawInterpolated(this.monsterBatch.xs, this.monsterBatch.ys, this.game.viewMatrix, frameFraction);
		this.gridBoard.drawFrame(this.gridBoard.xs, this.gridBoard.ys, this.game.viewMatrix);
		this.stopwatch.drawFrame(this.stopwatch.xs, this.stopwatch.ys, this.game.viewMatrix);
		this.actionButton.drawFrame(this.actionButton.xs, this.actionButton.ys, this.game.viewMatrix);

		// The tutorial is drawn last, over the board, before the flush.
		if (GameSettings.tutorialPending) this.tutorial.render(frameFraction);
		GlRenderer.flush();
	}

	@Override
	public void snapshotTargets() {
		// Only the three drawers that interpolate with frameFraction are snapshotted.
		this.puzzleBoard.snapshotTargets();
		this.itemSprite.snapshotTargets();
		this.monsterBatch.snapshotTargets();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		motionAction = ev.getActionMasked();
		// Tutorial down and up actions cancel any swipe. They also cancel a pending long press, or else
		// request a speed reset.
		if (GameSettings.tutorialPending && this.tutorial.onTouchEvent(ev)) {
			int menuAction = this.tutorial.action;
			if (menuAction == MotionEvent.ACTION_DOWN || menuAction == MotionEvent.ACTION_UP) {
				swipeLeft = false;
				swipeRight = false;
				if (!this.puzzleBoard.isAtFastSpeed() && !longPressReady) {
					mainHandler.removeCallbacks(longPressTask);
				} else {
					pendingSettle = true;
					mainHandler.removeCallbacks(longPressTask);
				}
				// Returning here skips board handling for this event. Other tutorial actions fall
				// through to the board code.
				return false;
			}
		}

		// Only touches below baseY (topBounds.height) count as board gestures.
		if (ev.getY() > baseY) {
			switch (motionAction)
			{
				// Both reference points reset to the press, and the long-press task is queued; it
				// fires unless a swipe, drop or release removes it first.
				case MotionEvent.ACTION_DOWN: {
					lastX = ev.getX();
					lastY = ev.getY();
					downX = ev.getX();
					downY = ev.getY();
					touchActive = true;
					tapCandidate = true;
					this.actionButton.onTouchDown(ev.getX(), ev.getY());
					mainHandler.postDelayed(longPressTask, 250);
				} break;
				case MotionEvent.ACTION_MOVE: {
					if (touchActive) {
						// Horizontal tests come first, so a diagonal drag past both thresholds
						// counts as horizontal. With threshold 101 and lastX 200, a move to 310
						// sets swipeRight and lastX becomes 310.
						if (ev.getX() > lastX + swipeThreshold) {
							swipeRight = true;
							tapCandidate = false;
							lastX = ev.getX();
							lastY = ev.getY();
							mainHandler.removeCallbacks(longPressTask);
						} else if (ev.getX() < lastX - swipeThreshold) {
							swipeLeft = true;
							tapCandidate = false;
							lastX = ev.getX();
							lastY = ev.getY();
							mainHandler.removeCallbacks(longPressTask);
						} else if (ev.getY() > lastY + dropThreshold) {
							swipeDown = true;
							tapCandidate = false;
							touchActive = false;
							lastY = ev.getY();
							mainHandler.removeCallbacks(longPressTask);
						}
					}
				} break;
				case MotionEvent.ACTION_UP: {
					// A release over the action button skips tap detection but still runs the
					// long-press cleanup below.
					if (!this.actionButton.onTouchUp(ev.getX(), ev.getY())) {
						// A tap is a release within swipeThreshold of the down point on both axes,
						// with no swipe in between. It rotates only when the board is not at the
						// fast speed.
						if (tapCandidate) {
							// Bounds are strict: with downX 500 and threshold 101, x must lie in
							// the open range (399, 601), and the same holds for y around downY.
							if (ev.getX() < downX + swipeThreshold && ev.getX() > downX - swipeThreshold &&
									ev.getY() < downY + swipeThreshold && ev.getY() > downY - swipeThreshold) {
								if (!this.puzzleBoard.isAtFastSpeed()) {
									tapConfirmed = true;
								}
							}
						}
					}
					// Same as the menu path: the timer is cancelled, and if the board is at the fast
					// speed or a long press has fired, a speed reset is queued too.
					if (!this.puzzleBoard.isAtFastSpeed() && !longPressReady) {
						mainHandler.removeCallbacks(longPressTask);
					} else {
						pendingSettle = true;
						mainHandler.removeCallbacks(longPressTask);
					}
				} break;
			}
		}

		// Events are never reported as consumed.
		return false;
	}

	/**
	 * scaleHeight scales against screen height on a 2560 base, and scaleWidth scales against
	 * screen width on a 1600 base.
	 */
	int scaleHeight(int x) {
		// The float division keeps the fraction and the cast truncates; for example, 300 on a
		// 1920-pixel-high screen gives 225.
		return (int)(this.game.game.screenHeight*(x / 2560f));
	}

	int scaleWidth(int x) {
		return (int)(this.game.game.screenWidth*(x / 1600f));
	}

	void resumeStopwatch() {
		// State 3 is set by resetGame when no tutorial is pending.
		if (this.stopwatch.parent.matchBoardScene.state == 3) this.stopwatch.resumeTiming();
	}

	public void resetGame() {
		// On the first call this only sets rushIntroSeen. Later calls also copy the next three deck
		// items into the preview.
		this.game.resetScoreFlags();

		AchievementTracker.tapCount = 0;
		if (MatchBoardScene.rushIntroSeen) {
			this.itemSprite.states[0] = this.monsterDeck.draw(0);
			this.itemSprite.states[1] = this.monsterDeck.draw(1);
			this.itemSprite.states[2] = this.monsterDeck.draw(2);
		} else {
			MatchBoardScene.rushIntroSeen = true;
		}

		// Each game starts at 99, and update() ends the game when the displayed score reaches 0.
		this.scoreCounter.mDisplayedScore = 99;
		this.scoreCounter.updateDigits();
		// Slots 7 to 10 are hidden and slots 11 and 12 are shown for a new game.
		this.gridBoard.active[7] = false;
		this.gridBoard.active[8] = false;
		this.gridBoard.active[10] = false;
		this.gridBoard.active[9] = false;
		this.gridBoard.active[11] = true;
		this.gridBoard.active[12] = true;

		this.stopwatch.resetTiming(); this.stopwatch.startTiming();
		// With no tutorial pending, state becomes 3, so resumeStopwatch() restarts it after a pause.
		if (GameSettings.tutorialPending) this.tutorial.onStart(); else this.stopwatch.parent.matchBoardScene.state = 3;
		// Cleared so a long press or speed reset from the previous game cannot act on the first
		// tick.
		longPressReady = false;
		pendingSettle = false;
	}
}
