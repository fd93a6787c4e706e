/*
 * Builds a two-row status display out of sprite slots whose frames, sizes and positions live in
 * arrays inherited from HudRenderer (active, sampleIndices, xs, ys, drawWidths, drawHeights). The
 * constructor copies layout references from the scene and runs initialize, which sets the frame
 * rectangles, each slot's starting frame, its size, and the fixed y values for both rows.
 * layoutPanel then shows a top row copied from gridBoard's first seven slots and a bottom row
 * holding the stored best score. layoutFor either shows only slots 16 and 34, or two time rows:
 * the stopwatch value on top and the stored best time below. Both layout methods use the scratch
 * field totalWidth and need rowTop, rowBottom and the sizes from initialize, so they must run
 * after construction.
 */
package com.lanvevan.movenmatch;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Slot map as used here: 0-7 and 8-15 are the two rows of layoutPanel, 17-25 and 26-33 (with 15)
 * are the two rows of layoutFor, and 16 and 34 stand alone.
 */
class StatusPanel extends HudRenderer {
    /**
     * Seven decimal digits of the best score, with index 0 holding the ones digit.
     */
    private int[] digits;
    /**
     * Scratch width of the row being centered; each layout resets it before adding to it.
     */
    private int totalWidth;
    /**
     * Width of one digit, used when sizing digit runs before centering them.
     */
    private int digitWidth;
    /**
     * y of the upper row, set once in initialize to one cell below the panel top.
     */
    private int rowTop;
    /**
     * y of the lower row, one cell below rowTop.
     */
    private int rowBottom;
    private PuzzleLayout puzzleLayout;
    private GlSprite whiteBarTopBounds;
    private GlSprite whiteBarBottomBounds;
    private GridBoard gridBoard;
    /**
     * scene.viewWidth captured at construction; used only to center slot 16, while the other
     * centering reads parent.viewWidth.
     */
    private int parentWidth;

    StatusPanel(MainActivity mainActivity, GameScene scene, int screenWidth) {
        // initialize writes frame entries 0-15 and sprite slots 0-34 and sets spriteCount to 35,
        // matching the 16 and 35 passed here.
        super(16, 35, mainActivity, scene, screenWidth);

        // Seven places hold values up to 9,999,999; layoutLevelDigits cuts larger scores down to
        // fit.
        digits = new int[7];
        parentWidth = scene.viewWidth;
        this.puzzleLayout = scene.puzzleLayout;
        this.whiteBarTopBounds = scene.whiteBarTopBounds;
        this.whiteBarBottomBounds = scene.whiteBarBottomBounds;
        this.puzzleLayout = scene.puzzleLayout;
        this.gridBoard = scene.gridBoard;
        // Must run after the fields above are assigned, because initialize reads puzzleLayout,
        // whiteBarTopBounds, whiteBarBottomBounds and parentWidth.
        this.initialize();
    }

