/*
 * Turns touch input into moves of the falling three-tile piece and runs the per-tick game update
 * and the draw pass. onTouchEvent only sets flags (swipeLeft, swipeRight, swipeDown, tapPending,
 * longPressed, releasePending), and update acts on at most one of them each tick, in a fixed
 * priority order, before advancing the board. Long presses come from a Runnable posted on a
 * main-looper Handler; it sets longPressed after 250 ms unless a swipe or release removes it
 * first. render draws with the interpolation alpha, and snapshotTargets captures the objects that
 * use it. The constructor copies most object references from the scene, and reset prepares them
 * for a new round.
 */
package com.lanvevan.movenmatch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import game.engine.util.GlRenderer;

class GameController implements GameLoop {
    private PuzzleBoard puzzleBoard;
    private GameEngine game;
    private ItemSprite itemSprite;
    private MonsterDeck monsterDeck;
    private GridBoard gridBoard;
    private ScoreCounter scoreCounter;
    private SlotAnimator slotAnimator;
    private MonsterSpriteBatch monsterBatch;
    private BouncingSprite bouncingSprite;
    private GridLayout gridLayout;
    private TileMover tileMover;
    private LevelSprite levelSprite;
    private GlSprite topBounds;

    /**
     * Set by a release that passes the tap test in onTouchEvent; update clears it and rotates the
     * piece once.
     */
    boolean tapPending;
    private GlSprite fullBounds;
    private ActionButton actionButton;
    private SavedStateSprite backdrop;
    private GridLayout2 gridLayout2;
    private TouchHandler tutorial;
    private AchievementTracker achievementTracker;

    /**
     * Minimum finger travel, in screen pixels, for a sideways or downward swipe; the constructor
     * scales them from a 1600 by 2560 reference screen.
     */
    private int horizontalSlop, verticalSlop;
    /**
     * Reference point for swipe detection. It moves to the current touch after each detected
     * swipe, so one long drag can produce a new swipe every slop distance.
     */
    private float lastX = 0, lastY = 0;
    private boolean tapCandidate;

    /**
     * Masked action of the latest event; within this class only onTouchEvent reads it.
     */
    private int action;

    /**
     * True from ACTION_DOWN until a downward swipe. While false, ACTION_MOVE is ignored, so one
     * gesture gives at most one downward swipe.
     */
    private boolean dragging;
    /**
     * Point of the last ACTION_DOWN. Unlike lastX and lastY it does not move during the gesture,
     * so the tap test on release measures from here.
     */
    private float downX,downY;
    private final Handler handler;
    private Runnable longPressRunnable;
    /**
     * Set by longPressRunnable on the main looper; update turns it into setFastSpeed and clears
     * it.
     */
    private boolean longPressed = false;
    /**
     * Queued on a release that follows a long press or happens at fast speed, so update calls
     * resetSpeeds.
     */
    private boolean releasePending = false;
    /**
     * Touches with y at or below this value, the height of topBounds, never reach the board.
     */
    private int baseY;
    /**
     * Pending gestures that update consumes. They are booleans, so several swipes in one direction
     * before the next tick collapse into one.
     */
    private boolean swipeLeft,swipeRight,swipeDown;


