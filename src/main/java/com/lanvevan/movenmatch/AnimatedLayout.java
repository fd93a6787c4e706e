package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Base layout for buttons that grow while pressed and shrink back when released.
 */
class AnimatedLayout extends SpriteBatch {

    private int count;

    private volatile boolean[] pressed;


    // Per-button animation speed and range
    float[] xRange;
    float[] yRange;

    float[] xSpeed;
    float[] ySpeed;

    // Sizes as fractions, kept in sync with drawWidths / drawHeights
    private float[] xOffset;
    private float[] yOffset;

    int[] centerX;
    int[] centerY;

    int[] maxSize;
    int[] shrunkSize;
    int[] minSize;

    float[] aspect;
    /**
     * Animated Circle Button Layout
     * @param numberOfButtons the number of buttons we are managing
     * @param con game context giving access to the viewport values
     */
    AnimatedLayout(int numberOfButtons, int numberOfRegions, GameScene con) {
        // numberOfRegions sizes only the edge arrays below; all other arrays get one entry per
        // button.
        super(numberOfButtons * 30, 1, con);

        count = numberOfButtons;

        pressed = new boolean[numberOfButtons];


        xSpeed = new float[numberOfButtons];
        ySpeed = new float[numberOfButtons];
        xRange = new float[numberOfButtons];
        yRange = new float[numberOfButtons];

        xOffset = new float[numberOfButtons];
        yOffset = new float[numberOfButtons];


        // Save Xs and Ys as Centers
        centerX = new int[numberOfButtons];
        centerY = new int[numberOfButtons];

        maxSize = new int[numberOfButtons];
        shrunkSize = new int[numberOfButtons];
        minSize = new int[numberOfButtons];

        // Aspect Ratio
        aspect = new float[numberOfButtons];


        sampleIndices = new float[numberOfButtons];

        // Set Similar Animations
        Arrays.fill(xRange, .1f);
        Arrays.fill(yRange, .1f);
        Arrays.fill(xSpeed, 1 / xRange[0]);
        Arrays.fill(ySpeed, 1 / yRange[0]);


        Arrays.fill(aspect, 1f);

        // Now set them to active for our initial layout
        Arrays.fill(active, true);

        leftEdges = new float[numberOfRegions];
        topEdges = new float[numberOfRegions];
        frameWidths = new float[numberOfRegions];
        frameHeights = new float[numberOfRegions];


    }


    // Private methods to animate items
    private void stepX(int i){

        xOffset[i] += xSpeed[i] * parent.getFrameInterval();

        // Then sync
        drawWidths[i] = (int) (xOffset[i] * parent.padding);
    }

    private void stepY(int i){

        yOffset[i] += ySpeed[i] * parent.getFrameInterval();

        drawHeights[i] = (int) (yOffset[i] * parent.cellSize);

    }

    private boolean isPressed(int index){

        return pressed[index];
    }


    /**
     * Adds scaleFactor percent, e.g. 200 with scaleFactor 10 gives 220. The result is truncated to
     * an int.
     */
    int scaleByPercent(int xValueToScale){

        // Grows the value by scaleFactor percent

        float percentToScale = parent.scaleFactor / 100.0f;

        return (int) (xValueToScale + (percentToScale * xValueToScale));
    }

    // Layout values are given for a 1600 x 2560 screen

    void syncXOffset(int i){

        // Just in case we've moved one of the offsets
        xOffset[i] = (float) drawWidths[i] / parent.padding;

    }

    @Override
    int toScreenY(int value){

        float portvalue = value / 2560.0f;

        return (int) (parent.screenHeight * portvalue);
    }

    @Override
    int toScreenX(int value){

        float portvalue = value / 1600.0f;

        return (int) (parent.screenWidth * portvalue);
    }

    /**
     * Runs once per frame. Pressed buttons grow until maxSize and then clamp, with height set to
     * width / aspect. Released buttons shrink until minSize and then clamp to minSize by
     * shrunkSize.
     */
    void animate(){

        for (int i = 0; i < count; i++){

            // If this button is active - or being pressed
            if (isPressed(i)) {
                // If our offset size is not maxsize
                if (drawWidths[i] < maxSize[i]){

                    // Animate
                    stepX(i);
                    stepY(i);

                    xs[i] = centerX[i] - drawWidths[i] / 2;
                    ys[i] = centerY[i] - drawHeights[i] / 2;
                }

                // Kept as a separate check so that an overshoot in this same frame is snapped
                // back. The sync makes the next step start from the clamped size.
                if (drawWidths[i] > maxSize[i]){

                    drawWidths[i] = maxSize[i];
                    syncXOffset(i);

                    drawHeights[i] = (int) (drawWidths[i] / aspect[i]);
                    syncYOffset(i);

                    xs[i] = centerX[i] - drawWidths[i]  / 2;
                    ys[i] = centerY[i] - drawHeights[i]  / 2;

                }

            } else {

                // If our offset size is not minsize
                if (drawWidths[i] > minSize[i]){

                    // Animate
                    stepX(i);
                    stepY(i);

                    xs[i] = centerX[i] - drawWidths[i] / 2;
                    ys[i] = centerY[i] - drawHeights[i]  / 2;

                    if (drawWidths[i] < minSize[i]){

                        // Clamp when the step went past the lower bound
                        drawWidths[i] = minSize[i];
                        syncXOffset(i);

                        drawHeights[i] = shrunkSize[i] ;
                        syncYOffset(i);

                        xs[i] = centerX[i] - drawWidths[i]  / 2;
                        ys[i] = centerY[i] - drawHeights[i]  / 2;
                    }

                }

            }
        }
    }

    /**
     * Must divide by cellSize, the same base stepY multiplies by.
     */
    void syncYOffset(int i){

        yOffset[i] = (float) drawHeights[i] / parent.cellSize;

    }

    /**
     * Only sets the direction and the press state. animate does the actual resizing on later
     * frames.
     */
    public void setPressed(int index, boolean state){

        pressed[index] = state;
        if (state ){

            // Grow while active
            ySpeed[index] = (1 / yRange[index]);
            xSpeed[index] = (1 / xRange[index]);


        }

        else{

            // Shrink while inactive
            ySpeed[index] = -( 1 / yRange[index] );
            xSpeed[index] = -( 1 / xRange[index] );

        }



    }

    /**
     * Divides by 1430, e.g. 290 gives about 0.203.
     */
    float toNormalizedX(int pixelX) {
        return pixelX / 1430.0f;
    }

    /**
     * Divides by 1410, e.g. 841 gives about 0.596.
     */
    float toNormalizedY(int pixelY) {
        return pixelY / 1410.0f;
    }


}
