/*
 * Lays out three round buttons in one row, fills in their frame regions, and answers touch hit
 * tests on them. The constructor calls layoutItems once. It sets the rest sizes, the animation
 * bounds, the top-left positions and then the centers. Last, it converts the pixel sizes back into
 * the fractional offsets that the inherited animate() steps from. Each hit test compares the
 * squared distance from the touch to a button's center with the squared radius, then calls
 * setPressed with the result, so a miss also releases that button.
 */
package com.lanvevan.movenmatch;

/**
 * Layout of three circular buttons with their touch hit tests.
 */
class CircleButtonLayout extends AnimatedLayout {

    /**
     * This is the same GameScene handed to the base class; it is read here for padding, view size
     * and cellSize.
     */
    GameScene layoutContext;

    /**
     * Animated Circle Button Layout
     * Assumes count value of 3
     * @param con game context giving access to the viewport values
     */
    CircleButtonLayout(GameScene con) {
        // Three buttons and three frame regions, so the base class sizes its edge arrays to length
        // 3.
        super(3, 3, con);

        layoutContext = con;

        // Update this value to indicate how many sprites draw together
        spriteCount = 3;


        // Finally fire layout
        layoutItems();

    }

    /**
     * The center is the top-left corner plus half of drawWidths across and half of drawHeights
     * down.
     */
    private int getCenterX0(){

        // The center is taken from the current top-left and draw size, so it stays correct while
        // animate() resizes the button around centerX/centerY.
        return xs[0] + drawWidths[0] / 2 ;
    }

    private int getCenterY0(){

        return ys[0] + drawHeights[0] / 2 ;
    }


    private int getRadius0(){

        return (drawWidths[2] / 2);
    }

    private int getCenterX1(){

        return xs[1] + drawWidths[1] / 2 ;
    }

    private int getCenterY1(){

        return ys[1] + drawHeights[1] / 2 ;
    }


    private int getRadius1(){

        // The radius is half the current draw width, so a button that has grown while pressed also
        // has a larger hit area.
        return (drawWidths[1] / 2);
    }

    private int getCenterX2(){

        return xs[2] + drawWidths[2] / 2 ;
    }

    private int getCenterY2(){

        return ys[2] + drawHeights[2] / 2 ;
    }


    private int getRadius2(){

        return (drawWidths[2] / 2);
    }


    void layoutItems(){

        // Frame rectangles are pixel values divided by 1430 across and 1410 down; for example,
        // left edge 290 becomes about 0.203.
        leftEdges[1] = this.toNormalizedX(5);
        topEdges[1] = this.toNormalizedY(841);
        frameWidths[1] = this.toNormalizedX(281);
        frameHeights[1] = this.toNormalizedY(281);
        // The draw size is 200 on the 1600 x 2560 reference, grown by scaleFactor percent and then
        // mapped to the screen; with scaleFactor 10 on an 800-wide screen this gives 220, then
        // 110.
        drawWidths[1] = toScreenX(scaleByPercent(200));
        drawHeights[1] = toScreenY(scaleByPercent(200));

        leftEdges[0] = this.toNormalizedX(290);
        topEdges[0] = this.toNormalizedY(841);
        frameWidths[0] = this.toNormalizedX(281);
        frameHeights[0] = this.toNormalizedY(281);
        drawWidths[0] = toScreenX(scaleByPercent(200));
        drawHeights[0] = toScreenY(scaleByPercent(200));

        leftEdges[2] = this.toNormalizedX(576);
        topEdges[2] = this.toNormalizedY(841);
        frameWidths[2] = this.toNormalizedX(281);
        frameHeights[2] = this.toNormalizedY(281);
        drawWidths[2] = toScreenX(scaleByPercent(200));
        drawHeights[2] = toScreenY(scaleByPercent(200));

        sampleIndices[0] = 0.0f;
        sampleIndices[1] = 1.0f;
        sampleIndices[2] = 2.0f;


        // Size bounds for the press animation
        maxSize[1] = (drawWidths[1] + (layoutContext.padding / 2));
        // Just above, maxSize is the rest width plus half of padding. shrunkSize keeps the rest
        // height, which animate() restores when a shrinking button is clamped at minSize.
        shrunkSize[1] = drawHeights[1];
        minSize[1] = drawWidths[1];

        maxSize[0] = (drawWidths[0] + (layoutContext.padding / 2));
        shrunkSize[0] = drawHeights[0];
        minSize[0] = drawWidths[0];

        maxSize[2] = drawWidths[2] + (layoutContext.padding / 2);
        shrunkSize[2] = drawHeights[2];

        minSize[2] = drawWidths[2];

        // Starting positions
        xs[2] = (layoutContext.viewWidth / 2) - drawWidths[2] / 2;
        // All three buttons share this row: the view's vertical middle plus 4.25 cells.
        ys[2] = (int) (layoutContext.viewHeight / 2 + layoutContext.cellSize * 4.25);

        // Button 2 is centered, button 0 ends one width left of the middle, and button 1 starts
        // one width right of it. With width 110 and middle 400, that puts button 0 at 180..290,
        // button 2 at 345..455 and button 1 at 510..620, each with a half-width gap.
        xs[0] = (int) ((layoutContext.viewWidth / 2) - (drawWidths[0] * 2.0f));
        ys[0] = ys[2];

        xs[1] = (layoutContext.viewWidth / 2) + (drawWidths[1] );
        ys[1] = ys[2];


        // And finally, centers
        centerX[1] = xs[1] + drawWidths[1] / 2;
        // The centers must come after xs/ys are set. animate() re-centers each growing or
        // shrinking button on these values.
        centerY[1] = ys[1] + drawHeights[1] / 2;

        centerX[0] = xs[0] + drawWidths[0] / 2;
        centerY[0] = ys[0] + drawHeights[0] / 2;

        centerX[2] = xs[2] + drawWidths[2] / 2;
        centerY[2] = ys[2] + drawHeights[2] / 2;


        // Now all we have to do is sync offsets

        this.syncXOffset(1);
        // Syncing turns the pixel sizes into fractions of padding and cellSize, so stepX/stepY
        // start from the laid-out size.
        this.syncYOffset(1);

        this.syncXOffset(0);
        this.syncYOffset(0);

        this.syncXOffset(2);
        this.syncYOffset(2);
    }



    /**
     * The test uses a strict less-than, so a touch exactly on the rim misses. For example, center
     * (235, 1200), radius 55 and touch (270, 1230) give 1225 + 900 = 2125 < 3025, a hit.
     */
    boolean hitTestFirst(float touchEventX, float touchEventY) {

        if (Math.pow(touchEventX - getCenterX0(), 2) + Math.pow(touchEventY - getCenterY0(), 2) < Math.pow(getRadius0(), 2)) {

            setPressed(0, true);

            return true;
        }
        else {
            setPressed(0, false);
            return false;
        }
    }

    boolean hitTestSecond(float touchEventX, float touchEventY)  {
        // Same test for button 1, using its own center and radius.
        if (Math.pow(touchEventX - getCenterX1(), 2) + Math.pow(touchEventY - getCenterY1(), 2) < Math.pow(getRadius1(), 2) ) {

            setPressed(1, true);
            return true;
        } else {

            setPressed(1, false);
            return false;

        }
    }

    boolean hitTestThird(float touchEventX, float touchEventY) {

        // Same test for button 2.
        if (Math.pow(touchEventX - getCenterX2(), 2) + Math.pow(touchEventY - getCenterY2(), 2) < Math.pow(getRadius2(), 2)) {

            setPressed(2, true);
            return true;
        } else {

            setPressed(2, false);
            return false;
        }
    }


}
