package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Lays out six blocks. Blocks 0 to 4 are circular, touchable pieces in two rows, and block 5 is a
 * smaller item placed below them. All per-block arrays are sized by spriteCount, so spriteCount
 * must match the indices used in initLayout.
 */
class PuzzleLayout extends AnimatedLayout {

    GameScene screen;
    PuzzleLayout(GameScene screen) {
        super(6, 6, screen);
        this.screen = screen;
        spriteCount = 6;
        leftEdges = new float[spriteCount];
        topEdges = new float[spriteCount];
        frameWidths = new float[spriteCount];
        frameHeights = new float[spriteCount];
        sampleIndices = new float[spriteCount];

        initLayout();
    }

    /**
     * Circle for block 4, centred on the block. The radius is half the width, so the circle fits
     * the block only while its width and height stay equal.
     */
    private int centerX4() {
        return xs[4] + drawWidths[4] / 2;
    }
    private int centerY4() {
        return ys[4] + drawHeights[4] / 2;
    }
    private int radius4() {
        return drawWidths[4] / 2;
    }
    private int centerX1() {
        return xs[1] + drawWidths[1] / 2;
    }
    private int centerY1() {
        return ys[1] + drawHeights[1] / 2;

    }
    private int radius1() {
        return drawWidths[1] / 2;
    }

    private int centerX3() {
        return xs[3] + drawWidths[3] / 2;
    }
    private int centerY3() {
        return ys[3] + drawHeights[3] / 2;
    }
    private int radius3() {
        return drawWidths[3] / 2;
    }

    private int centerX2() {
        return xs[2] + drawWidths[2] / 2;
    }
    private int centerY2() {
        return ys[2] + drawHeights[2] / 2;
    }
    private int radius2() {
        return drawWidths[2] / 2;
    }

