package com.lanvevan.movenmatch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import game.engine.util.GlRenderer;

/**
 * Turns gestures in the area below screenHeight into flags; the next update() acts on them, so
 * touch callbacks never move tiles themselves.
 */
class BoardTouchController implements GameLoop {
	private float downX = 0;
	private float downY = 0;
	private ItemSprite sprite;
	private MonsterDeck counter;
	private GridBoard scene;
	private ScoreCounter timer;
	private MonsterSpriteBatch layer;
	private TileMover selector;
	private LevelSprite hintLayer;
	private GridLayout animations;
	private SavedStateSprite hud;
	private GlSprite ground;
	private GlSprite bottomBar;
	private Stopwatch panel;
	private TouchHandler menuState;
	private AchievementTracker audio;
	private ActionButton cursor;
	private GridLayout2 hints;
	private PuzzleBoard board;
	private GameEngine activity;
	private int screenHeight;

	private int motionAction;

	private final Handler mainHandler;

	private boolean pendingSettle;

	private boolean swipeLeft;

	private boolean swipeRight;

	private boolean touchActive;

	private boolean tapCandidate;

	private boolean tapConfirmed;

	private boolean longPressReady;

	private float lastX;

	private float lastY;

	private boolean pendingRelease;

	private int swipeThreshold;

	private int dropThreshold;

	private Runnable longPressTask;

	BoardTouchController(final GameEngine activity, GameScene context) {
		this.longPressReady = false;
		this.pendingSettle = false;
		this.lastX = 0.0f;
		this.lastY = 0.0f;
		this.activity = activity;
		this.board = context.puzzleBoard;
		this.sprite = context.itemSprite;
		this.counter = context.monsterDeck;
		this.scene = context.gridBoard;
		this.timer = context.scoreCounter;
		this.layer = context.monsterBatch;
		this.selector = this.board.tileMover;
		this.hintLayer = context.levelSprite;
		this.animations = context.gridLayout;
		this.hud = context.backdrop;
		this.ground = context.topBounds;
		this.bottomBar = context.fullBounds;
		this.panel = context.stopwatch;
		this.menuState = activity.touchHandler;
		this.audio = context.achievementTracker;
		this.cursor = context.actionButton;
		this.hints = context.gridLayout2;

		this.screenHeight = ground.height;

		// Bound to the main looper, so longPressTask runs on the main thread and removeCallbacks
		// can cancel it before it fires.
		this.mainHandler = new Handler(Looper.getMainLooper());
		// Fires 250 ms after a press unless a swipe, drop or release cancels it first.
		this.longPressTask = new Runnable() {
			@Override
			public void run() {
				longPressReady = true;
			}
		};
		// Uses the same y offset that render() uses for bottomBar.
		this.bottomBar.centerX = this.ground.height - this.bottomBar.height;
		this.cursor.ys[0] = activity.viewHeight - this.cursor.offsetY[0];
		// Worked example: a screen 800 wide gives 800 * 150 / 1600 = 75 px. A screen 1280 high
		// gives a dropThreshold of 1280 * 300 / 2560 = 150 px.
		this.swipeThreshold = this.scaleHeight(150);
		this.dropThreshold = this.scaleWidth(300);
	}

	// Moves the piece one column to the left when the target cells allow it.
	private void trySwipeBack(int column1, int column2, int i) {
		// Read before stepBack shifts the cells, so the clearCell calls below get the column from
		// before the move.
		int startColumn = board.getColumn(i);
		check: {
			// Requiring column 2 or more keeps every column - 1 index below at 1 or above.
			if (board.getColumn(column1) >= 2 && board.getColumn(i) >= 2) {
				if (!selector.vertical && selector.state == 0 && board.getRow(column2) != 13) {
					// -1 marks an empty grid cell.
					if (board.grid[board.columnOfTile[column1] - 1][board.getRow(column2)] == -1) {
						// The move is refused when the cell at row - 1 is taken and the tile value
						// does not equal the row's rowY entry.
						if (board.grid[board.getColumn(column1) - 1][board.getRow(column2) - 1] != -1
								&& board.ys[column1] != animations.rowY[board.getRow(column1)]) {
							break check;
						}
						// This must run before the grid copies. Once getColumn returns the new
						// column, column + 1 is the old position being copied from.
						stepBack(column1, column2, i);

						// behind-the-scenes board
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) + 1][board.getRow(column1)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) + 1][board.getRow(column2)];
						board.grid[board.getColumn(i)][board.getRow(i)] =
								board.grid[board.getColumn(i) + 1][board.getRow(i)];

						board.clearCell(startColumn, board.getRow(i));
					}
					break check;
				}