    // Splits the level number into digits (slots 8-14) and centers them after slot 15.
    private void layoutLevelDigits() {
        // Reads the stored best score at call time rather than taking a parameter, so each call
        // shows whatever value is current.
        int level = GameSettings.bestScore;
        // Keeps only the low seven digits: for 12345678, level / 10000000 * 10000000 is 10000000,
        // leaving 2345678.
        if(level >= 10000000) {
            level -= level / 10000000 * 10000000;
        }

        // Each place is (level / 10^k) % 10; for 2345678, digits[6] is 2 and digits[0] is 8.
        this.digits[6] = level / 1000000 % 10;
        this.digits[5] = level / 100000 % 10;
        this.digits[4] = level / 10000 % 10;
        this.digits[3] = level / 1000 % 10;
        this.digits[2] = level / 100 % 10;
        this.digits[1] = level / 10 % 10;
        this.digits[0] = level % 10;
        // The branch is chosen by digit count, and zero takes this first branch, showing a single
        // 0. Branches only switch slots on, so layoutPanel's Arrays.fill is what turns off slots
        // left over from an earlier, longer score.
        if(level < 10) {
            this.active[8] = true;
            this.sampleIndices[8] = this.digits[0];
            // On entry totalWidth holds drawWidths[15] from layoutPanel, so the row is slot 15
            // plus one digit.
            this.totalWidth += this.digitWidth;
            // Centering is viewWidth / 2 minus totalWidth / 2 with integer division; a 720 grid and
            // a 301 row give 360 - 150 = 210.
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            // The lone digit sits directly to the right of slot 15.
            this.xs[8] = this.xs[15] + this.drawWidths[15];
        } else if(level < 100) {
            this.active[8] = true;
            this.active[9] = true;
            this.sampleIndices[8] = this.digits[0];
            // For 47, slot 9 gets 4 and slot 8 gets 7; placement runs from slot 15 through 9 to 8,
            // so reading left to right gives 4 then 7.
            this.sampleIndices[9] = this.digits[1];
            // The row is sized with digitWidth per digit, but slots are stepped by their own
            // drawWidths, so the centering is exact only when these widths agree.
            this.totalWidth += this.digitWidth * 2;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            this.xs[9] = this.xs[15] + this.drawWidths[15];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        } else if(level < 1000) {
            this.active[8] = true;
            this.active[9] = true;
            this.active[10] = true;
            this.sampleIndices[8] = this.digits[0];
            this.sampleIndices[9] = this.digits[1];
            this.sampleIndices[10] = this.digits[2];
            this.totalWidth += this.digitWidth * 3;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            // Higher places go to higher slot numbers and sit further left; slot 8 always ends up
            // rightmost.
            this.xs[10] = this.xs[15] + this.drawWidths[15];
            this.xs[9] = this.xs[10] + this.drawWidths[10];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        } else if(level < 10000) {
            this.active[8] = true;
            this.active[9] = true;
            this.active[10] = true;
            this.active[11] = true;
            this.sampleIndices[8] = this.digits[0];
            this.sampleIndices[9] = this.digits[1];
            this.sampleIndices[10] = this.digits[2];
            this.sampleIndices[11] = this.digits[3];
            this.totalWidth += this.digitWidth * 4;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            this.xs[11] = this.xs[15] + this.drawWidths[15];
            this.xs[10] = this.xs[11] + this.drawWidths[11];
            this.xs[9] = this.xs[10] + this.drawWidths[10];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        } else if(level < 100000) {
            this.active[8] = true;
            this.active[9] = true;
            this.active[10] = true;
            this.active[11] = true;
            this.active[12] = true;
            this.sampleIndices[8] = this.digits[0];
            this.sampleIndices[9] = this.digits[1];
            this.sampleIndices[10] = this.digits[2];
            this.sampleIndices[11] = this.digits[3];
            this.sampleIndices[12] = this.digits[4];
            this.totalWidth += this.digitWidth * 5;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            this.xs[12] = this.xs[15] + this.drawWidths[15];
            this.xs[11] = this.xs[12] + this.drawWidths[12];
            this.xs[10] = this.xs[11] + this.drawWidths[11];
            this.xs[9] = this.xs[10] + this.drawWidths[10];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        } else if(level < 1000000) {
            this.active[8] = true;
            this.active[9] = true;
            this.active[10] = true;
            this.active[11] = true;
            this.active[12] = true;
            this.active[13] = true;
            this.sampleIndices[8] = this.digits[0];
            this.sampleIndices[9] = this.digits[1];
            this.sampleIndices[10] = this.digits[2];
            this.sampleIndices[11] = this.digits[3];
            this.sampleIndices[12] = this.digits[4];
            this.sampleIndices[13] = this.digits[5];
            this.totalWidth += this.digitWidth * 6;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            this.xs[13] = this.xs[15] + this.drawWidths[15];
            this.xs[12] = this.xs[13] + this.drawWidths[13];
            this.xs[11] = this.xs[12] + this.drawWidths[12];
            this.xs[10] = this.xs[11] + this.drawWidths[11];
            this.xs[9] = this.xs[10] + this.drawWidths[10];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        } else if(level < 10000000) {
            this.active[8] = true;
            this.active[9] = true;
            this.active[10] = true;
            this.active[11] = true;
            this.active[12] = true;
            this.active[13] = true;
            this.active[14] = true;
            this.sampleIndices[8] = this.digits[0];
            this.sampleIndices[9] = this.digits[1];
            this.sampleIndices[10] = this.digits[2];
            this.sampleIndices[11] = this.digits[3];
            this.sampleIndices[12] = this.digits[4];
            this.sampleIndices[13] = this.digits[5];
            // With seven digits every slot from 8 to 14 is used; for 2345678, slot 14 shows 2 and
            // slot 8 shows 8.
            this.sampleIndices[14] = this.digits[6];
            this.totalWidth += this.digitWidth * 7;
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            this.xs[14] = this.xs[15] + this.drawWidths[15];
            this.xs[13] = this.xs[14] + this.drawWidths[14];
            this.xs[12] = this.xs[13] + this.drawWidths[13];
            this.xs[11] = this.xs[12] + this.drawWidths[12];
            this.xs[10] = this.xs[11] + this.drawWidths[11];
            this.xs[9] = this.xs[10] + this.drawWidths[10];
            this.xs[8] = this.xs[9] + this.drawWidths[9];
        }

    }

