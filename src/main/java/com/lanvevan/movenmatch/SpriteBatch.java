/*
 * Turns per-sprite positions, sizes and atlas frames into textured quads in one vertex array and
 * draws every active one with a single GL_TRIANGLES call. The three draw methods share the vertex
 * layout and GL setup and differ only in where a quad's corner comes from. drawFrame reads the
 * passed arrays as they are, drawBlended blends y between startYs and ys, and drawInterpolated
 * blends both axes. snapshotTargets copies the current xs and ys into startXs and startYs, so it
 * has to run before new targets are written and a blend begins. The normalize and denormalize
 * pairs convert positions to and from units of the parent's gameWidth and rowCount.
 */
package com.lanvevan.movenmatch;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Batches up to spriteCount textured quads into one draw call. Each sprite's frame comes from
 * sampleIndices, which indexes leftEdges, topEdges, frameWidths and frameHeights. frameWidths and
 * frameHeights are added to the left and top edges, so they hold sizes, not right or bottom
 * coordinates.
 */
public class SpriteBatch extends SpriteBatchRenderer {
    /**
     * An inactive sprite writes no vertices and lowers the draw count by one, so the active quads
     * stay packed at the front of vertexData.
     */
    public boolean[] active;
    float[] frameHeights;
    /**
     * Quad sizes in the same units as positions; each is multiplied by GameEngine.unitScaleX or
     * unitScaleY when a quad is built.
     */
    int[] drawWidths;
    int[] drawHeights;
    float[] leftEdges;
    float[] normalizedX;
    float[] normalizedY;
    /**
     * Frame number per sprite, stored as a float and cast to int before use, so 3.7 selects frame
     * 3.
     */
    float[] sampleIndices;
    /**
     * Source of the screen sizes, gameWidth and rowCount used by the scaling and normalizing
     * helpers.
     */
    GameScene parent;
    private ByteBuffer rampBuffer;
    private byte[] ramp;
    float[] topEdges;
    float[] frameWidths;

    /**
     * Scales from a 2560-unit reference by parent.screenHeight. For example, y 1280 with
     * screenHeight 1080 gives 540, truncated toward zero.
     */
    int toScreenY(int y) {
        return (int) (this.parent.screenHeight * (y / 2560.0f));
    }

    /**
     * Scales x against 1600 by parent.screenWidth. For example, x 400 with screenWidth 1920 gives
     * 480.
     */
    int toScreenX(int x) {
        return (int) (this.parent.screenWidth * (x / 1600.0f));
    }

    public SpriteBatch(int spriteCount, int frameCount, GameScene scene) {
        super(spriteCount, frameCount, scene);
        this.parent = scene;
        // Every per-sprite array is sized by spriteCount, which the draw loops also use as their
        // bound.
        this.active = new boolean[spriteCount];
        this.drawXs = new int[spriteCount];
        this.startXs = new int[spriteCount];
        this.drawYs = new int[spriteCount];
        this.startYs = new int[spriteCount];
        this.drawWidths = new int[spriteCount];
        this.drawHeights = new int[spriteCount];
        this.sampleIndices = new float[spriteCount];
        this.ramp = new byte[256];
        int index = 0;
        // Fills ramp with the bytes 0 to 255 in order; index is recast to byte each step, so from
        // 128 on the entries are negative values whose bit patterns continue from 0x80 to 0xFF.
        for (int i = 0; i < 256; i++) {
            this.ramp[i] = (byte) index;
            index++;
            index = (byte) index;
        }
        // The direct buffer is filled with the ramp and then set back to position 0, so reading it
        // starts at the first byte.
        this.rampBuffer = ByteBuffer.allocateDirect(this.ramp.length);
        this.rampBuffer.put(this.ramp);
        this.rampBuffer.position(0);
    }