				if (!selector.vertical && selector.state == 2) {
					if (board.grid[board.getColumn(i) - 1][board.getRow(column2)] == -1) {
						if (board.grid[board.getColumn(i) - 1][board.getRow(column2) - 1] != -1
								&& board.ys[column1] != animations.rowY[board.getRow(column2)]) {
							break check;
						}
						stepBack(column1, column2, i);

						// behind-the-scenes board
						board.grid[board.getColumn(i)][board.getRow(i)] =
								board.grid[board.getColumn(i) + 1][board.getRow(i)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) + 1][board.getRow(column2)];
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) + 1][board.getRow(column1)];

						board.clearCell(board.getColumn(column1) + 1, board.getRow(column1));
					}
					break check;
				}

				if (selector.vertical
						&& board.grid[board.getColumn(column2) - 1][board.getRow(column1)] == -1
						&& board.grid[board.getColumn(column2) - 1][board.getRow(column2)] == -1
						&& board.grid[board.getColumn(column2) - 1][board.getRow(i)] == -1) {
					// Each state needs its own space-or-colour condition.
					boolean pieceFits = selector.state == 1
							&& (board.grid[board.getColumn(i) - 1][board.getRow(i) - 1] == -1
									|| board.ys[i] == animations.rowY[board.getRow(i)])
							|| selector.state == 3
							&& (board.grid[board.getColumn(column1) - 1][board.getRow(column1) - 1] == -1
									|| board.ys[column1] == animations.rowY[board.getRow(column1)]);
					if (pieceFits) {
						stepBack(column1, column2, i);

						// behind-the-scenes board
						board.grid[board.getColumn(i)][board.getRow(i)] =
								board.grid[board.getColumn(i) + 1][board.getRow(i)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) + 1][board.getRow(column2)];
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) + 1][board.getRow(column1)];

						board.clearCell(startColumn, board.getRow(column1));
						board.clearCell(startColumn, board.getRow(column2));
						board.clearCell(startColumn, board.getRow(i));
					}
				}
			}
		}
		// Cleared whether or not the move happened, so one swipe flag gives at most one step.
		swipeLeft = false;
	}

	// Moves the piece one column to the right when the target cells allow it.
	private void trySwipeForward(int column1, int column2, int j) {
		int startColumn = board.getColumn(column1);
		check: {
			// The mirror of the left check: 8 or less keeps column + 1 at 9 or less.
			if (board.getColumn(j) <= 8 && board.getColumn(column1) <= 8) {
				if (!selector.vertical && selector.state == 0 && board.getRow(column2) != 13) {
					if (board.grid[board.getColumn(j) + 1][board.getRow(column2)] == -1) {
						if (board.grid[board.getColumn(j) + 1][board.getRow(column2) - 1] != -1
								&& board.ys[column1] != animations.rowY[board.getRow(column1)]) {
							break check;
						}
						stepForward(column1, column2, j);

						// behind-the-scenes board
						board.grid[board.getColumn(j)][board.getRow(j)] =
								board.grid[board.getColumn(j) - 1][board.getRow(j)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) - 1][board.getRow(column2)];
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) - 1][board.getRow(column1)];

						board.clearCell(startColumn, board.getRow(j));
					}
					break check;
				}

				if (!selector.vertical && selector.state == 2) {
					if (board.grid[board.getColumn(column1) + 1][board.getRow(column2)] == -1) {
						if (board.grid[board.getColumn(column1) + 1][board.getRow(column2) - 1] != -1
								&& board.ys[column2] != animations.rowY[board.getRow(j)]) {
							break check;
						}
						stepForward(column1, column2, j);

						// behind-the-scenes board
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) - 1][board.getRow(column1)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) - 1][board.getRow(column2)];
						board.grid[board.getColumn(j)][board.getRow(j)] =
								board.grid[board.getColumn(j) - 1][board.getRow(j)];

						board.clearCell(board.getColumn(j) - 1, board.getRow(column1));
					}
					break check;
				}

				if (selector.vertical
						&& board.grid[board.getColumn(column2) + 1][board.getRow(column1)] == -1
						&& board.grid[board.getColumn(column2) + 1][board.getRow(column2)] == -1
						&& board.grid[board.getColumn(column2) + 1][board.getRow(j)] == -1) {
					// Each state needs its own space-or-colour condition, as on the left.
					boolean pieceFits = selector.state == 1
							&& (board.grid[board.getColumn(j) + 1][board.getRow(j) - 1] == -1
									|| board.ys[j] == animations.rowY[board.getRow(j)])
							|| selector.state == 3
							&& (board.grid[board.getColumn(column1) + 1][board.getRow(column1) - 1] == -1
									|| board.ys[column1] == animations.rowY[board.getRow(column1)]);
					if (pieceFits) {
						stepForward(column1, column2, j);

						// behind-the-scenes board
						board.grid[board.getColumn(j)][board.getRow(j)] =
								board.grid[board.getColumn(j) - 1][board.getRow(j)];
						board.grid[board.getColumn(column2)][board.getRow(column2)] =
								board.grid[board.getColumn(column2) - 1][board.getRow(column2)];
						board.grid[board.getColumn(column1)][board.getRow(column1)] =
								board.grid[board.getColumn(column1) - 1][board.getRow(column1)];

						board.clearCell(startColumn, board.getRow(column1));
						board.clearCell(startColumn, board.getRow(column2));
						board.clearCell(startColumn, board.getRow(j));
					}
				}
			}
		}
		swipeRight = false;
	}

	private void stepBack(int c, int c2, int cj) {
		// moves the three cells of the piece one column to the left
		board.placeOnColumn(c, board.getColumn(c) - 1);
		board.placeOnColumn(c2, board.getColumn(c2) - 1);
		board.placeOnColumn(cj, board.getColumn(cj) - 1);
	}

	private void stepForward(int c, int c2, int cj) {
		board.placeOnColumn(c, board.getColumn(c) + 1);
		board.placeOnColumn(c2, board.getColumn(c2) + 1);
		board.placeOnColumn(cj, board.getColumn(cj) + 1);
	}

	@Override
	public void update() {
		// With sound enabled, game logic waits until menuState reports finished. With sound off,
		// it runs every tick.
		if (GameSettings.tutorialPending) {
			this.menuState.update();
		}
		if (!GameSettings.tutorialPending || this.menuState.isDone()) {
			this.timer.rollScoreDown();
			this.panel.updateDisplay();
			// The score is clamped at 0, and gameOver() is called on every tick while it stays
			// there.
			if (this.timer.mDisplayedScore <= 0) { this.timer.mDisplayedScore = 0; this.board.gameOver(); }
			this.timer.updateDigits();
			this.layer.update();
			this.board.updateTicks();
			this.board.spawnPiece();
			this.board.resolveMatches();
			this.hud.advance();
			this.timer.mScitedOnceThisSession = this.timer.mDisplayedScore;

			// These are the three cell indices of the active piece.
			int x_column = this.selector.cells[0];
			int y_column = this.selector.cells[1];
			int z_column = this.selector.cells[2];

			// Only one input is handled per update, in this order: right, left, drop, tap, long
			// press, settle. Lower flags stay set for later ticks. A locked first cell blocks both
			// swipes.
			if (swipeRight && !this.board.locked[x_column]) {
				this.trySwipeForward(x_column, y_column, z_column);
				this.board.resetSpeeds();
			} else if (swipeLeft && !this.board.locked[x_column]) {
				this.trySwipeBack(x_column, y_column, z_column);
				this.board.resetSpeeds();
			} else if (pendingRelease) {
				this.board.boostFall(x_column);
				this.board.boostFall(y_column);
				this.board.boostFall(z_column);
				// Once dropped, locking the first cell stops further swipes for this piece.
				this.board.locked[x_column] = true;
				pendingRelease = false;
			} else if (tapConfirmed) {
				tapConfirmed = false;
				this.selector.rotate();
			} else if (longPressReady) {
				longPressReady = false;
				this.board.setFastSpeed();
			} else if (pendingSettle) {
				pendingSettle = false;
				this.board.resetSpeeds();
			}

			if (this.cursor.isClicked()) {
				this.cursor.setClicked(false);
				GameSettings.paused = true;
				this.activity.switchState(GameEngine.STATE_PAUSED);
			}
			// This runs after input so the swap sees this tick's moves.
			this.board.updatePiece();
		}
		// This runs even while the menu is still unfinished.
		this.audio.checkScoreMilestones();
	}

	@Override
	public void render(float frameFraction) {
		// Static layers are batched here. Animated layers draw afterwards, and the menu overlay
		// draws last so it stays on top.
		GlRenderer.beginBackgroundPass();
		this.hud.draw(0, 0, this.activity.viewMatrix);
		this.hints.drawSprites(this.hints.xs, this.hints.ys, this.activity.viewMatrix);
		this.bottomBar.draw(0, this.ground.height - this.bottomBar.height, this.activity.viewMatrix);
		this.ground.draw(0, 0, this.activity.viewMatrix);
		GlRenderer.beginSpritePass();
		this.sprite.drawInterpolated(this.sprite.xs, this.sprite.ys, this.activity.viewMatrix, frameFraction);
		this.board.drawBlended(this.board.xs, this.activity.viewMatrix, frameFraction);
		this.hintLayer.drawFrame(this.hintLayer.xs, this.hintLayer.ys, this.activity.viewMatrix);
		this.layer.drawInterpolated(this.layer.xs, this.layer.ys, this.activity.viewMatrix, frameFraction);
		this.scene.drawFrame(this.scene.xs, this.scene.ys, this.activity.viewMatrix);
		this.panel.drawFrame(this.panel.xs, this.panel.ys, this.activity.viewMatrix);
		this.cursor.drawFrame(this.cursor.xs, this.cursor.ys, this.activity.viewMatrix);

		if (GameSettings.tutorialPending) this.menuState.render(frameFraction);
		GlRenderer.flush();
	}

	@Override
	public void snapshotTargets() {
		this.board.snapshotTargets();
		this.sprite.snapshotTargets();
		this.layer.snapshotTargets();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		motionAction = ev.getActionMasked();
		// Menu actions 0 and 1 cancel any swipe. They also cancel a pending long press, or else
		// request a speed reset.
		if (GameSettings.tutorialPending && this.menuState.onTouchEvent(ev)) {
			int menuAction = this.menuState.action;
			if (menuAction == 0 || menuAction == 1) {
				swipeLeft = false;
				swipeRight = false;
				if (!this.board.isAtFastSpeed() && !longPressReady) {
					mainHandler.removeCallbacks(longPressTask);
				} else {
					pendingSettle = true;
					mainHandler.removeCallbacks(longPressTask);
				}
				// onTouch always returns false.
				return false;
			}
		}

		// Only touches below screenHeight (ground.height) count as board gestures.
		if (ev.getY() > screenHeight) {
			switch (motionAction)
			{
				case MotionEvent.ACTION_DOWN: {
					lastX = ev.getX();
					lastY = ev.getY();
					downX = ev.getX();
					downY = ev.getY();
					touchActive = true;
					tapCandidate = true;
					this.cursor.onTouchDown(ev.getX(), ev.getY());
					mainHandler.postDelayed(longPressTask, 250);
				} break;
				case MotionEvent.ACTION_MOVE: {
					if (touchActive) {
						// lastX moves to the finger after each step, so a long drag asks for one
						// step per threshold distance. Steps between two updates merge into one
						// flag.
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
							// A downward drag of dropThreshold ends the gesture. Later moves are
							// ignored until the next ACTION_DOWN.
							pendingRelease = true;
							tapCandidate = false;
							touchActive = false;
							lastY = ev.getY();
							mainHandler.removeCallbacks(longPressTask);
						}
					}
				} break;
				case MotionEvent.ACTION_UP: {
					if (!this.cursor.onTouchUp(ev.getX(), ev.getY())) {
						// A tap is a release within swipeThreshold of the down point on both axes,
						// with no swipe in between. It rotates only when the board is not at the
						// fast speed.
						if (tapCandidate) {
							if (ev.getX() < downX + swipeThreshold && ev.getX() > downX - swipeThreshold &&
									ev.getY() < downY + swipeThreshold && ev.getY() > downY - swipeThreshold) {
								if (!this.board.isAtFastSpeed()) {
									tapConfirmed = true;
								}
							}
						}
					}
					// Same as the menu path: the timer is cancelled, and if the board is at the fast
					// speed or a long press has fired, a speed reset is queued too.
					if (!this.board.isAtFastSpeed() && !longPressReady) {
						mainHandler.removeCallbacks(longPressTask);
					} else {
						pendingSettle = true;
						mainHandler.removeCallbacks(longPressTask);
					}
				} break;
			}
		}

		return false;
	}

	/**
	 * scaleWidth scales against screen height on a 2560 base, and scaleHeight scales against
	 * screen width on a 1600 base.
	 */
	int scaleWidth(int x) {
		return (int)(this.activity.game.screenHeight*(x/(float)2560));
	}

	int scaleHeight(int x) {
		return (int)(this.activity.game.screenWidth*(x/(float)1600));
	}

	void checkPendingAction() {
		if (this.panel.parent.matchBoardScene.state == 3) this.panel.pauseTiming();
	}

	public void resetGame() {
		// On the first call this only sets musicEnabled. Later calls also copy the next three deck
		// items into the preview.
		this.activity.resetScoreFlags();

		AchievementTracker.tapCount = 0;
		if (MatchBoardScene.musicEnabled) {
			this.sprite.states[0] = this.counter.draw(0);
			this.sprite.states[1] = this.counter.draw(1);
			this.sprite.states[2] = this.counter.draw(2);
		} else {
			MatchBoardScene.musicEnabled = true;
		}

		this.timer.mDisplayedScore = 99;
		this.timer.updateDigits();
		this.scene.active[7] = false;
		this.scene.active[8] = false;
		this.scene.active[10] = false;
		this.scene.active[9] = false;
		this.scene.active[11] = true;
		this.scene.active[12] = true;

		this.panel.resetTiming(); this.panel.startTiming();
		// With sound off, state becomes 3, so checkPendingAction() restarts the panel after a pause.
		if (GameSettings.tutorialPending) this.menuState.onStart(); else this.panel.parent.matchBoardScene.state = 3;
		longPressReady = false;
		pendingSettle = false;
	}
}