    // Splits the elapsed time into minute, second and hundredth digits; value 10 marks the separators.
    private void updateTimeDigits() {
        // Reads the stored best time, not the live stopwatch that layoutFor copies into the top
        // row.
        long elapsed = GameSettings.bestTimeMillis;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        // For 83,456 ms, minutes is 1 and seconds is 83 - 60 = 23.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed) - 60L * minutes;
        // The remainder 83,456 - 60,000 - 23,000 = 456 ms becomes 45.6, which rounds to 46
        // hundredths.
        long hundredths = Math.round((elapsed - 60000L * minutes - 1000L * seconds) / 10.0F);
        // Only the last two minute digits are shown: 123 minutes gives 2 and 3.
        long minuteTens = minutes / 10L % 10L;
        long minuteOnes = minutes % 10L;
        long secondTens = seconds / 10L % 10L;
        long secondOnes = seconds % 10L;
        long hundredthTens = hundredths / 10L % 10L;
        long hundredthOnes = hundredths % 10L;
        // The long values widen into the float sample array; each one is the frame index of its
        // digit.
        this.sampleIndices[26] = minuteTens;
        this.sampleIndices[27] = minuteOnes;
        // The separator slots are set again here even though initialize already set them.
        this.sampleIndices[28] = 10.0F;
        this.sampleIndices[29] = secondTens;
        this.sampleIndices[30] = secondOnes;
        this.sampleIndices[31] = 10.0F;
        this.sampleIndices[32] = hundredthTens;
        this.sampleIndices[33] = hundredthOnes;
    }

