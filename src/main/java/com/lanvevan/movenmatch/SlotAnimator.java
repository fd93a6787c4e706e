package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Animates up to slotCount pop-up slots. Each slot grows to a target size, holds, shrinks back to
 * nothing and is then freed for reuse.
 */
public class SlotAnimator extends HudRenderer {

    /**
     * Six entries each, indexed by the kind passed to spawnSlot. Growth per tick is 1/speed times
     * timeStep, e.g. 1/3.0 ≈ 0.333 for shrinking.
     */
    final float[] ascentSpeeds = {3.680851F, 3.6813188F, 3.612903F, 3.6597939F, 3.6597939F, 3.6597939F};
    final float[] decaySpeeds = {3.0F, 3.0F, 3.0F, 3.0F, 3.0F, 3.0F};
    float[] initialTargets = new float[6];
    float maxSlots = 6;
    /**
     * Per-tick drift of normalizedY before timeStep scaling: 1/6 ≈ 0.167.
     */
    float damping = 1 / maxSlots;
    int holdMillis = 100;
    private int[] holdCounter2;
    int previousOffset;
    int offsetDelta;
    float[] position;
    float[] velocity;
    private float timeStep;
    float[] accelUp;
    float[] accelDown;
    float[] targetPos;
    int[] phaseState;
    int[] assignedIndex;
    private long[] holdStart;
    int slotCount;
    int[] order;

    /**
     * initialPhase is the number of animated slots; numSlots sizes the texture arrays. setupSlots
     * writes texture entries 0 to 5, so numSlots must be at least 6.
     */
    public SlotAnimator(int numSlots, int initialPhase, MainActivity activity, GameScene context, int dynamicMargin) {
        super(numSlots, initialPhase, activity, context, dynamicMargin);
        timeStep = context.getFrameInterval();
        this.slotCount = initialPhase;
        this.phaseState = new int[initialPhase];
        this.normalizedY = new float[initialPhase];
        this.accelUp = new float[initialPhase];
        this.accelDown = new float[initialPhase];
        this.assignedIndex = new int[initialPhase];
        this.targetPos = new float[initialPhase];
        this.holdCounter2 = new int[initialPhase];
        this.holdStart = new long[initialPhase];
        Arrays.fill(this.assignedIndex, -1);
        // A slot with assignedIndex -1 is free for spawnSlot. State 3 is the hold phase, but free
        // slots are inactive and never updated.
        Arrays.fill(this.phaseState, 3);
        Arrays.fill(holdCounter2, 10);

        this.order = new int[initialPhase];
        for (int m = 0; m < initialPhase; m++) {
            this.order[m] = m;
        }

        this.position = new float[initialPhase];
        this.velocity = new float[initialPhase];
        this.leftEdges = new float[numSlots];
        this.topEdges = new float[numSlots];
        this.widths2 = new float[numSlots];
        this.heights2 = new float[numSlots];
        this.spriteCount = initialPhase;
    }

    /**
     * Frees the slot and zeroes its size. phaseState is left as is because spawnSlot always sets
     * it again.
     */
    void resetSlot(int m) {
        holdCounter2[m] = 10;
        this.active[m] = false;
        this.offsetX[m] = 0;
        this.offsetY[m] = 0;
        this.position[m] = 0;
        this.velocity[m] = 0;
        targetPos[m] = 0;
        targetPos[m] = 0;
        assignedIndex[m] = -1;
    }

    /**
     * Grow phase. position drives the width and velocity drives the height; both are in unscaled
     * units. Only position is compared with the target, and on reaching it the slot switches to
     * hold (3).
     */
    public void moveUp(int m) {
        float smoothFactor;
        if (position[m] < this.targetPos[m]) {
            float oldPosition = position[m];
            smoothFactor = timeStep;
            position[m] = oldPosition + (accelUp[m] * (smoothFactor));
            velocity[m] += accelDown[m] * (smoothFactor);
        } else {
            // Snap so an overshoot on the last step never stays visible.
            position[m] = (this.targetPos[m]);
            phaseState[m] = 3;
        }
        smoothFactor = this.parent.gameWidth;
        this.offsetX[m] = (int) (position[m] * smoothFactor);
        smoothFactor = this.parent.rowCount;
        this.offsetY[m] = (int) (velocity[m] * smoothFactor);
    }

