/*
 * Draws one round button from a single atlas frame, set at the top edge of the parent's white bar,
 * and turns a press that starts and ends inside its circle into a click. onTouchDown arms the
 * button when the touch lands inside the circle. onTouchUp then sets clicked only if the button is
 * armed and the release is still inside, and it disarms the button either way. clicked stays set
 * until setClicked changes it, so callers poll isClicked.
 */
package com.lanvevan.movenmatch;

import java.util.Arrays;

class ActionButton extends SpriteBatch {
    private GameScene parentScene;
    private boolean clicked;
    private boolean armed;

    ActionButton(GameScene parent) {
        super(1, 1, parent);
        parentScene = parent;
        ys[0] = (int) parent.whiteBarBottomBounds.topY;
        leftEdges = new float[1];
        topEdges = new float[1];
        frameWidths = new float[1];
        frameHeights = new float[1];
        leftEdges[0] = toNormalizedX(1000);
        frameWidths[0] = toNormalizedX(200);
        topEdges[0] = toNormalizedY(200);
        frameHeights[0] = toNormalizedY(200);
        spriteCount = 1;
        drawWidths[0] = toScreenX(scaleSize(177));
        drawHeights[0] = toScreenY(scaleSize(177));
        Arrays.fill(active, true);
    }

    /**
     * Grows size by scaleFactor percent: size 177 with scaleFactor 20 gives 177 + 35.4, which
     * truncates to 212.
     */
    private int scaleSize(int size) {
        return (int) (size + parentScene.scaleFactor / 100.0f * size);
    }

    private float centerX() {
        return xs[0] + drawWidths[0] / 2;
    }

    private float centerY() {
        return ys[0] + drawHeights[0] / 2;
    }

    /**
     * Uses the width only, so the hit area is the circle inscribed in the draw width.
     */
    private float radius() {
        return drawWidths[0] / 2;
    }

    void setClicked(boolean value) {
        clicked = value;
    }

    boolean onTouchUp(float x, float y) {
        // Compares squared distances, so no square root is needed; a touch exactly on the rim
        // counts as outside.
        if (armed && Math.pow(x - centerX(), 2.0d) + Math.pow(y - centerY(), 2.0d) < Math.pow(radius(), 2.0d)) {
            clicked = true;
            armed = false;
            onClicked();
            return true;
        }
        // A release outside ends the press too, so a later press that starts outside is no click.
        armed = false;
        return false;
    }

    boolean onTouchDown(float x, float y) {
        if (Math.pow(x - centerX(), 2.0d) + Math.pow(y - centerY(), 2.0d) < Math.pow(radius(), 2.0d)) {
            armed = true;
            return true;
        }
        return false;
    }

    boolean isClicked() {
        return clicked;
    }

    private void onClicked() {
    }

    /**
     * Gives value as a fraction of 2048; 1000 gives about 0.488.
     */
    float toNormalizedX(int value) {
        return value / 2048.0f;
    }

    float toNormalizedY(int value) {
        return value / 402.0f;
    }
}