    /**
     * Lays out the score view: a top row of slot 7 followed by gridBoard's active slots, and a
     * bottom row of slot 15 followed by the best score.
     */
    void layoutPanel() {
        // Clearing first matters because the code below and layoutLevelDigits only set slots on,
        // never off.
        Arrays.fill(this.active, false);
        this.active[7] = true;
        this.active[15] = true;
        this.active[16] = true;
        // Top row width starts with slot 7 and grows by each active copied slot.
        this.totalWidth = this.drawWidths[7];

        int i;
        for(i = 0; i < 7; ++i) {
            // Both the frame index and the on/off state are copied from gridBoard's slot of the
            // same number.
            if(this.gridBoard.active[i]) {
                this.totalWidth += this.drawWidths[i];
                this.sampleIndices[i] = this.gridBoard.sampleIndices[i];
                this.active[i] = true;
            }
        }

        // With viewWidth 720 and totalWidth 200, slot 7 starts at 360 - 100 = 260.
        this.xs[7] = this.parent.viewWidth / 2 - this.totalWidth / 2;
        // The chain starts at the highest active slot and places every lower slot after it, down
        // to slot 0 at the far right. Slots in between get positions even if inactive, so the
        // layout is right when gridBoard's active slots form a run from 0 upward.
        if(this.active[6]) {
            this.xs[6] = this.xs[7] + this.drawWidths[7];
            this.xs[5] = this.xs[6] + this.drawWidths[6];
            this.xs[4] = this.xs[5] + this.drawWidths[5];
            this.xs[3] = this.xs[4] + this.drawWidths[4];
            this.xs[2] = this.xs[3] + this.drawWidths[3];
            this.xs[1] = this.xs[2] + this.drawWidths[2];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[5]) {
            this.xs[5] = this.xs[7] + this.drawWidths[7];
            this.xs[4] = this.xs[5] + this.drawWidths[5];
            this.xs[3] = this.xs[4] + this.drawWidths[4];
            this.xs[2] = this.xs[3] + this.drawWidths[3];
            this.xs[1] = this.xs[2] + this.drawWidths[2];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[4]) {
            this.xs[4] = this.xs[7] + this.drawWidths[7];
            this.xs[3] = this.xs[4] + this.drawWidths[4];
            this.xs[2] = this.xs[3] + this.drawWidths[3];
            this.xs[1] = this.xs[2] + this.drawWidths[2];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[3]) {
            this.xs[3] = this.xs[7] + this.drawWidths[7];
            this.xs[2] = this.xs[3] + this.drawWidths[3];
            this.xs[1] = this.xs[2] + this.drawWidths[2];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[2]) {
            this.xs[2] = this.xs[7] + this.drawWidths[7];
            this.xs[1] = this.xs[2] + this.drawWidths[2];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[1]) {
            this.xs[1] = this.xs[7] + this.drawWidths[7];
            this.xs[0] = this.xs[1] + this.drawWidths[1];
        } else if(this.active[0]) {
            this.xs[0] = this.xs[7] + this.drawWidths[7];
        }

        // Slot 7 and the copied slots 0-6 share the upper row.
        for(i = 0; i < 8; ++i) {
            this.ys[i] = this.rowTop;
        }

        // Reset to slot 15's width before layoutLevelDigits adds the digit widths; it would
        // otherwise still hold the top row's width.
        this.totalWidth = this.drawWidths[15];
        this.layoutLevelDigits();

        // Slot 15 and the score digits 8-14 share the lower row.
        for(i = 8; i < 16; ++i) {
            this.ys[i] = this.rowBottom;
        }

    }