    /**
     * x is taken as-is from oldIds, and y is blended from the snapshot in startYs toward ys. For
     * example, startYs 100, ys 200 and blend 0.25 give 125. A blend of 0 shows the snapshot and
     * 1 the current value; the result is truncated to int.
     */
    void drawBlended(int[] oldIds, float[] projectionMatrix, float blend) {
        int i;
        this.spriteIndex = 0;
        int vpos = 0;
        // Starts at the full count and loses one per inactive sprite, so the final draw covers
        // only the quads actually written.
        int activeCount = this.spriteCount;
        for (i = 0; i < this.spriteCount; i++) {
            // Texture edges are computed for every sprite before the active check, so even an
            // inactive sprite needs a valid frame index in sampleIndices.
            this.texLeft = this.leftEdges[(int) this.sampleIndices[i]];
            this.texRight = this.frameWidths[(int) this.sampleIndices[i]] + this.texLeft;
            this.texTop = this.topEdges[(int) this.sampleIndices[i]];
            this.texBottom = this.frameHeights[(int) this.sampleIndices[i]] + this.texTop;
            if (this.active[i]) {
                this.drawYs[i] = (int) (this.startYs[i] + ((this.ys[i] - this.startYs[i]) * blend));
                // spriteIndex rises in step with i, so it indexes the same sprite. y is flipped:
                // larger values move down from 1.0, and the bottom edge lies drawHeights units below
                // the top.
                this.quadLeft = (-GameEngine.aspectRatio) + (oldIds[this.spriteIndex] * GameEngine.unitScaleX);
                // For example, unitScaleY 0.001 and y 250 give a top of 0.75, and a height of 100
                // then gives a bottom of 0.65.
                this.quadTop = 1.0f - (this.drawYs[this.spriteIndex] * GameEngine.unitScaleY);
                // For example, aspectRatio 1.5, x 100 and unitScaleX 0.01 give a left edge of
                // -0.5, and a width of 50 then gives a right edge of 0.0.
                this.quadRight = this.quadLeft + (this.drawWidths[i] * GameEngine.unitScaleX);
                this.quadBottom = this.quadTop - (this.drawHeights[i] * GameEngine.unitScaleY);
                // Each vertex holds four floats, x, y, u and v. The six vertices form the
                // triangles top-left, top-right, bottom-left and top-right, bottom-left,
                // bottom-right, which together cover the quad.
                this.vertexData[vpos + 0] = this.quadLeft;
                this.vertexData[vpos + 1] = this.quadTop;
                this.vertexData[vpos + 2] = this.texLeft;
                this.vertexData[vpos + 3] = this.texTop;
                this.vertexData[vpos + 4] = this.quadRight;
                this.vertexData[vpos + 5] = this.quadTop;
                this.vertexData[vpos + 6] = this.texRight;
                this.vertexData[vpos + 7] = this.texTop;
                this.vertexData[vpos + 8] = this.quadLeft;
                this.vertexData[vpos + 9] = this.quadBottom;
                this.vertexData[vpos + 10] = this.texLeft;
                this.vertexData[vpos + 11] = this.texBottom;
                this.vertexData[vpos + 12] = this.quadRight;
                this.vertexData[vpos + 13] = this.quadTop;
                this.vertexData[vpos + 14] = this.texRight;
                this.vertexData[vpos + 15] = this.texTop;
                this.vertexData[vpos + 16] = this.quadLeft;
                this.vertexData[vpos + 17] = this.quadBottom;
                this.vertexData[vpos + 18] = this.texLeft;
                this.vertexData[vpos + 19] = this.texBottom;
                this.vertexData[vpos + 20] = this.quadRight;
                this.vertexData[vpos + 21] = this.quadBottom;
                this.vertexData[vpos + 22] = this.texRight;
                this.vertexData[vpos + 23] = this.texBottom;
                // 24 floats per quad, six vertices of four floats each, so the next active sprite
                // starts right after this one.
                vpos += 24;
            } else {
                activeCount--;
            }
            this.spriteIndex++;
        }
        // The whole vertexData array is copied each call; floats past the active quads hold
        // whatever was written before, but they fall outside the draw count.
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        // GameEngine.boundTextureId caches the texture bound to GL_TEXTURE_2D so redundant
        // binds are skipped. Any other code that binds a texture must update it too, or this check
        // can skip a needed bind.
        if (GameEngine.boundTextureId != this.textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        }
        GameEngine.boundTextureId = this.textureId;
        GLES20.glUseProgram(this.programId);
        // The uniform location is looked up on every call, and the matrix is uploaded with
        // transpose false, as GLES 2.0 requires.
        this.mvpHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, projectionMatrix, 0);
        // A stride of 16 bytes is four GL_FLOAT values per vertex. The pointer takes the
        // buffer's current position, so position 0 must be set before this call and position 2
        // before the texture-coordinate call.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        this.vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        // Draws GL_TRIANGLES, with six vertices per active sprite.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeCount * 6);
    }

    /**
     * Works like drawBlended, but both axes are blended: x from startXs toward xs into drawXs,
     * and y from startYs toward ys into drawYs.
     */
    public void drawInterpolated(int[] positions, int[] oldIds, float[] projectionMatrix, float interpolationFactor) {
        int i;
        this.spriteIndex = 0;
        int vpos = 0;
        int activeCount = this.spriteCount;
        for (i = 0; i < this.spriteCount; i++) {
            this.texLeft = this.leftEdges[(int) this.sampleIndices[i]];
            this.texRight = this.frameWidths[(int) this.sampleIndices[i]] + this.texLeft;
            this.texTop = this.topEdges[(int) this.sampleIndices[i]];
            this.texBottom = this.frameHeights[(int) this.sampleIndices[i]] + this.texTop;
            if (this.active[i]) {
                // For example, startXs 40, xs 80 and a factor of 0.5 give a drawn x of 60. The
                // blended values are stored in drawXs and drawYs, so after the call those arrays
                // hold the last drawn positions.
                this.drawYs[i] = (int) (this.startYs[i] + ((this.ys[i] - this.startYs[i]) * interpolationFactor));
                this.drawXs[i] = (int) (this.startXs[i] + ((this.xs[i] - this.startXs[i]) * interpolationFactor));
                // Unlike drawBlended, both corner coordinates come from the freshly blended drawXs
                // and drawYs rather than from a passed array.
                this.quadLeft = (-GameEngine.aspectRatio) + (this.drawXs[this.spriteIndex] * GameEngine.unitScaleX);
                this.quadTop = 1.0f - (this.drawYs[this.spriteIndex] * GameEngine.unitScaleY);
                this.quadRight = this.quadLeft + (this.drawWidths[i] * GameEngine.unitScaleX);
                this.quadBottom = this.quadTop - (this.drawHeights[i] * GameEngine.unitScaleY);
                this.vertexData[vpos + 0] = this.quadLeft;
                this.vertexData[vpos + 1] = this.quadTop;
                this.vertexData[vpos + 2] = this.texLeft;
                this.vertexData[vpos + 3] = this.texTop;
                this.vertexData[vpos + 4] = this.quadRight;
                this.vertexData[vpos + 5] = this.quadTop;
                this.vertexData[vpos + 6] = this.texRight;
                this.vertexData[vpos + 7] = this.texTop;
                this.vertexData[vpos + 8] = this.quadLeft;
                this.vertexData[vpos + 9] = this.quadBottom;
                this.vertexData[vpos + 10] = this.texLeft;
                this.vertexData[vpos + 11] = this.texBottom;
                this.vertexData[vpos + 12] = this.quadRight;
                this.vertexData[vpos + 13] = this.quadTop;
                this.vertexData[vpos + 14] = this.texRight;
                this.vertexData[vpos + 15] = this.texTop;
                this.vertexData[vpos + 16] = this.quadLeft;
                this.vertexData[vpos + 17] = this.quadBottom;
                this.vertexData[vpos + 18] = this.texLeft;
                this.vertexData[vpos + 19] = this.texBottom;
                this.vertexData[vpos + 20] = this.quadRight;
                this.vertexData[vpos + 21] = this.quadBottom;
                this.vertexData[vpos + 22] = this.texRight;
                this.vertexData[vpos + 23] = this.texBottom;
                vpos += 24;
            } else {
                activeCount--;
            }
            this.spriteIndex++;
        }
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        // The bound-texture cache is shared with the other draw methods and batches, so switching
        // between batches with different textureIds costs one bind each time.
        if (GameEngine.boundTextureId != this.textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        }
        GameEngine.boundTextureId = this.textureId;
        GLES20.glUseProgram(this.programId);
        this.mvpHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, projectionMatrix, 0);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        this.vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        // With no active sprites the count is 0 and nothing is drawn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeCount * 6);
    }

    /**
     * Copies xs.length entries into arrays allocated with spriteCount entries, so xs and ys must
     * be no longer than spriteCount or arraycopy throws. After the copy, a blend factor of 0
     * reproduces the current positions.
     */
    public void snapshotTargets() {
        System.arraycopy(this.xs, 0, this.startXs, 0, this.xs.length);
        System.arraycopy(this.ys, 0, this.startYs, 0, this.ys.length);
    }

    /**
     * Divides by the parent's gameWidth; for example, xs 300 with a gameWidth of 6 gives 50.0.
     * denormalizeX multiplies back and truncates.
     */
    void normalizeX(int index) {
        this.normalizedX[index] = ((float) this.xs[index]) / this.parent.gameWidth;
    }

    /**
     * Divides by rowCount; for example, ys 40 with rowCount 8 gives 5.0. A rowCount of 0 gives
     * infinity or NaN rather than an exception, because this is float division.
     */
    void normalizeY(int index) {
        this.normalizedY[index] = ((float) this.ys[index]) / this.parent.rowCount;
    }

    void denormalizeX(int index) {
        // Truncates toward zero, so a float product just below a whole number, such as 299.99997,
        // becomes 299 rather than 300.
        this.xs[index] = (int) (this.normalizedX[index] * this.parent.gameWidth);
    }

    void denormalizeY(int index) {
        // Inverse of normalizeY, truncated the same way; normalizedY 5.0 with rowCount 8 restores
        // 40.
        this.ys[index] = (int) (this.normalizedY[index] * this.parent.rowCount);
    }

    /**
     * Draws without blending: positions gives each sprite's x and oldIds its y, both indexed by
     * sprite, so each needs at least spriteCount entries. drawXs, drawYs, startXs and startYs are
     * neither read nor written.
     */
    public void drawFrame(int[] positions, int[] oldIds, float[] projectionMatrix) {
        int i;
        this.spriteIndex = 0;
        int vpos = 0;
        int activeCount = this.spriteCount;
        for (i = 0; i < this.spriteCount; i++) {
            this.texLeft = this.leftEdges[(int) this.sampleIndices[i]];
            this.texRight = this.frameWidths[(int) this.sampleIndices[i]] + this.texLeft;
            this.texTop = this.topEdges[(int) this.sampleIndices[i]];
            this.texBottom = this.frameHeights[(int) this.sampleIndices[i]] + this.texTop;
            if (this.active[i]) {
                // For example, positions 0 puts the left edge at -aspectRatio, the left side of
                // the view, and oldIds 0 puts the top edge at 1.0.
                this.quadLeft = (-GameEngine.aspectRatio) + (positions[this.spriteIndex] * GameEngine.unitScaleX);
                this.quadTop = 1.0f - (oldIds[this.spriteIndex] * GameEngine.unitScaleY);
                this.quadRight = this.quadLeft + (this.drawWidths[i] * GameEngine.unitScaleX);
                this.quadBottom = this.quadTop - (this.drawHeights[i] * GameEngine.unitScaleY);
                this.vertexData[vpos + 0] = this.quadLeft;
                this.vertexData[vpos + 1] = this.quadTop;
                this.vertexData[vpos + 2] = this.texLeft;
                this.vertexData[vpos + 3] = this.texTop;
                this.vertexData[vpos + 4] = this.quadRight;
                this.vertexData[vpos + 5] = this.quadTop;
                this.vertexData[vpos + 6] = this.texRight;
                this.vertexData[vpos + 7] = this.texTop;
                this.vertexData[vpos + 8] = this.quadLeft;
                this.vertexData[vpos + 9] = this.quadBottom;
                this.vertexData[vpos + 10] = this.texLeft;
                this.vertexData[vpos + 11] = this.texBottom;
                this.vertexData[vpos + 12] = this.quadRight;
                this.vertexData[vpos + 13] = this.quadTop;
                this.vertexData[vpos + 14] = this.texRight;
                this.vertexData[vpos + 15] = this.texTop;
                this.vertexData[vpos + 16] = this.quadLeft;
                this.vertexData[vpos + 17] = this.quadBottom;
                this.vertexData[vpos + 18] = this.texLeft;
                this.vertexData[vpos + 19] = this.texBottom;
                this.vertexData[vpos + 20] = this.quadRight;
                this.vertexData[vpos + 21] = this.quadBottom;
                this.vertexData[vpos + 22] = this.texRight;
                this.vertexData[vpos + 23] = this.texBottom;
                vpos += 24;
            } else {
                activeCount--;
            }
            this.spriteIndex++;
        }
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(this.vertexData).position(0);
        if (GameEngine.boundTextureId != this.textureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        }
        GameEngine.boundTextureId = this.textureId;
        GLES20.glUseProgram(this.programId);
        this.mvpHandle = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(this.mvpHandle, 1, false, projectionMatrix, 0);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        this.vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(this.texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, activeCount * 6);
    }
}
