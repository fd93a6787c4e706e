package com.lanvevan.movenmatch;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

class StatusPanel extends HudRenderer {
    private int[] digits;
    private int totalWidth;
    private int digitWidth;
    private int rowTop;
    private int rowBottom;
    private PuzzleLayout layer;
    private ScreenBounds topMetrics;
    private ScreenBounds bottomMetrics;
    private GridBoard source;
    private int parentWidth;

    StatusPanel(MainActivity mainActivity, GameContext gameConstants, int x) {
        super(16, 35, mainActivity, gameConstants, x);

        // One entry per decimal digit, enough for levels up to 9,999,999.
        digits = new int[7];
        parentWidth = gameConstants.gridSize;
        this.layer = gameConstants.puzzleLayout;
        this.topMetrics = gameConstants.topMetrics;
        this.bottomMetrics = gameConstants.bottomMetrics;
        this.layer = gameConstants.puzzleLayout;
        this.source = gameConstants.grid;
        // Must run after the fields above are assigned, because initialize reads layer,
        // topMetrics, bottomMetrics and parentWidth.
        this.initialize();
    }

    // Splits the level number into digits (slots 8-14) and centers them after slot 15.
    private void layoutLevelDigits() {
        int level = GameSettings.level;
        // Levels of 10,000,000 or more keep only their low seven digits, because there are only
        // seven digit slots; 12,345,678 shows as 2,345,678.
        if(level >= 10000000) {
            level -= level / 10000000 * 10000000;
        }

        this.digits[6] = level / 1000000 % 10;
        this.digits[5] = level / 100000 % 10;
        this.digits[4] = level / 10000 % 10;
        this.digits[3] = level / 1000 % 10;
        this.digits[2] = level / 100 % 10;
        this.digits[1] = level / 10 % 10;
        this.digits[0] = level % 10;
        // Slot 8 always holds the ones digit and sits rightmost. Each branch chains x positions
        // from the label in slot 15 down to slot 8, so the most significant digit comes first.
        // Level 0 takes the one-digit branch.
        if(level < 10) {
            this.visible[8] = true;
            this.values[8] = (float)this.digits[0];
            this.totalWidth += this.digitWidth;
            // Centering is gridSize / 2 minus totalWidth / 2 with integer division; a 720 grid and
            // a 301 row give 360 - 150 = 210.
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[8] = this.positionsX[15] + this.sizesX[15];
        } else if(level < 100) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.totalWidth += this.digitWidth * 2;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[9] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        } else if(level < 1000) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.visible[10] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.values[10] = (float)this.digits[2];
            this.totalWidth += this.digitWidth * 3;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[10] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[9] = this.positionsX[10] + this.sizesX[10];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        } else if(level < 10000) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.visible[10] = true;
            this.visible[11] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.values[10] = (float)this.digits[2];
            this.values[11] = (float)this.digits[3];
            this.totalWidth += this.digitWidth * 4;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[11] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[10] = this.positionsX[11] + this.sizesX[11];
            this.positionsX[9] = this.positionsX[10] + this.sizesX[10];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        } else if(level < 100000) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.visible[10] = true;
            this.visible[11] = true;
            this.visible[12] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.values[10] = (float)this.digits[2];
            this.values[11] = (float)this.digits[3];
            this.values[12] = (float)this.digits[4];
            this.totalWidth += this.digitWidth * 5;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[12] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[11] = this.positionsX[12] + this.sizesX[12];
            this.positionsX[10] = this.positionsX[11] + this.sizesX[11];
            this.positionsX[9] = this.positionsX[10] + this.sizesX[10];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        } else if(level < 1000000) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.visible[10] = true;
            this.visible[11] = true;
            this.visible[12] = true;
            this.visible[13] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.values[10] = (float)this.digits[2];
            this.values[11] = (float)this.digits[3];
            this.values[12] = (float)this.digits[4];
            this.values[13] = (float)this.digits[5];
            this.totalWidth += this.digitWidth * 6;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[13] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[12] = this.positionsX[13] + this.sizesX[13];
            this.positionsX[11] = this.positionsX[12] + this.sizesX[12];
            this.positionsX[10] = this.positionsX[11] + this.sizesX[11];
            this.positionsX[9] = this.positionsX[10] + this.sizesX[10];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        } else if(level < 10000000) {
            this.visible[8] = true;
            this.visible[9] = true;
            this.visible[10] = true;
            this.visible[11] = true;
            this.visible[12] = true;
            this.visible[13] = true;
            this.visible[14] = true;
            this.values[8] = (float)this.digits[0];
            this.values[9] = (float)this.digits[1];
            this.values[10] = (float)this.digits[2];
            this.values[11] = (float)this.digits[3];
            this.values[12] = (float)this.digits[4];
            this.values[13] = (float)this.digits[5];
            this.values[14] = (float)this.digits[6];
            this.totalWidth += this.digitWidth * 7;
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            this.positionsX[14] = this.positionsX[15] + this.sizesX[15];
            this.positionsX[13] = this.positionsX[14] + this.sizesX[14];
            this.positionsX[12] = this.positionsX[13] + this.sizesX[13];
            this.positionsX[11] = this.positionsX[12] + this.sizesX[12];
            this.positionsX[10] = this.positionsX[11] + this.sizesX[11];
            this.positionsX[9] = this.positionsX[10] + this.sizesX[10];
            this.positionsX[8] = this.positionsX[9] + this.sizesX[9];
        }

    }

    // Splits the elapsed time into minute, second and hundredth digits; value 10 marks the separators.
    private void updateTimeDigits() {
        long elapsed = GameSettings.hourMillis;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed) - 60L * minutes;
        // The remaining milliseconds are rounded to hundredths; 125,678 ms gives 2 min, 5 s and
        // 678 ms, which rounds to 68. A remainder of 995 ms or more rounds to 100, which shows as
        // 00 with no carry into the seconds.
        long hundredths = (long)Math.round((float)(elapsed - 60000L * minutes - 1000L * seconds) / 10.0F);
        // Only the last two minute digits are shown; 125 minutes displays as 25.
        long minuteTens = minutes / 10L % 10L;
        long minuteOnes = minutes % 10L;
        long secondTens = seconds / 10L % 10L;
        long secondOnes = seconds % 10L;
        long hundredthTens = hundredths / 10L % 10L;
        long hundredthOnes = hundredths % 10L;
        this.values[26] = (float)minuteTens;
        this.values[27] = (float)minuteOnes;
        this.values[28] = 10.0F;
        this.values[29] = (float)secondTens;
        this.values[30] = (float)secondOnes;
        this.values[31] = 10.0F;
        this.values[32] = (float)hundredthTens;
        this.values[33] = (float)hundredthOnes;
    }

    /**
     * Lays out the in-game panel. The top row shows label slot 7 followed by the visible slots 0-6
     * copied from the grid. The bottom row shows label slot 15 followed by the level digits. Slot
     * 16 stays visible.
     */
    void layoutPanel() {
        // Clearing every flag first drops the time-row slots left by layoutFor and any level
        // digits beyond the current level's length.
        Arrays.fill(this.visible, false);
        this.visible[7] = true;
        this.visible[15] = true;
        this.visible[16] = true;
        this.totalWidth = this.sizesX[7];

        int i;
        for(i = 0; i < 7; ++i) {
            if(this.source.visible[i]) {
                this.totalWidth += this.sizesX[i];
                this.values[i] = this.source.values[i];
                this.visible[i] = true;
            }
        }

        this.positionsX[7] = this.context.gridSize / 2 - this.totalWidth / 2;
        // The chain starting at the highest visible source slot places every lower slot, but
        // totalWidth counted only the visible ones. The centering therefore holds only when the
        // visible slots form a run starting at slot 0.
        if(this.visible[6]) {
            this.positionsX[6] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[5] = this.positionsX[6] + this.sizesX[6];
            this.positionsX[4] = this.positionsX[5] + this.sizesX[5];
            this.positionsX[3] = this.positionsX[4] + this.sizesX[4];
            this.positionsX[2] = this.positionsX[3] + this.sizesX[3];
            this.positionsX[1] = this.positionsX[2] + this.sizesX[2];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[5]) {
            this.positionsX[5] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[4] = this.positionsX[5] + this.sizesX[5];
            this.positionsX[3] = this.positionsX[4] + this.sizesX[4];
            this.positionsX[2] = this.positionsX[3] + this.sizesX[3];
            this.positionsX[1] = this.positionsX[2] + this.sizesX[2];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[4]) {
            this.positionsX[4] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[3] = this.positionsX[4] + this.sizesX[4];
            this.positionsX[2] = this.positionsX[3] + this.sizesX[3];
            this.positionsX[1] = this.positionsX[2] + this.sizesX[2];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[3]) {
            this.positionsX[3] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[2] = this.positionsX[3] + this.sizesX[3];
            this.positionsX[1] = this.positionsX[2] + this.sizesX[2];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[2]) {
            this.positionsX[2] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[1] = this.positionsX[2] + this.sizesX[2];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[1]) {
            this.positionsX[1] = this.positionsX[7] + this.sizesX[7];
            this.positionsX[0] = this.positionsX[1] + this.sizesX[1];
        } else if(this.visible[0]) {
            this.positionsX[0] = this.positionsX[7] + this.sizesX[7];
        }

        // Slots 0-7 form the top row and slots 8-15 the bottom row. rowTop and rowBottom are set
        // in initialize, which the constructor always runs first.
        for(i = 0; i < 8; ++i) {
            this.positionsY[i] = this.rowTop;
        }

        // layoutLevelDigits adds the digit widths to totalWidth, so it must start at the label
        // width here. Otherwise the top row's width would carry over and shift the level row off
        // centre.
        this.totalWidth = this.sizesX[15];
        this.layoutLevelDigits();

        for(i = 8; i < 16; ++i) {
            this.positionsY[i] = this.rowBottom;
        }

    }

    /**
     * A positive state shows only slots 16 and 34. Zero or a negative state shows the label slots
     * 15 and 17 and the two time rows, slots 18-25 and 26-33.
     */
    void layoutFor(int state) {
        Arrays.fill(this.visible, false);
        this.visible[16] = true;
        if(state > 0) {
            this.visible[34] = true;
        } else {
            this.visible[15] = true;
            this.visible[17] = true;
            this.visible[18] = true;
            this.visible[19] = true;
            this.visible[20] = true;
            this.visible[21] = true;
            this.visible[22] = true;
            this.visible[23] = true;
            this.visible[24] = true;
            this.visible[25] = true;
            this.visible[26] = true;
            this.visible[27] = true;
            this.visible[28] = true;
            this.visible[29] = true;
            this.visible[30] = true;
            this.visible[31] = true;
            this.visible[32] = true;
            this.visible[33] = true;
            Arrays.fill(this.visible, 0, 15, false);
            this.visible[34] = false;
            // The row width counts six digits at digitWidth plus the two separator slots at their
            // own sizes, with the label slot leading.
            this.totalWidth = this.sizesX[17] + this.digitWidth * 6 + this.sizesX[20] + this.sizesX[23];
            this.positionsX[17] = this.context.gridSize / 2 - this.totalWidth / 2;
            // Renderer slots are copied in the order 0, 1, 6, 2, 3, 7, 4, 5, so renderer slots 6
            // and 7 land in positions 20 and 23. Those two are the ones sized by sizesX rather
            // than digitWidth in the row width.
            this.values[18] = this.context.renderer.values[0];
            this.values[19] = this.context.renderer.values[1];
            this.values[20] = this.context.renderer.values[6];
            this.values[21] = this.context.renderer.values[2];
            this.values[22] = this.context.renderer.values[3];
            this.values[23] = this.context.renderer.values[7];
            this.values[24] = this.context.renderer.values[4];
            this.values[25] = this.context.renderer.values[5];
            this.positionsX[18] = this.positionsX[17] + this.sizesX[17];
            this.positionsX[19] = this.positionsX[18] + this.sizesX[18];
            this.positionsX[20] = this.positionsX[19] + this.sizesX[19];
            this.positionsX[21] = this.positionsX[20] + this.sizesX[20];
            this.positionsX[22] = this.positionsX[21] + this.sizesX[21];
            this.positionsX[23] = this.positionsX[22] + this.sizesX[22];
            this.positionsX[24] = this.positionsX[23] + this.sizesX[23];
            this.positionsX[25] = this.positionsX[24] + this.sizesX[24];
            // Recomputed with slot 15 leading, so slot 15 gets its own centred x on the bottom
            // row.
            this.totalWidth = this.sizesX[15] + this.digitWidth * 6 + this.sizesX[20] + this.sizesX[23];
            this.positionsX[15] = this.context.gridSize / 2 - this.totalWidth / 2;
            // Slot 26 is chained from slot 17, not from slot 15. The bottom time row therefore
            // starts at slot 18's x and lines up with the top row, not with the centre computed
            // for slot 15 above.
            this.positionsX[26] = this.positionsX[17] + this.sizesX[17];
            this.positionsX[27] = this.positionsX[26] + this.sizesX[26];
            this.positionsX[28] = this.positionsX[27] + this.sizesX[27];
            this.positionsX[29] = this.positionsX[28] + this.sizesX[28];
            this.positionsX[30] = this.positionsX[29] + this.sizesX[29];
            this.positionsX[31] = this.positionsX[30] + this.sizesX[30];
            this.positionsX[32] = this.positionsX[31] + this.sizesX[31];
            this.positionsX[33] = this.positionsX[32] + this.sizesX[32];

            int i;
            for(i = 17; i < 26; ++i) {
                this.positionsY[i] = this.rowTop;
            }

            for(i = 26; i < 34; ++i) {
                this.positionsY[i] = this.rowBottom;
            }

            this.positionsY[15] = this.rowBottom;
            this.updateTimeDigits();
        }

    }

    /**
     * Sets each slot's rectangle and initial value, then builds its vertices before any layout
     * runs. At the end it places slot 16 and slot 34 and derives the two panel rows from the
     * layout's slot 5.
     */
    void initialize() {
        this.leftEdges[0] = this.normalizeX5(0);
        this.topEdges[0] = this.normalizeY4(topMargin);
        this.widths[0] = this.normalizeX5(firstCellWidth);
        this.heights[0] = this.normalizeY4(maxRowHeight);
        this.leftEdges[1] = this.normalizeX5(colX1);
        this.topEdges[1] = this.normalizeY4(topMargin);
        this.widths[1] = this.normalizeX5(cellSpan);
        this.heights[1] = this.normalizeY4(maxRowHeight);
        this.leftEdges[2] = this.normalizeX5(colX2);
        this.topEdges[2] = this.normalizeY4(topMargin);
        this.widths[2] = this.normalizeX5(colW2);
        this.heights[2] = this.normalizeY4(maxRowHeight);
        this.leftEdges[3] = this.normalizeX5(colX3);
        this.topEdges[3] = this.normalizeY4(topMargin);
        this.widths[3] = this.normalizeX5(colW3);
        this.heights[3] = this.normalizeY4(maxRowHeight);
        this.leftEdges[4] = this.normalizeX5(colX4);
        this.topEdges[4] = this.normalizeY4(topMargin);
        this.widths[4] = this.normalizeX5(colW4);
        this.heights[4] = this.normalizeY4(maxRowHeight);
        this.leftEdges[5] = this.normalizeX5(colX5);
        this.topEdges[5] = this.normalizeY4(topMargin);
        this.widths[5] = this.normalizeX5(colW5);
        this.heights[5] = this.normalizeY4(maxRowHeight);
        this.leftEdges[6] = this.normalizeX5(colX6);
        this.topEdges[6] = this.normalizeY4(topMargin);
        this.widths[6] = this.normalizeX5(colW6);
        this.heights[6] = this.normalizeY4(maxRowHeight);
        this.leftEdges[7] = this.normalizeX5(colX7);
        this.topEdges[7] = this.normalizeY4(topMargin);
        this.widths[7] = this.normalizeX5(gridRowStartX);
        this.heights[7] = this.normalizeY4(maxRowHeight);
        this.leftEdges[8] = this.normalizeX5(colX8);
        this.topEdges[8] = this.normalizeY4(topMargin);
        this.widths[8] = this.normalizeX5(colW8);
        this.heights[8] = this.normalizeY4(maxRowHeight);
        this.leftEdges[9] = this.normalizeX5(colX9);
        this.topEdges[9] = this.normalizeY4(topMargin);
        this.widths[9] = this.normalizeX5(colW9);
        this.heights[9] = this.normalizeY4(maxRowHeight);
        // Slot 10 is inset by a sixth of its span on each side.
        int insetX = lastX + lastSpan / 6;
        int insetWidth = lastSpan - lastSpan / 6 * 2;
        this.leftEdges[10] = this.normalizeX5(insetX);
        this.topEdges[10] = this.normalizeY4(topMargin);
        this.widths[10] = this.normalizeX5(insetWidth);
        this.heights[10] = this.normalizeY4(maxRowHeight);
        this.leftEdges[11] = this.normalizeX5(colX11);
        this.topEdges[11] = this.normalizeY4(row11Y);
        this.widths[11] = this.normalizeX5(colW11);
        this.heights[11] = this.normalizeY4(row11H);
        this.leftEdges[13] = this.normalizeX5(0);
        this.topEdges[13] = this.normalizeY4(footerY);
        this.widths[13] = this.normalizeX5(footerWidth);
        this.heights[13] = this.normalizeY4(footerHeight);
        this.leftEdges[12] = this.normalizeX5(colX12);
        this.topEdges[12] = this.normalizeY4(row12Y);
        this.widths[12] = this.normalizeX5(colW12);
        this.heights[12] = this.normalizeY4(row12H);
        this.leftEdges[14] = this.normalizeX5(colX14);
        this.topEdges[14] = this.normalizeY4(row14Y);
        this.widths[14] = this.normalizeX5(colW14);
        this.heights[14] = this.normalizeY4(row14H);
        this.leftEdges[15] = this.normalizeX5(colX15);
        this.topEdges[15] = this.normalizeY4(row15Y);
        this.widths[15] = this.normalizeX5(colW15);
        this.heights[15] = this.normalizeY4(row15H);
        // digitWidth takes cellSpan directly, while the slot widths above pass through
        // normalizeX5. Both layout methods size digit runs with this value.
        this.digitWidth = cellSpan;
        this.values[0] = 0.0F;
        this.values[1] = 0.0F;
        this.values[2] = 0.0F;
        this.values[3] = 0.0F;
        this.values[4] = 0.0F;
        this.values[5] = 0.0F;
        this.values[6] = 0.0F;
        this.values[7] = 11.0F;
        this.values[16] = 13.0F;
        this.values[8] = 0.0F;
        this.values[9] = 1.0F;
        this.values[10] = 2.0F;
        this.values[11] = 3.0F;
        this.values[12] = 4.0F;
        this.values[13] = 5.0F;
        this.values[14] = 7.0F;
        this.values[15] = 12.0F;
        this.values[17] = 14.0F;
        this.values[20] = 10.0F;
        this.values[23] = 10.0F;
        this.values[28] = 10.0F;
        this.values[31] = 10.0F;
        this.values[34] = 15.0F;
        this.updateVertexPositions(0);
        this.updateVertexPositions(1);
        this.updateVertexPositions(2);
        this.updateVertexPositions(3);
        this.updateVertexPositions(4);
        this.updateVertexPositions(5);
        this.updateVertexPositions(6);
        this.updateVertexPositions(8);
        this.updateVertexPositions(9);
        this.updateVertexPositions(10);
        this.updateVertexPositions(11);
        this.updateVertexPositions(12);
        this.updateVertexPositions(13);
        this.updateVertexPositions(14);
        this.updateVertexPositions(16);
        this.updateVertexPositions(7);
        this.updateVertexPositions(15);
        this.updateVertexPositions(17);
        this.updateVertexPositions(18);
        this.updateVertexPositions(19);
        this.updateVertexPositions(20);
        this.updateVertexPositions(21);
        this.updateVertexPositions(22);
        this.updateVertexPositions(23);
        this.updateVertexPositions(24);
        this.updateVertexPositions(25);
        this.updateVertexPositions(26);
        this.updateVertexPositions(27);
        this.updateVertexPositions(28);
        this.updateVertexPositions(29);
        this.updateVertexPositions(30);
        this.updateVertexPositions(31);
        this.updateVertexPositions(32);
        this.updateVertexPositions(33);
        this.updateVertexPositions(34);
        float layerTop = (float)this.layer.positionsY[1];
        ScreenBounds metrics = this.topMetrics;
        float bottomY = metrics.bottomY;
        int height = metrics.height;
        int halfHeight = this.sizesY[16] / 2;
        this.positionsX[16] = this.parentWidth / 2 - this.sizesX[16] / 2;
        // Slot 16 is centered vertically between the top bounds and the layer.
        this.positionsY[16] = (int)(bottomY + (float)height) + (int)(layerTop - ((float)height + bottomY)) / 2 - halfHeight;
        // Indices 0-34 are the slots used by this panel, hence 35.
        this.slotCount = 35;
        this.visible[16] = true;
        this.visible[15] = true;
        // Bottom edge of the layout's slot 5; the two panel rows sit one and two cell sizes below
        // it.
        int panelTop = this.layer.positionsY[5] + this.layer.sizesY[5];
        // Half the distance from the panel top to the bottom bounds. With panelTop 800 and bottomY
        // 1000 the gap is 100, so slot 34 is centred at y 900.
        int gap = ((int)this.bottomMetrics.bottomY - panelTop) / 2;
        this.rowTop = panelTop + this.context.cellSize;
        this.rowBottom = this.rowTop + this.context.cellSize;
        this.positionsX[34] = this.context.gridSize / 2 - this.sizesX[34] / 2;
        // Subtracting half its height centres slot 34 on that midpoint rather than placing its top
        // edge there.
        this.positionsY[34] = panelTop + gap - this.sizesY[34] / 2;
    }
}