    private int centerX0() {
        return xs[0] + drawWidths[0] / 2;
    }
    private int centerY0() {
        return ys[0] + drawHeights[0] / 2;
    }
    private int radius0() {
        return drawWidths[0] / 2;
    }
    /**
     * Order matters here. Sizes come first, since the size limits and positions read drawWidths and
     * drawHeights. Positions come next, then centres and offset syncing, which read the final
     * positions.
     */
    void initLayout() {
        leftEdges[0] = toNormalizedX(576);
        topEdges[0] = toNormalizedY(841);
        frameWidths[0] = toNormalizedX(281);
        frameHeights[0] = toNormalizedY(281);
        drawWidths[0] = toScreenX(scaleByPercent(200));
        drawHeights[0] = toScreenY(scaleByPercent(200));
        leftEdges[1] = toNormalizedX(0);
        topEdges[1] = toNormalizedY(554);
        frameWidths[1] = toNormalizedX(281);
        frameHeights[1] = toNormalizedY(281);
        drawWidths[1] = toScreenX(scaleByPercent(200));
        drawHeights[1] = toScreenY(scaleByPercent(200));
        leftEdges[2] = toNormalizedX(858);
        topEdges[2] = toNormalizedY(1124);
        frameWidths[2] = toNormalizedX(281);
        frameHeights[2] = toNormalizedY(281);
        drawWidths[2] = toScreenX(scaleByPercent(200));
        drawHeights[2] = toScreenY(scaleByPercent(200));
        leftEdges[3] = toNormalizedX(861);
        topEdges[3] = toNormalizedY(554);
        frameWidths[3] = toNormalizedX(281);
        frameHeights[3] = toNormalizedY(281);
        drawWidths[3] = toScreenX(scaleByPercent(200));
        drawHeights[3] = toScreenY(scaleByPercent(200));
        leftEdges[4] = toNormalizedX(1145);
        topEdges[4] = toNormalizedY(554);
        frameWidths[4] = toNormalizedX(281);
        frameHeights[4] = toNormalizedY(281);
        drawWidths[4] = toScreenX(scaleByPercent(200));
        drawHeights[4] = toScreenY(scaleByPercent(200));
        leftEdges[5] = toNormalizedX(426);
        topEdges[5] = toNormalizedY(1133);
        frameWidths[5] = toNormalizedX(145);
        frameHeights[5] = toNormalizedY(102);
        drawWidths[5] = toScreenX(scaleByPercent(103));
        drawHeights[5] = toScreenY(scaleByPercent(72));

        sampleIndices[0] = 0;
        sampleIndices[1] = 1;
        sampleIndices[2] = 2;
        sampleIndices[3] = 3;
        sampleIndices[4] = 4;
        sampleIndices[5] = 5;

        // Integer division: with a width of 200 and a padding of 7, the maximum is 200 + 3 =
        // 203.
        maxSize[3] = drawWidths[3] + screen.padding / 2;
        shrunkSize[3] = drawHeights[3];
        minSize[3] = drawWidths[3];

        maxSize[4] = drawWidths[4] + screen.padding / 2;
        shrunkSize[4] = drawHeights[4];
        minSize[4] = drawWidths[4];

        maxSize[0] = drawWidths[0] + screen.padding / 2;
        shrunkSize[0] = drawHeights[0];
        minSize[0] = drawWidths[0];

        maxSize[1] = drawWidths[1] + screen.padding / 2;
        shrunkSize[1] = drawHeights[1];
        minSize[1] = drawWidths[1];

        maxSize[2] = drawWidths[2] + screen.padding / 2;
        shrunkSize[2] = drawHeights[2];
        minSize[2] = drawWidths[2];

        maxSize[5] = drawWidths[5] + screen.padding / 2;
        shrunkSize[5] = drawHeights[5];
        minSize[5] = drawWidths[5];

        Arrays.fill(active, true);

        // Rows are spaced by a quarter of a block height. With a height of 200 the padding is 50:
        // the top row spans viewHeight/2 - 325 to viewHeight/2 - 125, and the second row starts at
        // viewHeight/2 - 75, leaving the 50-pixel gap.
        int padding = drawHeights[0] / 4;
        xs[0] = screen.viewWidth/ 2 - drawWidths[0]/ 2;
        ys[0] = (int) (screen.viewHeight / 2 - (drawHeights[0] * 1.5 + padding / 2));
        // Top row: block 2 on the left, block 0 centred on viewWidth/2, block 1 on the right. With
        // a viewWidth of 1080 and a width of 200, their left edges are 140, 440 and 740.
        xs[2] = (int) (screen.viewWidth / 2 - drawWidths[2] * 2.0f);
        ys[2] = ys[0];
        xs[1] = screen.viewWidth/ 2 + drawWidths[1];
        ys[1] = ys[0];

        // Block 3 is centred between the left edge of block 2 and the right edge of block 0, and
        // block 4 between the left edge of block 0 and the right edge of block 1. With the numbers
        // above, block 3 sits at 290 and block 4 at 590.
        xs[3] = xs[2] + (xs[0] + drawWidths[0] - xs[2])/2 - drawWidths[3]/2;
        ys[3] = (int) (screen.viewHeight / 2 - drawHeights[3] * 0.5 + padding / 2);
        xs[4] = xs[0] + (xs[1] + drawWidths[1] - xs[0])/2 - drawWidths[4]/2;
        ys[4] =  ys[3];
        // Block 5 is centred horizontally and starts right at the bottom of block 4.
        xs[5] = screen.viewWidth/ 2 - drawWidths[5]/ 2;
        ys[5] = ys[4] + drawHeights[4];

        // Only blocks 0 to 4 get a centre and an offset sync; block 5 has neither here.
        centerX[3] = xs[3] + drawWidths[3] / 2;
        centerY[3] = ys[3] + drawHeights[3] / 2;
        centerX[0] = xs[0] + drawWidths[0] / 2;
        centerY[0] = ys[0] + drawHeights[0] / 2;
        centerX[1] = xs[1] + drawWidths[0] / 2;
        centerY[1] = ys[1] + drawHeights[0] / 2;
        centerX[2] = xs[2] + drawWidths[2] / 2;
        centerY[2] = ys[2] + drawHeights[2] / 2;
        centerX[4] = xs[4] + drawWidths[4] / 2;
        centerY[4] = ys[4] + drawHeights[4] / 2;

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
            setPressed(4, true);
            return true;
        } else {
            // A miss clears the active flag, so after each call the flag matches the latest touch.
            setPressed(4, false);
            return false;
        }
    }

    /**
     * Same circular test as hitTest4, applied to block 1.
     */
    boolean hitTest1(float touchX, float touchY) {
        if (Math.pow(touchX - (centerX1()), 2) +
                Math.pow(touchY - (centerY1()), 2) < Math.pow(radius1(), 2)) {
            setPressed(1, true);
            return true;
        } else {
            setPressed(1, false);
            return false;
        }
    }

    boolean hitTest3(float x, float y) {
        if (Math.pow(x - (centerX3()), 2) +
                Math.pow(y - (centerY3()), 2) < Math.pow(radius3(), 2)) {
            setPressed(3, true);
            return true;
        } else {
            setPressed(3, false);
            return false;
        }
    }

    boolean hitTest2(float x, float y) {
        if (Math.pow(x - (centerX2()), 2) +
                Math.pow(y - (centerY2()), 2) < Math.pow(radius2(), 2)) {
            setPressed(2, true);
            return true;
        } else {
            setPressed(2, false);
            return false;
        }
    }

    boolean hitTest0(float x, float y) {
        if (Math.pow(x - (centerX0()), 2) +
                Math.pow(y - (centerY0()), 2) < Math.pow(radius0(), 2)) {
            setPressed(0, true);
            return true;
        } else {
            setPressed(0, false);
            return false;
        }
    }
}
