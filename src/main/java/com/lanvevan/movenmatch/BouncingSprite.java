/*
 * Draws a textured square that, once running, grows outward from its position, spins and fades,
 * then resets itself to zero size and full opacity when opacity falls below zero. Each update adds
 * speed times the frame interval to a float size measured in cell units, converts it to whole
 * pixels through the cell size, and pulls the position back by half the growth so the square
 * widens evenly on both sides. draw then builds an interleaved quad from that pixel size and a
 * fixed region of the texture atlas. saveState and restoreState carry the animation through an
 * Android Bundle.
 */
package com.lanvevan.movenmatch;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

class BouncingSprite extends SpriteRenderer {

    float regionLeft;
    float regionTop;

    float regionWidth;
    float regionHeight;

    boolean running = false;

    /**
     * Size in cell units, kept as float so fractional growth builds up across frames even though
     * width and height are truncated to whole pixels.
     */
    private float scaledX;
    private float scaledY;

    GameScene owner;

    private GridLayout gridLayout;
    private float speedX;
    private float speedY;

    private float frameTime;

    /**
     * Half of the last frame's pixel growth, subtracted from posX and posY.
     */
    private int halfStepX;
    private int halfStepY;

    BouncingSprite(GameScene context) {
        super(18, context);

        this.owner = context;
        this.gridLayout = context.gridLayout;

        speedX = 5;
        speedY = 5;

        frameTime = context.getFrameInterval();

        // Starts at zero size, and the scaled values below are derived from it, so the first
        // advance grows from nothing.
        width = 0;
        height = 0;

        loadHostHeight();
        loadHostWidth();

        syncScaledY();
        syncScaledX();

        // Atlas pixel offsets become texture coordinates, e.g. a left edge of 800 gives 800 / 2048
        // = 0.390625.
        regionLeft = toUnitWidth(800);
        regionTop = toUnitHeight(200);
        regionWidth = toUnitWidth(200);
        regionHeight = toUnitHeight(200);
    }

    private boolean isEven(int i) {

        return (i & 1) == 0;
    }

    // Texture pixel offsets to texture coordinates.
    float toUnitWidth(int x) {

        return x / 2048f;

    }

    float toUnitHeight(int y) {

        return (y / 402f);

    }

    private void advance() {
        // Growth per call is speed times frame interval in cell units, then converted to pixels
        // with truncation.
        scaledX = scaledX + (speedX * frameTime);
        width = (int) (scaledX * gridLayout.getCellSize());

        scaledY = scaledY + (speedY * frameTime);
        height = (int) (scaledY * owner.cellSize);
    }

    private void syncScaledY() {
        scaledY = ((float) height) / owner.cellSize;
    }

    private void syncScaledX() {
        scaledX = ((float) width) / gridLayout.getCellSize();
    }

    void update() {
        if (running) {

            // The transform is applied before the wrap, so a step from 340 draws at 360 and only
            // then returns to 0.
            angle += 20f;
            updateTransform(posX, posY, angle);
            if (angle >= 360f) {
                angle = 0f;
            }

            final int oldX = width;
            final int oldY = height;

            advance();


            if (!isEven(width - oldX)) { // Keep the change in width even so
                // it splits evenly on both sides.

                width = width + 1;

                height = height + 1;

                // Re-deriving the scaled sizes from the bumped pixels keeps the next advance from
                // discarding the added pixel: growth of 5 becomes 6, giving a half step of 3.
                syncScaledY();
                syncScaledX();
            }

            halfStepX = (width - oldX) / 2;
            halfStepY = (height - oldY) / 2;

            // Pulling the factors back by half the growth spreads it over both sides: width 0 to
            // 10 lowers posX by 5.
            posX -= halfStepX;
            posY -= halfStepY;

            // Opacity drops 0.01 per update, so starting from 1 the sprite resets after roughly
            // 100 running updates.
            setOpValue(getOpValue() - 0.01f);

            if (getOpValue() < 0.0000f) {
                reset();
            }

        }
    }

