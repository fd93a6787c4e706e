/*
 * Turns a three-tile piece, whose tile indices are held in cells with cells[1] as the pivot, a
 * quarter at a time around that pivot. rotate checks the target cells in puzzleBoard.grid through
 * canTurnVertical or canTurnHorizontal, then rewrites the tiles' columns, y values, start y values
 * and rows on puzzleBoard and clears the grid cells they left. freeSlots is a queue of 111 ints:
 * reset fills it with 0 to 110, removeFirst takes from the front and push appends after the last
 * used entry. saveState and restoreState store the same seven values under matching keys.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

import game.engine.core.SoundManager;

class TileMover {
    GameScene game;
    /**
     * True after rotate enters state 1 or 3, when the outer tiles share the pivot's column.
     */
    boolean vertical;
    boolean ready;
    /**
     * Quarter-turn state 0 to 3 advanced by rotate; any other value, such as one restored from a
     * bundle, makes rotate do nothing.
     */
    int state;
    private SoundManager soundManager;
    /**
     * Three tile indices: the two outer tiles and, at index 1, the pivot.
     */
    int[] cells;
    private int count;
    /**
     * Holds -1 only as a tail: removeFirst shifts -1 in from the end, and push relies on that when
     * it scans backwards.
     */
    private int[] freeSlots;
    private int[] indices;

    TileMover(GameScene g) {
        this.cells = new int[3];
        this.ready = true;
        this.freeSlots = new int[111];
        // indices and count start as 0 to 8 and 9; in this class they are otherwise only saved and
        // restored.
        this.indices = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        this.count = 9;
        // reset touches only freeSlots and ready, so it does not need game to be assigned yet.
        this.reset();
        this.game = g;
        this.soundManager = g.soundManager;
    }

    /**
     * Vacated grid cells are written as -1 in step, so -1 counts as empty here. The pivot needs a
     * row below 12, and its y plus tileHeight must be within gridLayout.rowY[1]. The grid cell
     * at its row index minus one must be empty, and then either index minus two is empty too or
     * the raised y is within rowY of that row.
     */
    private boolean canTurnVertical() {
        int row = this.game.puzzleBoard.getRow(this.cells[1]) - 1;
        int threshold = this.game.puzzleBoard.ys[this.cells[1]] + this.game.puzzleBoard.tileHeight;
        if (threshold <= this.game.gridLayout.rowY[1] && this.game.puzzleBoard.getRow(this.cells[1]) < 12) {
            // With the pivot at column 4, row 8, grid[4][7] must be -1, and then either grid[4][6]
            // is -1 or the pivot's y plus tileHeight is at most rowY[7].
            if (this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row] == -1) {
                return this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row - 1] == -1
                        || threshold <= this.game.gridLayout.rowY[row];
            }
        }
        return false;
    }

    /**
     * Both cells beside the pivot must be empty, and pivot columns 1 and 9 are refused outright.
     */
    private boolean canTurnHorizontal() {
        int leftCol = this.game.puzzleBoard.getColumn(this.cells[1]) - 1;
        int rightCol = this.game.puzzleBoard.getColumn(this.cells[1]) + 1;
        if (this.game.puzzleBoard.getColumn(this.cells[1]) == 1 || this.game.puzzleBoard.getColumn(this.cells[1]) == 9) {
            return false;
        }
        // With the pivot at column 5, row 7, both grid[4][7] and grid[6][7] must be -1.
        return this.game.puzzleBoard.grid[leftCol][this.game.puzzleBoard.getRow(this.cells[1])] == -1 &&
               this.game.puzzleBoard.grid[rightCol][this.game.puzzleBoard.getRow(this.cells[1])] == -1;
    }

    void push(int value) {
        // Writes just after the last entry that is not -1. Example: after reset and one
        // removeFirst the array is 1 to 110 then -1, and push(0) writes 0 at index 110. If every
        // entry is -1 nothing is written; callers need at least one -1 entry, since otherwise i +
        // 1 reaches 111 and the write throws ArrayIndexOutOfBoundsException.
        for (int i = this.freeSlots.length - 1; i >= 0; --i) {
            if (this.freeSlots[i] != -1) {
                this.freeSlots[i + 1] = value;
                return;
            }
        }
    }

    int peek() {
        // Returns the front entry without removing it; this is -1 once removeFirst has emptied the
        // queue.
        return this.freeSlots[0];
    }

    void reset() {
        for (int i = 0; i < 111; ++i) {
            this.freeSlots[i] = i;
        }
        this.ready = true;
    }

    void removeFirst() {
        // Shifts every entry one place toward the front and frees the last one with -1, dropping
        // the old front value.
        for (int i = 0; i < this.freeSlots.length - 1; ++i) {
            this.freeSlots[i] = this.freeSlots[i + 1];
        }
        this.freeSlots[this.freeSlots.length - 1] = -1;
    }

    void restoreState(Bundle b) {
        // These keys must match saveState; the arrays replace the constructor's, so cells,
        // freeSlots and indices take whatever lengths were saved.
        this.state = b.getInt("Vn|Yzdsm");
        this.vertical = b.getBoolean("Mr^]xombid");
        this.ready = b.getBoolean("WoioTj{");
        this.count = b.getInt("GntmsiwBpguniEzgsGimoln");
        this.cells = b.getIntArray("Gtzjkixk*KvW{mqfm");
        this.freeSlots = b.getIntArray("Vd[hgrrOwgr");
        this.indices = b.getIntArray("GntmsiwSw;njsrm>xjq");
    }

    // Turns the three-tile piece around cells[1], one quarter turn per state.
    void rotate() {
        // A blocked turn leaves state unchanged, plays no sound and adds no tap. Even states stack
        // the outer tiles in the pivot column and odd states spread them to its side columns.
        switch (this.state) {
            case 0: {
                if (!this.canTurnVertical()) break;
                this.soundManager.play(this.soundManager.rotateSound, 0.4f);
                // tapCount is a static counter on AchievementTracker, so it is shared by every
                // TileMover.
                AchievementTracker.tapCount++;
                // col0 and col2 are read before placeOnColumn moves the outer tiles, so the grid
                // cells they leave beside the pivot can be cleared below.
                int col0 = this.game.puzzleBoard.getColumn(this.cells[0]);
                int col2 = this.game.puzzleBoard.getColumn(this.cells[2]);
                this.state = 1;
                this.game.puzzleBoard.placeOnColumn(this.cells[0], this.game.puzzleBoard.getColumn(this.cells[1]));
                this.game.puzzleBoard.placeOnColumn(this.cells[2], this.game.puzzleBoard.getColumn(this.cells[1]));
                // cells[0] gets a y one tileHeight smaller than the pivot and row + 1, cells[2] a
                // y one tileHeight larger and row - 1. Over states 0 to 3, cells[0] goes from left
                // of the pivot to row + 1, to the right, to row - 1 and back.
                this.game.puzzleBoard.ys[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[1]] - this.game.puzzleBoard.tileHeight;
                this.game.puzzleBoard.ys[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[1]] + this.game.puzzleBoard.tileHeight;
                this.game.puzzleBoard.normalizeY(this.cells[0]);
                this.game.puzzleBoard.normalizeY(this.cells[2]);
                // startYs takes the y after normalizeY has run, not the value assigned just above.
                this.game.puzzleBoard.startYs[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[0]];
                this.game.puzzleBoard.startYs[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[2]];
                this.game.puzzleBoard.rowOfTile[this.cells[0]] = this.game.puzzleBoard.getRow(this.cells[1]) + 1;
                this.game.puzzleBoard.rowOfTile[this.cells[2]] = this.game.puzzleBoard.getRow(this.cells[1]) - 1;
                this.game.puzzleBoard.grid[col0][this.game.puzzleBoard.getRow(this.cells[1])] = -1;
                this.game.puzzleBoard.grid[col2][this.game.puzzleBoard.getRow(this.cells[1])] = -1;
                this.vertical = true;
                break;
            }
            case 1: {
                if (!this.canTurnHorizontal()) break;
                this.soundManager.play(this.soundManager.rotateSound, 0.4f);
                AchievementTracker.tapCount++;
                // row0 and row2 are the outer tiles' rows before they move, used to clear the grid
                // cells they leave in the pivot column.
                int row0 = this.game.puzzleBoard.getRow(this.cells[0]);
                int row2 = this.game.puzzleBoard.getRow(this.cells[2]);
                this.state = 2;
                // cells[0] moves one column right of the pivot and cells[2] one left, both at the
                // pivot's y and row.
                this.game.puzzleBoard.placeOnColumn(this.cells[0], this.game.puzzleBoard.getColumn(this.cells[1]) + 1);
                this.game.puzzleBoard.placeOnColumn(this.cells[2], this.game.puzzleBoard.getColumn(this.cells[1]) - 1);
                this.game.puzzleBoard.ys[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[1]];
                this.game.puzzleBoard.ys[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[1]];
                this.game.puzzleBoard.normalizeY(this.cells[0]);
                this.game.puzzleBoard.normalizeY(this.cells[2]);
                this.game.puzzleBoard.startYs[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[0]];
                this.game.puzzleBoard.startYs[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[2]];
                this.game.puzzleBoard.rowOfTile[this.cells[0]] = this.game.puzzleBoard.getRow(this.cells[1]);
                this.game.puzzleBoard.rowOfTile[this.cells[2]] = this.game.puzzleBoard.getRow(this.cells[1]);
                this.vertical = false;
                this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row0] = -1;
                this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row2] = -1;
                break;
            }
            case 2: {
                if (!this.canTurnVertical()) break;
                this.soundManager.play(this.soundManager.rotateSound, 0.4f);
                AchievementTracker.tapCount++;
                int col2 = this.game.puzzleBoard.getColumn(this.cells[2]);
                int col0 = this.game.puzzleBoard.getColumn(this.cells[0]);
                this.state = 3;
                this.game.puzzleBoard.placeOnColumn(this.cells[0], this.game.puzzleBoard.getColumn(this.cells[1]));
                this.game.puzzleBoard.placeOnColumn(this.cells[2], this.game.puzzleBoard.getColumn(this.cells[1]));
                // Mirror of state 0: cells[0] now takes the larger y and row - 1, cells[2] the
                // smaller y and row + 1.
                this.game.puzzleBoard.ys[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[1]] + this.game.puzzleBoard.tileHeight;
                this.game.puzzleBoard.ys[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[1]] - this.game.puzzleBoard.tileHeight;
                this.game.puzzleBoard.normalizeY(this.cells[0]);
                this.game.puzzleBoard.normalizeY(this.cells[2]);
                this.game.puzzleBoard.startYs[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[0]];
                this.game.puzzleBoard.startYs[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[2]];
                this.game.puzzleBoard.rowOfTile[this.cells[0]] = this.game.puzzleBoard.getRow(this.cells[1]) - 1;
                this.game.puzzleBoard.rowOfTile[this.cells[2]] = this.game.puzzleBoard.getRow(this.cells[1]) + 1;
                this.game.puzzleBoard.grid[col2][this.game.puzzleBoard.getRow(this.cells[1])] = -1;
                this.game.puzzleBoard.grid[col0][this.game.puzzleBoard.getRow(this.cells[1])] = -1;
                this.vertical = true;
                break;
            }
            case 3: {
                if (!this.canTurnHorizontal()) break;
                this.soundManager.play(this.soundManager.rotateSound, 0.4f);
                AchievementTracker.tapCount++;
                int row2 = this.game.puzzleBoard.getRow(this.cells[2]);
                int row0 = this.game.puzzleBoard.getRow(this.cells[0]);
                this.state = 0;
                // cells[0] returns to the column left of the pivot and cells[2] to the right, the
                // layout state 0 turns from.
                this.game.puzzleBoard.placeOnColumn(this.cells[0], this.game.puzzleBoard.getColumn(this.cells[1]) - 1);
                this.game.puzzleBoard.placeOnColumn(this.cells[2], this.game.puzzleBoard.getColumn(this.cells[1]) + 1);
                this.game.puzzleBoard.ys[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[1]];
                this.game.puzzleBoard.ys[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[1]];
                this.game.puzzleBoard.normalizeY(this.cells[0]);
                this.game.puzzleBoard.normalizeY(this.cells[2]);
                this.game.puzzleBoard.startYs[this.cells[0]] = this.game.puzzleBoard.ys[this.cells[0]];
                this.game.puzzleBoard.startYs[this.cells[2]] = this.game.puzzleBoard.ys[this.cells[2]];
                this.game.puzzleBoard.rowOfTile[this.cells[0]] = this.game.puzzleBoard.getRow(this.cells[1]);
                this.game.puzzleBoard.rowOfTile[this.cells[2]] = this.game.puzzleBoard.getRow(this.cells[1]);
                this.vertical = false;
                this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row2] = -1;
                this.game.puzzleBoard.grid[this.game.puzzleBoard.getColumn(this.cells[1])][row0] = -1;
            }
        }
    }

    void saveState(Bundle b) {
        // Seven values, each under the key restoreState reads back.
        b.putInt("Vn|Yzdsm", this.state);
        b.putBoolean("Mr^]xombid", this.vertical);
        b.putBoolean("WoioTj{", this.ready);
        b.putInt("GntmsiwBpguniEzgsGimoln", this.count);
        b.putIntArray("Gtzjkixk*KvW{mqfm", this.cells);
        b.putIntArray("Vd[hgrrOwgr", this.freeSlots);
        b.putIntArray("GntmsiwSw;njsrm>xjq", this.indices);
    }
}
