/*
 * Builds a title from 13 sprites in three groups that share three texture regions, and makes each
 * group blink in turn. The constructor calls initLayout, which sets sprite sizes, texture regions
 * and the sprite-to-group map, and then centers the row horizontally. All sprites stay hidden
 * until layoutRows sets the y positions and shows them. tickFlash is meant to be called once per
 * tick. It counts down a pause, flips one group six times, then moves on to the next group.
 */
package com.lanvevan.movenmatch;

import java.util.Arrays;

// Title made of three sprite groups that blink in turn
class TitleScene extends SpriteBatch {
    /**
     * Three texture regions are shared by the 13 sprites; sampleIndices maps each sprite to one of them.
     */
    static int titleFrames = 3;
    private static int titleSprites = 13;
    GameScene scene;
    /**
     * Ticks to wait before the current group starts flipping: 30 between groups and 120 after the
     * third group.
     */
    private int phaseTimer = 30;
    /**
     * Flips happen every five ticks, because the pre-decrement only goes negative when the counter
     * drops from 0 to -1.
     */
    private int stepTimer = 4;
    /**
     * Six flips is an even number, so each group ends its turn with the visibility it started
     * with.
     */
    private int cycleCounter = 6;
    private int phase = 0;

    TitleScene(GameScene context) {
        super(titleSprites, 18, context);
        this.scene = context;
        initLayout();

        this.startXs = null;
        this.startYs = null;
        this.drawXs = null;
        this.drawYs = null;
        this.normalizedX = null;
        this.normalizedY = null;
    }

    // Toggles the visibility of the current group, then moves on to the next one
    void tickFlash() {
        int current;
        // Worked timing: phaseTimer goes from 30 down to -1 over 31 ticks, then six flips take 5
        // ticks each. Group 0 therefore blinks on ticks 36, 41, ... 61 after the start.
        if (phaseTimer < 0) {
            if (--stepTimer < 0) {
                current = this.phase;
                if (current != 0) {
                    if (current != 1) {
                        if (current == 2) {
                            boolean[] thirdGroup = this.active;
                            thirdGroup[7] = !thirdGroup[7];
                            thirdGroup[8] = !thirdGroup[8];
                            thirdGroup[9] = !thirdGroup[9];
                            thirdGroup[10] = !thirdGroup[10];
                            thirdGroup[11] = !thirdGroup[11];
                            thirdGroup[12] = !thirdGroup[12];
                        }
                    } else {
                        boolean[] secondGroup = this.active;
                        secondGroup[3] = !secondGroup[3];
                        secondGroup[4] = !secondGroup[4];
                        secondGroup[5] = !secondGroup[5];
                        secondGroup[6] = !secondGroup[6];
                    }
                } else {
                    boolean[] firstGroup = this.active;
                    firstGroup[0] = !firstGroup[0];
                    firstGroup[1] = !firstGroup[1];
                    firstGroup[2] = !firstGroup[2];
                }
                stepTimer = 4;
                cycleCounter--;
            }
            // This check runs right after the sixth flip, so the next group's pause starts on the
            // same tick.
            if (cycleCounter <= 0) {
                cycleCounter = 6;
                phaseTimer = 30;
                this.phase++;
                if (this.phase > 2) {
                    this.phase = 0;
                    // Returning to group 0 uses the longer 120-tick pause.
                    phaseTimer = 120;
                }
            }
        } else {
            phaseTimer--;
        }
    }

