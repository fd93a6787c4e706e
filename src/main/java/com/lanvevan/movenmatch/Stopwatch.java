/*
 * Shows a running clock as eight sprites, six digits and two separators, drawn from eleven atlas
 * frames. startTiming, pauseTiming, resumeTiming and resetTiming move timerState among idle,
 * running and paused using wall-clock milliseconds. updateDisplay turns the elapsed time into
 * frame indices for the six digits. layoutDigits must run before the sprites are drawn, because it
 * sets the frame rectangles, sizes and positions, taking the positions from gridBoard sprites 10
 * and 12. saveState and restoreState carry the timing fields and two sprite arrays through a
 * Bundle under matching keys.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

class Stopwatch extends HudRenderer {
    /**
     * Total milliseconds spent paused, subtracted from the elapsed time; resetTiming is the method
     * that sets it back to 0.
     */
    private long pausedTime = 0L;
    /**
     * Wall-clock time at which the current pause began, read by resumeTiming.
     */
    private long pauseStart = 0L;
    /**
     * Wall-clock start set by startTiming; resetTiming leaves it unchanged, and the next
     * startTiming overwrites it.
     */
    private long startTime;
    /**
     * timerState 0 is idle, 1 is running, and 2 is paused: pauseTiming starts an interval that
     * resumeTiming leaves out of the elapsed time. Each timing method acts only from one of these
     * states.
     */
    private int timerState;
    /**
     * Result of the last updateDisplay; getElapsedTime returns it without recomputing.
     */
    private long elapsedTime;
    /**
     * Frames 0 to 9 are selected by digit value in updateDisplay, and frame 10 is the separator.
     */
    private static int digitFrames = 11;
    /**
     * Digit sprites 0 to 5 plus separator sprites 6 and 7.
     */
    private static int digitSprites = 8;

    Stopwatch(MainActivity activity, GameScene scene, int screenWidth) {
        super(digitFrames, digitSprites, activity, scene, screenWidth);
    }

    /**
     * Sets the six digit sprites to frame 0 and leaves the separator sprites 6 and 7 as they are.
     */
    private void clearDigits() {
        this.sampleIndices[0] = 0.0f;
        this.sampleIndices[1] = 0.0f;
        this.sampleIndices[2] = 0.0f;
        this.sampleIndices[3] = 0.0f;
        this.sampleIndices[4] = 0.0f;
        this.sampleIndices[5] = 0.0f;
    }

    void layoutDigits() {
        GridBoard grid = this.parent.gridBoard;
        // Frames 0 to 10 share the top edge firstRowHeight and the height maxRowHeight and differ
        // only in left edge and width.
        this.leftEdges[0] = toNormalizedX(0);
        this.topEdges[0] = toNormalizedY(firstRowHeight);
        this.frameWidths[0] = toNormalizedX(digitWidth0);
        this.frameHeights[0] = toNormalizedY(maxRowHeight);
        this.leftEdges[1] = toNormalizedX(columnX1);
        this.topEdges[1] = toNormalizedY(firstRowHeight);
        this.frameWidths[1] = toNormalizedX(digitWidth1);
        this.frameHeights[1] = toNormalizedY(maxRowHeight);
        this.leftEdges[2] = toNormalizedX(columnX2);
        this.topEdges[2] = toNormalizedY(firstRowHeight);
        this.frameWidths[2] = toNormalizedX(digitWidth2);
        this.frameHeights[2] = toNormalizedY(maxRowHeight);
        this.leftEdges[3] = toNormalizedX(columnX3);
        this.topEdges[3] = toNormalizedY(firstRowHeight);
        this.frameWidths[3] = toNormalizedX(digitWidth3);
        this.frameHeights[3] = toNormalizedY(maxRowHeight);
        this.leftEdges[4] = toNormalizedX(columnX4);
        this.topEdges[4] = toNormalizedY(firstRowHeight);
        this.frameWidths[4] = toNormalizedX(digitWidth4);
        this.frameHeights[4] = toNormalizedY(maxRowHeight);
        this.leftEdges[5] = toNormalizedX(columnX5);
        this.topEdges[5] = toNormalizedY(firstRowHeight);
        this.frameWidths[5] = toNormalizedX(digitWidth5);
        this.frameHeights[5] = toNormalizedY(maxRowHeight);
        this.leftEdges[6] = toNormalizedX(columnX6);
        this.topEdges[6] = toNormalizedY(firstRowHeight);
        this.frameWidths[6] = toNormalizedX(digitWidth6);
        this.frameHeights[6] = toNormalizedY(maxRowHeight);
        this.leftEdges[7] = toNormalizedX(columnX7);
        this.topEdges[7] = toNormalizedY(firstRowHeight);
        this.frameWidths[7] = toNormalizedX(columnX1);
        this.frameHeights[7] = toNormalizedY(maxRowHeight);
        this.leftEdges[8] = toNormalizedX(columnX8);
        this.topEdges[8] = toNormalizedY(firstRowHeight);
        this.frameWidths[8] = toNormalizedX(digitWidth8);
        this.frameHeights[8] = toNormalizedY(maxRowHeight);
        this.leftEdges[9] = toNormalizedX(columnX9);
        this.topEdges[9] = toNormalizedY(firstRowHeight);
        this.frameWidths[9] = toNormalizedX(digitWidth9);
        this.frameHeights[9] = toNormalizedY(maxRowHeight);
        // The separator frame is cropped by a sixth of the column width on each side. For example,
        // colonWidth 60 gives cutX = colonX + 10 and a width of 40.
        int cutX = colonX + (colonWidth / 6);
        int cutWidth = colonWidth - ((colonWidth / 6) * 2);
        this.leftEdges[10] = toNormalizedX(cutX);
        this.topEdges[10] = toNormalizedY(firstRowHeight);
        this.frameWidths[10] = toNormalizedX(cutWidth);
        this.frameHeights[10] = toNormalizedY(maxRowHeight);
        clearDigits();
        // frame 10 is the separator glyph
        this.sampleIndices[6] = 10.0f;
        this.sampleIndices[7] = 10.0f;
        updateSize(0);
        updateSize(1);
        updateSize(2);
        updateSize(3);
        updateSize(4);
        updateSize(5);
        updateSize(6);
        updateSize(7);
        // Sizes are scaled by sizeScale after updateSize, so the layout below uses the
        // scaled widths.
        this.drawWidths[0] = (int) (this.drawWidths[0] * GameSettings.sizeScale);
        this.drawHeights[0] = (int) (this.drawHeights[0] * GameSettings.sizeScale);
        this.drawWidths[1] = (int) (this.drawWidths[1] * GameSettings.sizeScale);
        this.drawHeights[1] = (int) (this.drawHeights[1] * GameSettings.sizeScale);
        this.drawWidths[2] = (int) (this.drawWidths[2] * GameSettings.sizeScale);
        this.drawHeights[2] = (int) (this.drawHeights[2] * GameSettings.sizeScale);
        this.drawWidths[3] = (int) (this.drawWidths[3] * GameSettings.sizeScale);
        this.drawHeights[3] = (int) (this.drawHeights[3] * GameSettings.sizeScale);
        this.drawWidths[4] = (int) (this.drawWidths[4] * GameSettings.sizeScale);
        this.drawHeights[4] = (int) (this.drawHeights[4] * GameSettings.sizeScale);
        this.drawWidths[5] = (int) (this.drawWidths[5] * GameSettings.sizeScale);
        this.drawHeights[5] = (int) (this.drawHeights[5] * GameSettings.sizeScale);
        this.drawWidths[6] = (int) (this.drawWidths[6] * GameSettings.sizeScale);
        this.drawHeights[6] = (int) (this.drawHeights[6] * GameSettings.sizeScale);
        this.drawWidths[7] = (int) (this.drawWidths[7] * GameSettings.sizeScale);
        this.drawHeights[7] = (int) (this.drawHeights[7] * GameSettings.sizeScale);
        // Every sprite sits at the y of gridBoard sprite 10.
        Arrays.fill(this.ys, grid.ys[10]);
        // spriteCount is set to all eight sprites, and all of them are made active.
        this.spriteCount = digitSprites;
        Arrays.fill(this.active, true);
        // Places the left edge of sprite 3, the seconds units digit, at the horizontal centre of
        // gridBoard sprite 12 by subtracting the widths of sprites 0, 1, 6 and 2 before it. For
        // example, all widths 40 and a centre of 500 give xs 340, 380, 460, 500, 580 and 620 for
        // digits 0 to 5, with the separators at 420 and 540.
        this.xs[0] = grid.xs[12] + (grid.drawWidths[12] / 2) - (((this.drawWidths[0] + this.drawWidths[1]) + this.drawWidths[6]) + this.drawWidths[2]);
        this.xs[1] = this.xs[0] + this.drawWidths[0];
        this.xs[2] = (this.xs[1] + this.drawWidths[6]) + this.drawWidths[1];
        this.xs[3] = this.xs[2] + this.drawWidths[2];
        this.xs[4] = (this.xs[3] + this.drawWidths[7]) + this.drawWidths[3];
        this.xs[5] = this.xs[4] + this.drawWidths[4];
        // Separator 7 follows digit 3 and separator 6 follows digit 1, filling the gaps left in
        // the chain above.
        this.xs[7] = this.xs[3] + this.drawWidths[3];
        this.xs[6] = this.xs[1] + this.drawWidths[1];
    }

    void pauseTiming() {
        // Does nothing unless running, so a second pause keeps the first pauseStart.
        if (timerState == 1) {
            pauseStart = System.currentTimeMillis();
            timerState = 2;
        }
    }

    void resetTiming() {
        // Returns to idle from any state; elapsedTime keeps its last value until the next
        // updateDisplay.
        clearDigits();
        pauseStart = 0L;
        pausedTime = 0L;
        timerState = 0;
    }

    void restoreState(Bundle bundle) {
        // Reads back under the same keys saveState writes. A missing array key gives null, and a
        // missing long or int gives 0, so a missing state key leaves the timer idle.
        this.sampleIndices = bundle.getFloatArray("Xhu]Lmelmk");
        this.active = bundle.getBooleanArray("Xhu]bdwhjdk");
        this.pausedTime = bundle.getLong("Xhu]VWyrmTLjv");
        this.pauseStart = bundle.getLong("Xhu]VWyrmTGo");
        this.startTime = bundle.getLong("Xhu]Yoeq|");
        this.timerState = bundle.getInt("Wswh]WxbpKzWxt{");
    }

    /**
     * Adds the interval since pauseTiming to pausedTime; for example, paused at 5000 and resumed
     * at 8000 adds 3000.
     */
    void resumeTiming() {
        if (timerState == 2) {
            pausedTime += System.currentTimeMillis() - pauseStart;
            timerState = 1;
        }
    }

    void saveState(Bundle bundle) {
        // Only the frame indices, active flags and timing fields are stored, so frame rectangles,
        // sizes and positions are not part of the saved state.
        bundle.putFloatArray("Xhu]Lmelmk", this.sampleIndices);
        bundle.putBooleanArray("Xhu]bdwhjdk", this.active);
        bundle.putLong("Xhu]VWyrmTLjv", this.pausedTime);
        bundle.putLong("Xhu]VWyrmTGo", this.pauseStart);
        bundle.putLong("Xhu]Yoeq|", this.startTime);
        bundle.putInt("Wswh]WxbpKzWxt{", this.timerState);
    }

    void startTiming() {
        // Acts only from idle and does not clear pausedTime, which resetTiming sets to 0.
        if (timerState == 0) {
            startTime = System.currentTimeMillis();
            timerState = 1;
        }
    }

    void updateDisplay() {
        // Elapsed time is now minus startTime minus pausedTime. For example, startTime 10000,
        // pausedTime 2000 and now 75500 give 63500 ms, shown as 01 03 50. It is recomputed
        // whatever the timerState.
        elapsedTime = ((startTime + pausedTime) - System.currentTimeMillis()) * -1;
        // Minutes are whole minutes and seconds are the remainder under 60, so 63500 ms gives 1
        // minute and 3 seconds.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime) - (minutes * 60);
        // Hundredths are rounded rather than truncated, so a remainder of 995 to 999 ms gives 100,
        // which the two digits below show as 00 without carrying into the seconds.
        long hundredths = Math.round(((elapsedTime - (60000 * minutes)) - (1000 * seconds)) / 10.0f);
        // Each digit is taken modulo 10, so minutes past 99 wrap; 125 minutes shows as 25.
        long minTens = (minutes / 10) % 10;
        long minUnits = minutes % 10;
        long secTens = (seconds / 10) % 10;
        long secUnits = seconds % 10;
        long hunTens = (hundredths / 10) % 10;
        long hunUnits = hundredths % 10;
        // Each digit value is used directly as its sprite's frame index.
        this.sampleIndices[0] = minTens;
        this.sampleIndices[1] = minUnits;
        this.sampleIndices[2] = secTens;
        this.sampleIndices[3] = secUnits;
        this.sampleIndices[4] = hunTens;
        this.sampleIndices[5] = hunUnits;
    }

    long getElapsedTime() {
        // Not recomputed here; call updateDisplay first for a current value.
        return elapsedTime;
    }
}