    GameController(GameEngine game, GameScene model) {
        this.game = game;
        this.puzzleBoard = model.puzzleBoard;
        this.itemSprite = model.itemSprite;
        this.monsterDeck = model.monsterDeck;
        this.gridBoard = model.gridBoard;
        this.scoreCounter = model.scoreCounter;
        this.slotAnimator = model.slotAnimator;
        this.monsterBatch = model.monsterBatch;
        this.bouncingSprite = model.bouncingSprite;
        this.tileMover = puzzleBoard.tileMover;
        this.levelSprite = model.levelSprite;
        this.gridLayout = model.gridLayout;
        this.backdrop = model.backdrop;
        this.topBounds = model.topBounds;
        this.fullBounds = model.fullBounds;
        this.tutorial = game.touchHandler;
        this.achievementTracker = model.achievementTracker;
        this.actionButton = model.actionButton;
        this.gridLayout2 = model.gridLayout2;
        baseY = topBounds.height;
        // Every cancel path passes this same runnable instance to removeCallbacks, so it must not
        // be replaced after construction.
        handler = new Handler(Looper.getMainLooper());
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
            }
        };
        // Sets topY so that topY plus the height of fullBounds equals the height of topBounds, the
        // same y as baseY.
        fullBounds.topY = topBounds.height - fullBounds.height;
        // Places the action button's first frame so its bottom edge meets the bottom of the view.
        actionButton.ys[0] = game.viewHeight - actionButton.drawHeights[0];
        // Example: on a 1080 by 1920 screen, 150 becomes 101 pixels and 250 becomes 187.
        horizontalSlop = toScreenX(150);
        verticalSlop = toScreenY(250);
    }

    // Moves the three tiles one column down; the flag is only cleared when none of them is cleared
    private void tryShiftLeft(int i1, int i2, int i3) {
        // If any tile is cleared, nothing happens and swipeLeft stays set, so update calls this
        // again on a later tick.
        if (!this.puzzleBoard.cleared[i1] && !this.puzzleBoard.cleared[i2] && !this.puzzleBoard.cleared[i3]) {
            // Read before stepBack changes the columns, so this is the old column of i3.
            int column = this.puzzleBoard.getColumn(i3);
            // A column of 2 or more keeps the destination column, column minus 1, at 1 or more.
            if (this.puzzleBoard.getColumn(i1) >= 2 && this.puzzleBoard.getColumn(i3) >= 2) {
                if (!this.tileMover.vertical && this.tileMover.state == 0 && this.puzzleBoard.getRow(i2) != 13) {
                    // tileMover.state decides which tile leads. In state 0, i1 leads, so the
                    // target cell is left of i1 on the row of i2. The cell in the row one less
                    // must also be empty, unless i1 rests exactly on its row's y.
                    if (this.puzzleBoard.grid[this.puzzleBoard.columnOfTile[i1] - 1][this.puzzleBoard.getRow(i2)] == -1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1) - 1][this.puzzleBoard.getRow(i2) - 1] == -1
                            || this.puzzleBoard.ys[i1] == gridLayout.rowY[this.puzzleBoard.getRow(i1)])) {
                        // After stepBack, getColumn reports the new columns, so each copy below
                        // reads a tile's value from one column to the right, which is its old
                        // cell.
                        stepBack(i1, i2, i3);
                        // The copies start at the leading end, so no source is overwritten before
                        // it is read. Example: with i1, i2 and i3 at columns 4, 5 and 6, they move
                        // to 3, 4 and 5 through grid[3]=grid[4], grid[4]=grid[5], grid[5]=grid[6],
                        // and then column 6 is cleared.
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard.getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) + 1][this.puzzleBoard.getRow(i1)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard.getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) + 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard.getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) + 1][this.puzzleBoard.getRow(i3)];
                        // In a horizontal shift, only the old cell of the trailing tile is left
                        // without a tile, so it is the only cell cleared.
                        this.puzzleBoard.clearCell(column,
                                this.puzzleBoard.getRow(i3));
                    }
                } else if (!this.tileMover.vertical && this.tileMover.state == 2) {
                    // In state 2, i3 leads instead, so the target cell is left of i3 and the
                    // copies start with i3.
                    if (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) - 1][this.puzzleBoard.getRow(i2)] == -1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) - 1][this.puzzleBoard.getRow(i2) - 1] == -1
                            || this.puzzleBoard.ys[i1] == gridLayout.rowY[this.puzzleBoard.getRow(i2)])) {
                        stepBack(i1, i2, i3);
                        // Example: with i3, i2 and i1 at columns 4, 5 and 6, grid[3]=grid[4] runs
                        // first, then grid[4]=grid[5], then grid[5]=grid[6].
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard
                                .getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) + 1][this.puzzleBoard.getRow(i3)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard
                                .getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) + 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard
                                .getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) + 1][this.puzzleBoard.getRow(i1)];
                        // After stepBack, the column of i1 plus one is its old column, which is
                        // now the empty right end.
                        this.puzzleBoard.clearCell(
                                this.puzzleBoard.getColumn(i1) + 1,
                                this.puzzleBoard.getRow(i1));
                    }
                } else if (this.tileMover.vertical) {
                    // When moves.vertical is set, the cells beside all three rows must be empty.
                    if (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) - 1][this.puzzleBoard.getRow(i1)] == -1
                            && this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) - 1][this.puzzleBoard.getRow(i2)] == -1
                            && this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) - 1][this.puzzleBoard.getRow(i3)] == -1
                            && ((this.tileMover.state == 1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) - 1][this.puzzleBoard.getRow(i3) - 1] == -1
                            || this.puzzleBoard.ys[i3] == gridLayout.rowY[this.puzzleBoard.getRow(i3)]))
                            || (this.tileMover.state == 3
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1) - 1][this.puzzleBoard.getRow(i1) - 1] == -1
                            || this.puzzleBoard.ys[i1] == gridLayout.rowY[this.puzzleBoard.getRow(i1)])))) {
                        // All three tiles share one column here, so each copy moves its own row's
                        // value one column over. The old column is then cleared on all three rows.
                        stepBack(i1, i2, i3);
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard
                                .getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) + 1][this.puzzleBoard.getRow(i3)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard
                                .getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) + 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard
                                .getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) + 1][this.puzzleBoard.getRow(i1)];
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i1));
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i2));
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i3));
                    }
                }
            }
            swipeLeft = false;
        }
    }

    // Moves the three tiles one column up; the flag is only cleared when none of them is cleared
    private void tryShiftRight(int i1, int i2, int i3) {
        if (!this.puzzleBoard.cleared[i1] && !this.puzzleBoard.cleared[i2] && !this.puzzleBoard.cleared[i3]) {
            // The column of i1 before the move. It is cleared on the row of i3 in state 0, and on
            // every row in the vertical case.
            int column = this.puzzleBoard.getColumn(i1);
            // Mirror of tryShiftLeft. Columns of 8 or less keep the destination column, column
            // plus 1, at 9 or less.
            if (this.puzzleBoard.getColumn(i3) <= 8 && this.puzzleBoard.getColumn(i1) <= 8) {
                if (!this.tileMover.vertical && this.tileMover.state == 0 && this.puzzleBoard.getRow(i2) != 13) {
                    // In state 0, i3 leads to the right, so the target cell is right of i3 and the
                    // copies start with i3.
                    if (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) + 1][this.puzzleBoard.getRow(i2)] == -1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) + 1][this.puzzleBoard.getRow(i2) - 1] == -1
                            || this.puzzleBoard.ys[i1] == gridLayout.rowY[this.puzzleBoard.getRow(i1)])) {
                        stepForward(i1, i2, i3);
                        // Example: tiles at columns 4, 5 and 6 move to 5, 6 and 7 through
                        // grid[7]=grid[6], grid[6]=grid[5], grid[5]=grid[4], and then column 4 is
                        // cleared.
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard
                                .getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) - 1][this.puzzleBoard.getRow(i3)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard
                                .getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) - 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard
                                .getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) - 1][this.puzzleBoard.getRow(i1)];
                        this.puzzleBoard.clearCell(column,
                                this.puzzleBoard.getRow(i3));
                    }
                } else if (!this.tileMover.vertical && this.tileMover.state == 2) {
                    // In state 2, i1 leads to the right, so the target cell is right of i1 and the
                    // copies start with i1.
                    if (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1) + 1][this.puzzleBoard.getRow(i2)] == -1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1) + 1][this.puzzleBoard.getRow(i2) - 1] == -1
                            || this.puzzleBoard.ys[i2] == gridLayout.rowY[this.puzzleBoard.getRow(i3)])) {
                        stepForward(i1, i2, i3);
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard
                                .getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) - 1][this.puzzleBoard.getRow(i1)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard
                                .getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) - 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard
                                .getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) - 1][this.puzzleBoard.getRow(i3)];
                        // After stepForward, the column of i3 minus one is its old column, which
                        // is now the empty left end.
                        this.puzzleBoard.clearCell(
                                this.puzzleBoard.getColumn(i3) - 1,
                                this.puzzleBoard.getRow(i1));
                    }
                } else if (this.tileMover.vertical) {
                    // For a vertical piece, the cells right of all three rows must be empty. State
                    // 1 then checks the row one less beside i3, and state 3 checks the row one
                    // less beside i1, unless that tile rests on its row's y.
                    if (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) + 1][this.puzzleBoard.getRow(i1)] == -1
                            && this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) + 1][this.puzzleBoard.getRow(i2)] == -1
                            && this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2) + 1][this.puzzleBoard.getRow(i3)] == -1
                            && ((this.tileMover.state == 1
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3) + 1][this.puzzleBoard.getRow(i3) - 1] == -1
                            || this.puzzleBoard.ys[i3] == gridLayout.rowY[this.puzzleBoard.getRow(i3)]))
                            || (this.tileMover.state == 3
                            && (this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1) + 1][this.puzzleBoard.getRow(i1) - 1] == -1
                            || this.puzzleBoard.ys[i1] == gridLayout.rowY[this.puzzleBoard.getRow(i1)])))) {
                        stepForward(i1, i2, i3);
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i3)][this.puzzleBoard
                                .getRow(i3)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i3) - 1][this.puzzleBoard.getRow(i3)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i2)][this.puzzleBoard
                                .getRow(i2)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i2) - 1][this.puzzleBoard.getRow(i2)];
                        this.puzzleBoard.grid[this.puzzleBoard.getColumn(i1)][this.puzzleBoard
                                .getRow(i1)] = this.puzzleBoard.grid[this.puzzleBoard
                                .getColumn(i1) - 1][this.puzzleBoard.getRow(i1)];
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i1));
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i2));
                        this.puzzleBoard.clearCell(column, this.puzzleBoard.getRow(i3));
                    }
                }
            }
            swipeRight = false;
        }
    }

    /**
     * The callers depend on getColumn reporting the new columns after this returns, because their
     * grid copies and clears index by it.
     */
    private void stepBack(int i1, int i2, int i3) {
        this.puzzleBoard.placeOnColumn(i1, this.puzzleBoard.getColumn(i1) - 1);
        this.puzzleBoard.placeOnColumn(i2, this.puzzleBoard.getColumn(i2) - 1);
        this.puzzleBoard.placeOnColumn(i3, this.puzzleBoard.getColumn(i3) - 1);
    }

    /**
     * Mirror of stepBack with column plus one; tryShiftRight calls it before its grid copies.
     */
    private void stepForward(int i1, int i2, int i3) {
        this.puzzleBoard.placeOnColumn(i1, this.puzzleBoard.getColumn(i1) + 1);
        this.puzzleBoard.placeOnColumn(i2, this.puzzleBoard.getColumn(i2) + 1);
        this.puzzleBoard.placeOnColumn(i3, this.puzzleBoard.getColumn(i3) + 1);
    }


    @Override
    public void update() {
        // While the tutorial is pending it updates first. The game itself advances only once
        // tutorial.isDone() is true, or when no tutorial is pending.
        if(GameSettings.tutorialPending) tutorial.update();
        if( !GameSettings.tutorialPending || tutorial.isDone()) {
            bouncingSprite.update();
            scoreCounter.rollScoreUp();
            scoreCounter.updateDigits();
            slotAnimator.updateAll();
            monsterBatch.update();

            // The board steps run in this order each tick (timers, spawning, then match
            // resolution), and all of them run before this tick's input is applied.
            puzzleBoard.updateTicks();


            puzzleBoard.spawnPiece();

            puzzleBoard.resolveMatches();

            backdrop.advance();

            // This runs after updateDigits, so on the next tick the two scores differ only if
            // mDisplayedScore changed in between.
            scoreCounter.mLaidOutScore = scoreCounter.mDisplayedScore;

            // The three tile indices of the current piece. locked[cell1] alone gates the sideways
            // moves of the whole piece.
            int cell1 = tileMover.cells[0];
            int cell2 = tileMover.cells[1];
            int cell3 = tileMover.cells[2];

            // The else-if chain applies at most one input per tick, in this order: right swipe,
            // left swipe, down swipe, tap, long press, release. Flags that are not reached stay
            // set for later ticks, and sideways swipes wait while cell1 is locked.
            if (swipeRight && !puzzleBoard.locked[cell1]) {
                tryShiftRight(cell1, cell2, cell3);
                // resetSpeeds runs after every sideways attempt, including one that the checks
                // refuse.
                puzzleBoard.resetSpeeds();
            } else if (swipeLeft && !puzzleBoard.locked[cell1]) {
                tryShiftLeft(cell1, cell2, cell3);
                puzzleBoard.resetSpeeds();
            } else if(swipeDown){
                // A down swipe boosts all three tiles, locks cell1 and zeroes its delay and the
                // wait ticks. While locked[cell1] stays true, the sideways branches are skipped.
                puzzleBoard.boostFall(cell1);
                puzzleBoard.boostFall(cell2);
                puzzleBoard.boostFall(cell3);

                puzzleBoard.locked[cell1] = true;
                puzzleBoard.delayTicks[cell1] = 0;
                puzzleBoard.waitTicks = 0;
                swipeDown =false;

            } else if(tapPending){
                tapPending = false;
                tileMover.rotate();
            }else if(longPressed){
                longPressed = false;
                puzzleBoard.setFastSpeed();
            }else if(releasePending){
                releasePending = false;
                puzzleBoard.resetSpeeds();
            }

            // The pause button is checked every tick, apart from the flag chain. Its click flag is
            // cleared before the state switch, so the same click does not pause again.
            if (actionButton.isClicked()) {
                actionButton.setClicked(false);
                GameSettings.paused = true;
                game.switchState(GameEngine.STATE_PAUSED);
            }
            // updatePiece runs last, after this tick's move or rotation has been applied.
            puzzleBoard.updatePiece();

        }
        // Runs every tick, including while the tutorial holds the game back.
        achievementTracker.checkScoreMilestones();
    }

    @Override
    public void render(float alpha) {
        // This block holds only the UI overlays. The gameplay sprites follow beginSpritePass().
        GlRenderer.beginBackgroundPass();
        // UI overlays
        backdrop.draw(0,0, game.viewMatrix);
        gridLayout2.drawSprites(gridLayout2.xs, gridLayout2.ys, game.viewMatrix);

        // fullBounds is drawn at the topY set in the constructor, then topBounds is drawn over the
        // top strip.
        fullBounds.draw(0, fullBounds.topY, game.viewMatrix);
        topBounds.draw(0, 0, game.viewMatrix);


        // Everything after this call is drawn in the sprite pass, after the background images.
        GlRenderer.beginSpritePass();

        // Core gameplay sprites
        itemSprite.drawInterpolated(itemSprite.xs, itemSprite.ys, game.viewMatrix, alpha);
        // These four objects take alpha here, and they are the same four that snapshotTargets
        // captures; an object added here with alpha needs a matching snapshot call.
        puzzleBoard.drawBlended(puzzleBoard.xs, game.viewMatrix, alpha);

        levelSprite.drawFrame(levelSprite.xs, levelSprite.ys, game.viewMatrix);

        monsterBatch.drawInterpolated(monsterBatch.xs, monsterBatch.ys, game.viewMatrix, alpha);

        gridBoard.drawFrame(gridBoard.xs, gridBoard.ys, game.viewMatrix);
        slotAnimator.drawBlended(slotAnimator.xs, game.viewMatrix, alpha);



        // bouncingSprite has no interpolation; it is drawn at its current position, and only when
        // isMoved() reports true.
        if (bouncingSprite.isMoved()) bouncingSprite.draw(bouncingSprite.getPosX(), bouncingSprite.getPosY(), game.viewMatrix);


        actionButton.drawFrame(actionButton.xs, actionButton.ys, game.viewMatrix);

        // Tutorial overlay
        if (GameSettings.tutorialPending) tutorial.render(alpha);

        GlRenderer.flush();


    }

    @Override
    public void snapshotTargets() {
        // Captures the objects that render draws with alpha: puzzleBoard, itemSprite, slotAnimator
        // and monsterBatch.
        puzzleBoard.snapshotTargets();
        itemSprite.snapshotTargets();
        slotAnimator.snapshotTargets();
        monsterBatch.snapshotTargets();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked removes the pointer index bits, so the switch cases match in multi-touch
        // events too.
        action = event.getActionMasked();
        // allow tutorial to handle input first
        if (GameSettings.tutorialPending) {
            // When the tutorial takes a down or up event, pending sideways swipes and the
            // long-press timer are cancelled and the board never sees the event. A release at fast
            // speed or after a long press still queues releasePending.
            if (tutorial.onTouchEvent(event)) {
                if (tutorial.action == MotionEvent.ACTION_DOWN ||
                        tutorial.action == MotionEvent.ACTION_UP) {

                    swipeLeft = false;
                    swipeRight = false;
                    if(!puzzleBoard.isAtFastSpeed() && !longPressed){
                        handler.removeCallbacks(longPressRunnable);
                    }else{
                        releasePending = true;
                        handler.removeCallbacks(longPressRunnable);
                    }
                    // Every path returns false, so the event is never reported as consumed.
                    return false;
                }
            }
        }

        // Only touches lower on screen than baseY, with y greater than it, reach the board and the
        // action button.
        if (event.getY() > baseY) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    downX = event.getX();
                    downY = event.getY();

                    // Starts a new gesture: swipes measure from this point, and a tap stays
                    // possible until a swipe happens.
                    dragging = true;
                    tapCandidate = true;
                    actionButton.onTouchDown(event.getX(), event.getY());
                    // If no swipe or release removes it within 250 ms, the runnable sets
                    // longPressed and update switches to the fast speed.
                    handler.postDelayed(longPressRunnable, 250);
                    break;

                case MotionEvent.ACTION_UP:
                    // When onTouchUp returns true, the release is not tested as a tap.
                    if (!actionButton.onTouchUp(event.getX(), event.getY())) {
                        // A tap needs the release within horizontalSlop of the down point on both
                        // axes, and a board not at the fast speed.
                        if (tapCandidate && (event.getX() <  downX + horizontalSlop) && (event.getX() > downX - horizontalSlop)
                                && (event.getY() <  downY + horizontalSlop) && (event.getY() > downY - horizontalSlop) && !puzzleBoard.isAtFastSpeed()) {
                            // Example: with horizontalSlop 101 and a press at (500, 900), a
                            // release at (560, 950) is a tap, but a release at (620, 900) is not.
                            tapPending = true;
                        }
                    }
                    // A release cancels the pending long press. If the board is at the fast speed or a
                    // long press fired, it also queues releasePending.
                    if (!puzzleBoard.isAtFastSpeed() && !longPressed) {
                        handler.removeCallbacks(longPressRunnable);
                    } else {
                        releasePending = true;
                        handler.removeCallbacks(longPressRunnable);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Ignored after a downward swipe until the next ACTION_DOWN sets dragging
                    // again.
                    if (!dragging) break;
                    // Horizontal travel is tested before vertical, so a drag past both slops
                    // counts as sideways. Example: with horizontalSlop 101 and lastX 300, x 402
                    // sets swipeRight and moves lastX to 402, so the next right swipe needs x
                    // above 503.
                    if ((event.getX() > (lastX + horizontalSlop))) {
                        swipeRight = true;
                        tapCandidate = false;
                        lastX = event.getX();
                        lastY = event.getY();
                        // Any swipe cancels the long-press timer.
                        handler.removeCallbacks(longPressRunnable);

                    } else if ((event.getX() < (lastX - horizontalSlop))) {
                        swipeLeft = true;
                        tapCandidate = false;
                        lastX = event.getX();
                        lastY = event.getY();
                        handler.removeCallbacks(longPressRunnable);

                    } else if ((event.getY() > (lastY + verticalSlop))) {
                        swipeDown = true;
                        tapCandidate = false;
                        // Clearing dragging limits each gesture to one downward swipe; sideways
                        // swipes can repeat because they leave dragging true.
                        dragging = false;
                        lastY = event.getY();
                        handler.removeCallbacks(longPressRunnable);
                    }


                    break;

            }
        }
        return false;
    }

    int toScreenY(int pixels) {
        // Scales a length from a 2560-pixel-high reference screen to this screen's height,
        // truncating toward zero.
        return (int) (game.game.screenHeight * (pixels / 2560.0F));
    }

    int toScreenX(int pixels) {
        // Scales a length from a 1600-pixel-wide reference screen to this screen's width,
        // truncating toward zero.
        return (int) (game.game.screenWidth * (pixels / 1600.0F));

    }

    /**
     * Prepares a new round: score flags, the achievement tap count, the piece's monster types, the
     * tutorial, the score display and leftover input flags.
     */
    public void reset() {
        game.resetScoreFlags();
        AchievementTracker.tapCount = 0;
        // On the first reset, only the intro flag is set and no types are drawn; every later reset
        // draws fresh types for the three cells.
        if (MatchBoardScene.classicIntroSeen) {
            // The draws must go in the order 0, 1, 2, because MonsterDeck restores its deck on the
            // draw for cell 2, which ends one group.
            itemSprite.states[0] = monsterDeck.draw(0);
            itemSprite.states[1] = monsterDeck.draw(1);
            itemSprite.states[2] = monsterDeck.draw(2);
        } else {
            MatchBoardScene.classicIntroSeen = true;
        }
        if(GameSettings.tutorialPending) tutorial.onStart();
        // mLaidOutScore is set to 1 so it differs from the zero displayed score while updateDigits
        // runs, then set back to 0 to match it.
        scoreCounter.mDisplayedScore = 0;
        scoreCounter.mLaidOutScore = 1;
        scoreCounter.updateDigits();
        scoreCounter.mLaidOutScore = 0;
        // Drops a long press or release left from the previous round, so the first ticks of the
        // new round do not act on it.
        longPressed = false;
        releasePending = false;
    }
}
