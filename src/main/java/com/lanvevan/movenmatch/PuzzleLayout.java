package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Lays out six blocks. Blocks 0 to 4 are circular, touchable pieces in two rows, and block 5 is a
 * smaller item placed below them. All per-block arrays are sized by count, so count must match the
 * indices used in initLayout.
 */
class PuzzleLayout extends AnimatedLayout {

    GameContext screen;
    PuzzleLayout(GameContext screen) {
        super(6, 6, screen);
        this.screen = screen;
        count = 6;
        baseX = new float[count];
        baseY = new float[count];
        baseWidth = new float[count];
        baseHeight = new float[count];
        slots = new float[count];

        initLayout();
    }

    /**
     * Circle for block 4. Both centre coordinates are offset by half the height, and the radius is
     * half the width, so the circle fits the block only while its width and height stay equal.
     */
    private int centerX4() {
        return xPositions[4] + heights[4] / 2;
    }
    private int centerY4() {
        return yPositions[4] + heights[4] / 2;
    }
    private int radius4() {
        return widths[4] / 2;
    }
    private int centerX1() {
        return xPositions[1] + heights[1] / 2;
    }
    private int centerY1() {
        return yPositions[1] + heights[1] / 2;

    }
    private int radius1() {
        return widths[1] / 2;
    }

    private int centerX3() {
        return xPositions[3] + heights[3] / 2;
    }
    private int centerY3() {
        return yPositions[3] + heights[3] / 2;
    }
    private int radius3() {
        return widths[3] / 2;
    }

    private int centerX2() {
        return xPositions[2] + heights[2] / 2;
    }
    private int centerY2() {
        return yPositions[2] + heights[2] / 2;
    }
    private int radius2() {
        return widths[2] / 2;
    }

    private int centerX0() {
        return xPositions[0] + heights[0] / 2;
    }
    private int centerY0() {
        return yPositions[0] + heights[0] / 2;
    }
    private int radius0() {
        return widths[0] / 2;
    }
    /**
     * Order matters here. Sizes come first, since the size limits and positions read widths and
     * heights. Positions come next, then centres and offset syncing, which read the final
     * positions.
     */
    @Override
    void initLayout() {
        baseX[0] = normalizeX3(576);
        baseY[0] = normalizeY3(841);
        baseWidth[0] = normalizeX3(281);
        baseHeight[0] = normalizeY3(281);
        widths[0] = scaleWidth(200);
        heights[0] = scaleHeight(200);
        baseX[1] = normalizeX3(0);
        baseY[1] = normalizeY3(554);
        baseWidth[1] = normalizeX3(281);
        baseHeight[1] = normalizeY3(281);
        widths[1] = scaleWidth(200);
        heights[1] = scaleHeight(200);
        baseX[2] = normalizeX3(858);
        baseY[2] = normalizeY3(1124);
        baseWidth[2] = normalizeX3(281);
        baseHeight[2] = normalizeY3(281);
        widths[2] = scaleWidth(200);
        heights[2] = scaleHeight(200);
        baseX[3] = normalizeX3(861);
        baseY[3] = normalizeY3(554);
        baseWidth[3] = normalizeX3(281);
        baseHeight[3] = normalizeY3(281);
        widths[3] = scaleWidth(200);
        heights[3] = scaleHeight(200);
        baseX[4] = normalizeX3(1145);
        baseY[4] = normalizeY3(554);
        baseWidth[4] = normalizeX3(281);
        baseHeight[4] = normalizeY3(281);
        widths[4] = scaleWidth(200);
        heights[4] = scaleHeight(200);
        baseX[5] = normalizeX3(426);
        baseY[5] = normalizeY3(1133);
        baseWidth[5] = normalizeX3(145);
        baseHeight[5] = normalizeY3(102);
        widths[5] = scaleWidth(103);
        heights[5] = scaleHeight(72);

        slots[0] = 0;
        slots[1] = 1;
        slots[2] = 2;
        slots[3] = 3;
        slots[4] = 4;
        slots[5] = 5;

        // Integer division: with a width of 200 and a pageCount of 7, the maximum is 200 + 3 =
        // 203.
        maxSize[3] = widths[3] + screen.pageCount / 2;
        shrunkSize[3] = heights[3];
        minSize[3] = widths[3];

        maxSize[4] = widths[4] + screen.pageCount / 2;
        shrunkSize[4] = heights[4];
        minSize[4] = widths[4];

        maxSize[0] = widths[0] + screen.pageCount / 2;
        shrunkSize[0] = heights[0];
        minSize[0] = widths[0];

        maxSize[1] = widths[1] + screen.pageCount / 2;
        shrunkSize[1] = heights[1];
        minSize[1] = widths[1];

        maxSize[2] = widths[2] + screen.pageCount / 2;
        shrunkSize[2] = heights[2];
        minSize[2] = widths[2];

        maxSize[5] = widths[5] + screen.pageCount / 2;
        shrunkSize[5] = heights[5];
        minSize[5] = widths[5];

        Arrays.fill(enabled, true);

        // Rows are spaced by a quarter of a block height. With a height of 200 the padding is 50:
        // the top row spans levelIndex/2 - 325 to levelIndex/2 - 125, and the second row starts at
        // levelIndex/2 - 75, leaving the 50-pixel gap.
        int padding = heights[0] / 4;
        xPositions[0] = xPositions[0] = screen.gridSize/ 2 - widths[0]/ 2;
        yPositions[0] = (int) (screen.levelIndex / 2 - (heights[0] * 1.5 + padding / 2));
        // Top row: block 2 on the left, block 0 centred on gridSize/2, block 1 on the right. With
        // a gridSize of 1080 and a width of 200, their left edges are 140, 440 and 740.
        xPositions[2] = (int) (screen.gridSize / 2 - widths[2] * 2.0f);
        yPositions[2] = yPositions[0];
        xPositions[1] = screen.gridSize/ 2 + widths[1];
        yPositions[1] = yPositions[0];

        // Block 3 is centred between the left edge of block 2 and the right edge of block 0, and
        // block 4 between the left edge of block 0 and the right edge of block 1. With the numbers
        // above, block 3 sits at 290 and block 4 at 590.
        xPositions[3] = xPositions[2] + (xPositions[0] + widths[0] - xPositions[2])/2 - widths[3]/2;
        yPositions[3] = (int) (screen.levelIndex / 2 - heights[3] * 0.5 + padding / 2);
        xPositions[4] = xPositions[0] + (xPositions[1] + widths[1] - xPositions[0])/2 - widths[4]/2;
        yPositions[4] =  yPositions[3];
        int initialY = yPositions[4] + heights[4];
        // Block 5 is centred horizontally and starts right at the bottom of block 4.
        xPositions[5] = screen.gridSize/ 2 - widths[5]/ 2;
        yPositions[5] = initialY;

        // Only blocks 0 to 4 get a centre and an offset sync; block 5 has neither here.
        centerX[3] = xPositions[3] + widths[3] / 2;
        centerY[3] = yPositions[3] + heights[3] / 2;
        centerX[0] = xPositions[0] + widths[0] / 2;
        centerY[0] = yPositions[0] + heights[0] / 2;
        centerX[1] = xPositions[1] + widths[0] / 2;
        centerY[1] = yPositions[1] + heights[0] / 2;
        centerX[2] = xPositions[2] + widths[2] / 2;
        centerY[2] = yPositions[2] + heights[2] / 2;
        centerX[4] = xPositions[4] + widths[4] / 2;
        centerY[4] = yPositions[4] + heights[4] / 2;

        syncXOffset(3);
        syncYOffset(3);
        syncXOffset(4);
        syncYOffset(4);
        syncXOffset(0);
        syncYOffset(0);
        syncXOffset(1);
        syncYOffset(1);
        syncXOffset(2);
        syncYOffset(2);
    }