    /**
     * Texture entries 0 to 2 share the label row and entries 3 to 5 share the digit row. It must
     * run after the context scale is known, because targets are divided by gameWidth.
     */
    void setupSlots() {

        this.leftEdges[0] = normalizeX5(0);
        this.topEdges[0] = normalizeY4(HudRenderer.panelLabelY);
        this.widths2[0] = normalizeX5(HudRenderer.panelLabelWidth1);
        this.heights2[0] = normalizeY4(HudRenderer.panelLabelHeight);

        this.leftEdges[1] = normalizeX5(HudRenderer.panelLabelX1);
        this.topEdges[1] = normalizeY4(HudRenderer.panelLabelY);
        this.widths2[1] = normalizeX5(HudRenderer.panelLabelWidth2);
        this.heights2[1] = normalizeY4(HudRenderer.panelLabelHeight);

        this.leftEdges[2] = normalizeX5(HudRenderer.panelLabelX2);
        this.topEdges[2] = normalizeY4(HudRenderer.panelLabelY);
        this.widths2[2] = normalizeX5(HudRenderer.panelLabelWidth3);
        this.heights2[2] = normalizeY4(HudRenderer.panelLabelHeight);

        this.leftEdges[3] = normalizeX5(HudRenderer.columnX6);
        this.topEdges[3] = normalizeY4(HudRenderer.firstRowHeight);
        this.widths2[3] = normalizeX5(HudRenderer.maxDigitWidth);
        this.heights2[3] = normalizeY4(HudRenderer.maxRowHeight);

        this.leftEdges[4] = normalizeX5(HudRenderer.columnX7);
        this.topEdges[4] = normalizeY4(HudRenderer.firstRowHeight);
        this.widths2[4] = normalizeX5(HudRenderer.maxDigitWidth);
        this.heights2[4] = normalizeY4(HudRenderer.maxRowHeight);

        this.leftEdges[5] = normalizeX5(HudRenderer.columnX8);
        this.topEdges[5] = normalizeY4(HudRenderer.firstRowHeight);
        this.widths2[5] = normalizeX5(HudRenderer.maxDigitWidth);
        this.heights2[5] = normalizeY4(HudRenderer.maxRowHeight);

        for (int m = 0; m < this.slotCount; m++) {
            this.sampleIndices[m] = 0;
            updateVertexPositions(m);
            float currentScaleX = this.parent.gameWidth;
            // Keeps the width left by updateVertexPositions as an unscaled target, then zeroes the
            // size so the slot starts invisible.
            targetPos[m] = this.offsetX[m] / currentScaleX;
            this.offsetX[m] = 0;
            this.offsetY[m] = 0;
        }

        // Per-kind target sizes used by spawnSlot, in the same unscaled units as position.
        initialTargets[0] = (float) scaleX(0) / this.parent.gameWidth;
        initialTargets[1] = (float) scaleX(1) / this.parent.gameWidth;
        initialTargets[2] = (float) scaleX(2) / this.parent.gameWidth;
        initialTargets[3] = (float) scaleX(3) / this.parent.gameWidth;
        initialTargets[4] = (float) scaleX(4) / this.parent.gameWidth;
        initialTargets[5] = (float) scaleX(5) / this.parent.gameWidth;

    }

    /**
     * Moves each active slot a fixed amount per tick; ys is rounded to whole pixels.
     */
    void stepDown(int m) {
        float[] normalized = this.normalizedY;
        normalized[m] -= this.damping * this.timeStep;
        int[] positionsY = this.ys;
        float current = normalized[m];
        float scale = this.parent.rowCount;
        positionsY[m] = Math.round(current * scale);
    }