    /**
     * A positive state shows only slots 16 and 34; zero or below shows two time rows, the
     * stopwatch on top and the stored best time below.
     */
    void layoutFor(int state) {
        Arrays.fill(this.active, false);
        this.active[16] = true;
        // Slot 16 is already on from the line above, so this branch leaves exactly two slots
        // active.
        if(state > 0) {
            this.active[34] = true;
        } else {
            this.active[15] = true;
            this.active[17] = true;
            this.active[18] = true;
            this.active[19] = true;
            this.active[20] = true;
            this.active[21] = true;
            this.active[22] = true;
            this.active[23] = true;
            this.active[24] = true;
            this.active[25] = true;
            this.active[26] = true;
            this.active[27] = true;
            this.active[28] = true;
            this.active[29] = true;
            this.active[30] = true;
            this.active[31] = true;
            this.active[32] = true;
            this.active[33] = true;
            Arrays.fill(this.active, 0, 15, false);
            this.active[34] = false;
            // Top row width is slot 17, six digits (slots 18, 19, 21, 22, 24, 25) at digitWidth
            // each, and the two separator slots 20 and 23 at their own widths.
            this.totalWidth = this.drawWidths[17] + this.digitWidth * 6 + this.drawWidths[20] + this.drawWidths[23];
            this.xs[17] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            // Stopwatch slots are copied in the order 0, 1, 6, 2, 3, 7, 4, 5, so stopwatch slots 6
            // and 7 land in positions 20 and 23. Those two are the ones sized by drawWidths rather
            // than digitWidth in the row width.
            this.sampleIndices[18] = this.parent.stopwatch.sampleIndices[0];
            this.sampleIndices[19] = this.parent.stopwatch.sampleIndices[1];
            this.sampleIndices[20] = this.parent.stopwatch.sampleIndices[6];
            this.sampleIndices[21] = this.parent.stopwatch.sampleIndices[2];
            this.sampleIndices[22] = this.parent.stopwatch.sampleIndices[3];
            this.sampleIndices[23] = this.parent.stopwatch.sampleIndices[7];
            this.sampleIndices[24] = this.parent.stopwatch.sampleIndices[4];
            this.sampleIndices[25] = this.parent.stopwatch.sampleIndices[5];
            // Each slot starts where the previous one ends, from slot 17 rightward through slot
            // 25.
            this.xs[18] = this.xs[17] + this.drawWidths[17];
            this.xs[19] = this.xs[18] + this.drawWidths[18];
            this.xs[20] = this.xs[19] + this.drawWidths[19];
            this.xs[21] = this.xs[20] + this.drawWidths[20];
            this.xs[22] = this.xs[21] + this.drawWidths[21];
            this.xs[23] = this.xs[22] + this.drawWidths[22];
            this.xs[24] = this.xs[23] + this.drawWidths[23];
            this.xs[25] = this.xs[24] + this.drawWidths[24];
            // The lower row is sized again with slot 15 in place of slot 17 so that slot 15 can be
            // centered on its own.
            this.totalWidth = this.drawWidths[15] + this.digitWidth * 6 + this.drawWidths[20] + this.drawWidths[23];
            this.xs[15] = this.parent.viewWidth / 2 - this.totalWidth / 2;
            // The lower digit run is anchored after slot 17, not slot 15, so slot 26 starts at the
            // same x as slot 18.
            this.xs[26] = this.xs[17] + this.drawWidths[17];
            this.xs[27] = this.xs[26] + this.drawWidths[26];
            this.xs[28] = this.xs[27] + this.drawWidths[27];
            this.xs[29] = this.xs[28] + this.drawWidths[28];
            this.xs[30] = this.xs[29] + this.drawWidths[29];
            this.xs[31] = this.xs[30] + this.drawWidths[30];
            this.xs[32] = this.xs[31] + this.drawWidths[31];
            this.xs[33] = this.xs[32] + this.drawWidths[32];

            int i;
            for(i = 17; i < 26; ++i) {
                this.ys[i] = this.rowTop;
            }

            for(i = 26; i < 34; ++i) {
                this.ys[i] = this.rowBottom;
            }

            // Slot 15 sits on the lower row, to the left of the best-time digits.
            this.ys[15] = this.rowBottom;
            // Runs after positioning; it only changes frame indices, and the positions above
            // depend on drawWidths, not on those indices.
            this.updateTimeDigits();
        }

    }