    // Circular hit test: marks the block active when the touch lies inside its circle.
    boolean hitTest4(float touchX, float touchY) {
        // Squared distances are compared, so no square root is needed. The comparison is strict,
        // so a touch exactly on the rim misses.
        if (Math.pow(touchX - (centerX4()), 2) +
                Math.pow(touchY - (centerY4()), 2) < Math.pow(radius4(), 2)) {
            setActive(4, true);
            return true;
        } else {
            // A miss clears the active flag, so after each call the flag matches the latest touch.
            setActive(4, false);
            return false;
        }
    }

    /**
     * Same circular test as hitTest4, applied to block 1.
     */
    boolean hitTest1(float touchX, float touchY) {
        if (Math.pow(touchX - (centerX1()), 2) +
                Math.pow(touchY - (centerY1()), 2) < Math.pow(radius1(), 2)) {
            setActive(1, true);
            return true;
        } else {
            setActive(1, false);
            return false;
        }
    }

    boolean hitTest3(float x, float y) {
        if (Math.pow(x - (centerX3()), 2) +
                Math.pow(y - (centerY3()), 2) < Math.pow(radius3(), 2)) {
            setActive(3, true);
            return true;
        } else {
            setActive(3, false);
            return false;
        }
    }

    boolean hitTest2(float x, float y) {
        if (Math.pow(x - (centerX2()), 2) +
                Math.pow(y - (centerY2()), 2) < Math.pow(radius2(), 2)) {
            setActive(2, true);
            return true;
        } else {
            setActive(2, false);
            return false;
        }
    }

    boolean hitTest0(float x, float y) {
        if (Math.pow(x - (centerX0()), 2) +
                Math.pow(y - (centerY0()), 2) < Math.pow(radius0(), 2)) {
            setActive(0, true);
            return true;
        } else {
            setActive(0, false);
            return false;
        }
    }
}