    void resetAll() {
        for (int m = 0; m < this.slotCount; m++) {
            resetSlot(m);
        }
    }

    /**
     * Shifts the left edge by half the width change so growth stays centred. For example, a width
     * going from 40 to 50 moves the edge 5 left. Integer halving drops the odd pixel.
     */
    void adjustOffset(int m) {
        int[] positionsX = this.xs;
        positionsX[m] = positionsX[m] - this.offsetDelta;
    }

    /**
     * targetWidth is used as the kind index into the six-entry tables, so it must be 0 to 5. It
     * takes the first free slot, and if every slot is busy nothing is spawned.
     */
    void spawnSlot(int targetWidth, int alignCenterX, int alignCenterY) {
        int centerX;
        for (int m = 0; m < this.slotCount; m++) {
            if (this.assignedIndex[m] != -1) {
                continue;
            }
            this.assignedIndex[m] = this.order[m];
            this.active[m] = true;
            int[] positionsX = this.xs;
            int width = this.offsetX[m];

            // The freed slot's width and height are zero here, so the origin starts at the given
            // centre point.
            centerX = (alignCenterX - width / 2);
            positionsX[m] = centerX;
            int[] positionsY = this.ys;
            int height = this.offsetY[m];
            positionsY[m] = ((alignCenterY + (height / 2)));
            normalizeY(m);
            this.phaseState[m] = 0;
            this.sampleIndices[m] = (float) targetWidth;
            // The reciprocal turns a speed into a per-tick step.
            this.accelUp[m] = 1 / this.ascentSpeeds[targetWidth];
            this.accelDown[m] = 1 / this.decaySpeeds[targetWidth];
            this.targetPos[m] = this.initialTargets[targetWidth];
            return;
        }
    }

    /**
     * Shrink phase. Once position is no longer positive, the slot is reset and its size written as
     * zero.
     */
    void moveDown(int m) {
        float[] positions = this.position;
        if (positions[m] > 0) {
            float current = positions[m];
            float step = this.accelUp[m] * this.timeStep;
            positions[m] = current - step;
            float[] velocities = this.velocity;
            velocities[m] = velocities[m] - (this.accelDown[m] * this.timeStep);
        } else {
            resetSlot(m);
        }
        int[] sizes = this.offsetX;
        float currentPosition = this.position[m];
        float factor = this.parent.gameWidth;
        sizes[m] = (int) (currentPosition * factor);
        sizes = this.offsetY;
        factor = this.velocity[m];
        float scaleY = this.parent.rowCount;
        sizes[m] = (int) (factor * scaleY);
    }

    // Each active slot grows, holds for a number of ticks, then shrinks back
    void updateAll() {
        for (int m = 0; m < this.slotCount; m++) {
            if (this.active[m]) {
                stepDown(m);
                int state = this.phaseState[m];
                if (state == 0) {
                    // Width before the step, so offsetDelta below is half of this tick's change.
                    this.previousOffset = this.offsetX[m];
                    moveUp(m);
                    this.offsetDelta = (this.offsetX[m] - this.previousOffset) / 2;
                    adjustOffset(m);
                } else if (state == 3) {
                    long currentMillis = System.currentTimeMillis();
                    long[] starts = this.holdStart;
                    // holdStart is not set when growth ends, so the first countdown step can fire
                    // on the first hold tick. After that it steps once per holdMillis, and with
                    // the counter at 10 shrinking starts after roughly a second.
                    if (currentMillis >= starts[m] + this.holdMillis) {
                        int[] counters = this.holdCounter2;
                        counters[m] = counters[m] - 1;
                        if (counters[m] <= 0) {
                            this.phaseState[m] = 1;
                        }
                        starts[m] = System.currentTimeMillis();

                    }
                } else if (state == 1) {
                    this.previousOffset = this.offsetX[m];
                    moveDown(m);
                    this.offsetDelta = (this.offsetX[m] - this.previousOffset) / 2;
                    adjustOffset(m);
                }
            }
        }
    }
}