    void initLayout() {
        this.leftEdges = new float[titleFrames];
        this.topEdges = new float[titleFrames];
        this.frameWidths = new float[titleFrames];
        this.frameHeights = new float[titleFrames];
        // Every sprite gets the same size, 100 units converted through toScreenX and toScreenY,
        // and later steps build positions from these sizes.
        Arrays.fill(this.drawWidths, toScreenX(100));
        Arrays.fill(this.drawHeights, toScreenY(100));
        // Region 0 starts at x 0, region 1 at x 800 and region 2 at x 400, each 200 by 200 units.
        // Group 1 therefore samples the region at x 800.
        this.leftEdges[0] = toNormalizedX(0);
        this.topEdges[0] = toNormalizedY(0);
        this.frameWidths[0] = toNormalizedX(200);
        this.frameHeights[0] = toNormalizedY(200);
        this.leftEdges[1] = toNormalizedX(800);
        this.topEdges[1] = toNormalizedY(0);
        this.frameWidths[1] = toNormalizedX(200);
        this.frameHeights[1] = toNormalizedY(200);
        this.leftEdges[2] = toNormalizedX(400);
        this.topEdges[2] = toNormalizedY(0);
        this.frameWidths[2] = toNormalizedX(200);
        this.frameHeights[2] = toNormalizedY(200);
        // All sprites are hidden until layoutRows shows them.
        Arrays.fill(this.active, false);
        float[] groupIds = this.sampleIndices;
        groupIds[0] = 0;
        groupIds[1] = 0;
        groupIds[2] = 0;
        groupIds[3] = 1;
        groupIds[4] = 1;
        groupIds[5] = 1;
        groupIds[6] = 1;
        groupIds[7] = 2;
        groupIds[8] = 2;
        groupIds[9] = 2;
        groupIds[10] = 2;
        groupIds[11] = 2;
        groupIds[12] = 2;
        this.spriteCount = titleSprites;
        int[] positionsX = this.xs;
        int gridSize = this.scene.viewWidth;
        // Group 1 forms two columns: sprites 3 and 4 end at the view center, and sprites 5 and 6
        // start there.
        positionsX[3] = (gridSize / 2) - this.drawWidths[4];
        positionsX[4] = positionsX[3];
        positionsX[5] = gridSize / 2;
        positionsX[6] = positionsX[5];
        // Group 0 sits three sprite widths left of group 1. Group 2 starts three widths right of
        // sprite 6, with its columns 9-10 and 11-12 each one width further right.
        positionsX[0] = positionsX[3] - (this.drawWidths[0] * 3);
        positionsX[1] = positionsX[0];
        positionsX[2] = positionsX[1];
        positionsX[7] = (positionsX[6] + (this.drawWidths[7] * 3));
        positionsX[8] = positionsX[7];
        positionsX[9] = (positionsX[8] + this.drawWidths[9]);
        positionsX[10] = positionsX[9];
        positionsX[11] = (positionsX[10] + this.drawWidths[11]);
        positionsX[12] = positionsX[11];
        // Center the whole row horizontally
        int[] placed = this.xs;
        int[] spriteWidths = this.drawWidths;
        // The row spans from sprite 0 to the right edge of sprite 11. With a view width of 1000 and width
        // 100: x0=100 and the right edge is 1100, so the span is 1000, the margin is 0 and
        // everything shifts left by 100.
        int margin = ((gridSize - ((placed[11] + spriteWidths[11]) - placed[0])) / 2);
        int shift = placed[0] - margin;
        for (int m = 0; m < this.spriteCount; m++) {
            this.xs[m] = this.xs[m] - shift;
        }
    }

    /**
     * Stacks each group's sprites in rows of one sprite height starting at top, then shows
     * all 13 sprites.
     */
    void layoutRows(int top) {
        int[] positionsY = this.ys;
        // Group 1 stacks as sprite 3 at the top, sprites 4 and 5 one row down, and sprite 6 two
        // rows down.
        positionsY[3] = top;
        positionsY[4] = positionsY[3] + this.drawHeights[4];
        positionsY[5] = positionsY[4];
        positionsY[6] = (positionsY[5] + this.drawHeights[4]);
        // Group 0 is a single column of three rows.
        positionsY[0] = top;
        positionsY[1] = (this.drawHeights[0] + top);
        positionsY[2] = (positionsY[1] + this.drawHeights[1]);
        // In group 2, sprites 11 and 12 copy the rows of 7 and 8, and sprite 10 sits two rows
        // down.
        positionsY[7] = top;
        positionsY[8] = positionsY[7] + this.drawHeights[7];
        positionsY[9] = positionsY[8];
        positionsY[10] = (positionsY[9] + this.drawHeights[9]);
        positionsY[11] = positionsY[7];
        positionsY[12] = positionsY[8];
        Arrays.fill(this.active, true);
    }

    float toNormalizedX(int x) {
        // Divides by 2048, so x = 400 gives about 0.195.
        return x / 2048.0f;
    }

    float toNormalizedY(int y) {
        // Divides by 402, so y = 201 gives 0.5.
        return y / 402.0f;
    }

}