    public void draw(float originX, float originY, float[] mvpMatrix) {

        texLeft = this.regionLeft;
        texRight = this.regionLeft + regionWidth;
        texTop = this.regionTop;
        texBottom = this.regionTop + regionHeight;

        // Converts the pixel origin to normalized device coordinates: x starts at the negative
        // aspect ratio and y counts down from 1.
        quadLeft = -GameEngine.aspectRatio + (GameEngine.unitScaleX * originX);
        quadTop = 1 - (GameEngine.unitScaleY * originY);
        quadRight = (quadLeft + (width * GameEngine.unitScaleX));
        quadBottom = (quadTop - (height * GameEngine.unitScaleY));


        // Four vertices in triangle-strip order (top-left, top-right, bottom-left, bottom-right),
        // each a position pair followed by a texture pair.
        quadVertices[0] = quadLeft;
        quadVertices[1] = quadTop;
        quadVertices[2] = texLeft;
        quadVertices[3] = texTop;
        quadVertices[4] = quadRight;
        quadVertices[5] = quadTop;
        quadVertices[6] = texRight;
        quadVertices[7] = texTop;
        quadVertices[8] = quadLeft;
        quadVertices[9] = quadBottom;
        quadVertices[10] = texLeft;
        quadVertices[11] = texBottom;
        quadVertices[12] = quadRight;
        quadVertices[13] = quadBottom;
        quadVertices[14] = texRight;
        quadVertices[15] = texBottom;


        vertexBuffer.rewind();
        vertexBuffer.put(quadVertices);


        vertexBuffer.position(0);

        // The shared last-bound id skips redundant texture binds between sprites using the same
        // texture.
        if (GameEngine.boundTextureId != textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        GameEngine.boundTextureId = textureId;

        GLES20.glUseProgram(programId);

        Matrix.multiplyMM(tempMatrix, 0, mvpMatrix, 0, transformMatrix, 0);

        mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");

        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, tempMatrix, 0);

        // Interleaved vertices: position then texture coordinate, 16 bytes each
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);


        // Texture coordinates start two floats into each 16-byte vertex.
        vertexBuffer.position(2);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16,
                vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    boolean isMoved() {
        // True from the first frame that grew the width until reset zeroes it.
        return width != 0;
    }

    void reset() {
        running = false;
        setOpValue(1f);
        width = 0;
        height = 0;

        // Zeroing the scaled sizes too makes the next run restart growth from nothing instead of
        // from the old size.
        syncScaledX();
        syncScaledY();

    }

    void restoreState(Bundle savedInstanceState) {
        // Keys match those written by saveState, and absent keys read as zero or false; opacity is
        // then pushed through setOpValue rather than only being assigned.
        width = savedInstanceState.getInt("Kkwo]dhsp");
        height = savedInstanceState.getInt("KkwoN`mfpl");

        scaledX = savedInstanceState.getFloat("KkwoTjvl_ajol");
        scaledY = savedInstanceState.getFloat("KkwoTjvlP]obls");

        halfStepX = savedInstanceState.getInt("KkwoUajrml^");
        halfStepY = savedInstanceState.getInt("KkwoUajrml_");
        running = savedInstanceState.getBoolean("pd~]r>l`v_k");
        posX = savedInstanceState.getFloat("Kkwo^");
        posY = savedInstanceState.getFloat("}Rkjk`r");
        opValue = savedInstanceState.getFloat("KkwoUk");
        setOpValue(opValue);

    }

    void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("Kkwo]dhsp", width);
        savedInstanceState.putInt("KkwoN`mfpl", height);

        savedInstanceState.putFloat("KkwoTjvl_ajol", scaledX);
        savedInstanceState.putFloat("KkwoTjvlP]obls", scaledY);

        savedInstanceState.putInt("KkwoUajrml^", halfStepX);
        savedInstanceState.putInt("KkwoUajrml_", halfStepY);

        savedInstanceState.putBoolean("pd~]r>l`v_k", running);
        savedInstanceState.putFloat("Kkwo^", posX);
        savedInstanceState.putFloat("}Rkjk`r", posY);
        savedInstanceState.putFloat("KkwoUk", getOpValue());
    }
}