    /**
     * Sets frame rectangles, starting frames and sizes for every slot, then places slots 16 and 34
     * and fixes rowTop and rowBottom. The layout methods read these values, so this must run
     * before either of them.
     */
    void initialize() {
        // Frames 0-9 share the same top and height and differ only in x and width; each value goes
        // through toNormalizedX or toNormalizedY.
        this.leftEdges[0] = this.toNormalizedX(0);
        this.topEdges[0] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[0] = this.toNormalizedX(digitWidth0);
        this.frameHeights[0] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[1] = this.toNormalizedX(columnX1);
        this.topEdges[1] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[1] = this.toNormalizedX(digitWidth1);
        this.frameHeights[1] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[2] = this.toNormalizedX(columnX2);
        this.topEdges[2] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[2] = this.toNormalizedX(digitWidth2);
        this.frameHeights[2] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[3] = this.toNormalizedX(columnX3);
        this.topEdges[3] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[3] = this.toNormalizedX(digitWidth3);
        this.frameHeights[3] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[4] = this.toNormalizedX(columnX4);
        this.topEdges[4] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[4] = this.toNormalizedX(digitWidth4);
        this.frameHeights[4] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[5] = this.toNormalizedX(columnX5);
        this.topEdges[5] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[5] = this.toNormalizedX(digitWidth5);
        this.frameHeights[5] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[6] = this.toNormalizedX(columnX6);
        this.topEdges[6] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[6] = this.toNormalizedX(digitWidth6);
        this.frameHeights[6] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[7] = this.toNormalizedX(columnX7);
        this.topEdges[7] = this.toNormalizedY(firstRowHeight);
        // Frame 7 takes columnX1 as its width.
        this.frameWidths[7] = this.toNormalizedX(columnX1);
        this.frameHeights[7] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[8] = this.toNormalizedX(columnX8);
        this.topEdges[8] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[8] = this.toNormalizedX(digitWidth8);
        this.frameHeights[8] = this.toNormalizedY(maxRowHeight);
        this.leftEdges[9] = this.toNormalizedX(columnX9);
        this.topEdges[9] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[9] = this.toNormalizedX(digitWidth9);
        this.frameHeights[9] = this.toNormalizedY(maxRowHeight);
        // Slot 10 is inset by a sixth of its span on each side.
        int insetX = colonX + colonWidth / 6;
        int insetWidth = colonWidth - colonWidth / 6 * 2;
        this.leftEdges[10] = this.toNormalizedX(insetX);
        this.topEdges[10] = this.toNormalizedY(firstRowHeight);
        this.frameWidths[10] = this.toNormalizedX(insetWidth);
        this.frameHeights[10] = this.toNormalizedY(maxRowHeight);
        // Frames 11 to 15 each take their own x, y, width and height constants instead of the
        // shared row values.
        this.leftEdges[11] = this.toNormalizedX(scoreX);
        this.topEdges[11] = this.toNormalizedY(scoreY);
        this.frameWidths[11] = this.toNormalizedX(scoreWidth);
        this.frameHeights[11] = this.toNormalizedY(scoreHeight);
        this.leftEdges[13] = this.toNormalizedX(0);
        this.topEdges[13] = this.toNormalizedY(footerY);
        this.frameWidths[13] = this.toNormalizedX(gameOverWidth);
        this.frameHeights[13] = this.toNormalizedY(gameOverHeight);
        this.leftEdges[12] = this.toNormalizedX(bestX);
        this.topEdges[12] = this.toNormalizedY(bestY);
        this.frameWidths[12] = this.toNormalizedX(bestWidth);
        this.frameHeights[12] = this.toNormalizedY(bestHeight);
        this.leftEdges[14] = this.toNormalizedX(timeX);
        this.topEdges[14] = this.toNormalizedY(timeY);
        this.frameWidths[14] = this.toNormalizedX(timeWidth);
        this.frameHeights[14] = this.toNormalizedY(timeHeight);
        this.leftEdges[15] = this.toNormalizedX(messageX);
        this.topEdges[15] = this.toNormalizedY(messageY);
        this.frameWidths[15] = this.toNormalizedX(messageWidth);
        this.frameHeights[15] = this.toNormalizedY(messageHeight);
        // digitWidth takes digitWidth1 directly, while the slot widths above pass through
        // toNormalizedX. Both layout methods size digit runs with this value.
        this.digitWidth = digitWidth1;
        // Each slot's value is the frame it draws: frame 10 is the inset frame, used by the
        // separator slots 20, 23, 28 and 31.
        this.sampleIndices[0] = 0.0F;
        this.sampleIndices[1] = 0.0F;
        this.sampleIndices[2] = 0.0F;
        this.sampleIndices[3] = 0.0F;
        this.sampleIndices[4] = 0.0F;
        this.sampleIndices[5] = 0.0F;
        this.sampleIndices[6] = 0.0F;
        // Fixed frames: slot 7 uses 11, slot 16 uses 13, slot 15 uses 12, slot 17 uses 14 and slot
        // 34 uses 15.
        this.sampleIndices[7] = 11.0F;
        this.sampleIndices[16] = 13.0F;
        // Starting frames for the score digits; layoutLevelDigits replaces them with the real
        // digits.
        this.sampleIndices[8] = 0.0F;
        this.sampleIndices[9] = 1.0F;
        this.sampleIndices[10] = 2.0F;
        this.sampleIndices[11] = 3.0F;
        this.sampleIndices[12] = 4.0F;
        this.sampleIndices[13] = 5.0F;
        this.sampleIndices[14] = 7.0F;
        this.sampleIndices[15] = 12.0F;
        this.sampleIndices[17] = 14.0F;
        this.sampleIndices[20] = 10.0F;
        this.sampleIndices[23] = 10.0F;
        this.sampleIndices[28] = 10.0F;
        this.sampleIndices[31] = 10.0F;
        this.sampleIndices[34] = 15.0F;
        // Every slot from 0 to 34 is sized once here. The layout methods change frame indices but
        // never call updateSize again, so these widths are the ones every later layout uses.
        this.updateSize(0);
        this.updateSize(1);
        this.updateSize(2);
        this.updateSize(3);
        this.updateSize(4);
        this.updateSize(5);
        this.updateSize(6);
        this.updateSize(8);
        this.updateSize(9);
        this.updateSize(10);
        this.updateSize(11);
        this.updateSize(12);
        this.updateSize(13);
        this.updateSize(14);
        this.updateSize(16);
        this.updateSize(7);
        this.updateSize(15);
        this.updateSize(17);
        this.updateSize(18);
        this.updateSize(19);
        this.updateSize(20);
        this.updateSize(21);
        this.updateSize(22);
        this.updateSize(23);
        this.updateSize(24);
        this.updateSize(25);
        this.updateSize(26);
        this.updateSize(27);
        this.updateSize(28);
        this.updateSize(29);
        this.updateSize(30);
        this.updateSize(31);
        this.updateSize(32);
        this.updateSize(33);
        this.updateSize(34);
        // With tallTopY 0, height 100, puzzleLayout.ys[1] 300 and a slot height of 40, slot 16's y
        // is 100 + 100 - 20 = 180.
        float bottomY = this.whiteBarTopBounds.tallTopY;
        int height = this.whiteBarTopBounds.height;
        this.xs[16] = this.parentWidth / 2 - this.drawWidths[16] / 2;
        // Slot 16 is centered vertically between the top bounds and the layer.
        this.ys[16] = (int)(bottomY + height) + (int)(this.puzzleLayout.ys[1] - (height + bottomY)) / 2 - this.drawHeights[16] / 2;
        // All 35 slots are in use.
        this.spriteCount = 35;
        // Slots 15 and 16 are shown until the first layout call clears the active flags.
        this.active[16] = true;
        this.active[15] = true;
        // The panel starts at the bottom edge of puzzleLayout's sprite 5.
        int panelTop = this.puzzleLayout.ys[5] + this.puzzleLayout.drawHeights[5];
        // Half the space between the panel top and the lower white bar; panelTop 900 and tallTopY
        // 1100 give a gap of 100.
        int gap = ((int)this.whiteBarBottomBounds.tallTopY - panelTop) / 2;
        this.rowTop = panelTop + this.parent.cellSize;
        this.rowBottom = this.rowTop + this.parent.cellSize;
        this.xs[34] = this.parent.viewWidth / 2 - this.drawWidths[34] / 2;
        // Centered on the midpoint: with the numbers above and a slot height of 60, y is 900 + 100
        // - 30 = 970.
        this.ys[34] = panelTop + gap - this.drawHeights[34] / 2;
    }
}
