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
    final float[] widthSpeeds = {3.680851F, 3.6813188F, 3.612903F, 3.6597939F, 3.6597939F, 3.6597939F};
    final float[] heightSpeeds = {3.0F, 3.0F, 3.0F, 3.0F, 3.0F, 3.0F};
    float[] initialTargets = new float[6];
    float maxSlots = 6;
    /**
     * Per-tick drift of normalizedY before timeStep scaling: 1/6 ≈ 0.167.
     */
    float riseSpeed = 1 / maxSlots;
    int holdMillis = 100;
    private int[] holdCounters;
    int previousWidth;
    int halfWidthDelta;
    float[] normalizedWidths;
    float[] normalizedHeights;
    private float timeStep;
    float[] widthSteps;
    float[] heightSteps;
    float[] targetWidths;
    int[] phaseState;
    int[] assignedIndex;
    private long[] holdStart;
    int slotCount;
    int[] order;

    /**
     * slotCount is the number of animated slots; frameCount sizes the texture arrays. setupSlots
     * writes texture entries 0 to 5, so frameCount must be at least 6.
     */
    public SlotAnimator(int frameCount, int slotCount, MainActivity activity, GameScene context, int screenWidth) {
        super(frameCount, slotCount, activity, context, screenWidth);
        timeStep = context.getFrameInterval();
        this.slotCount = slotCount;
        this.phaseState = new int[slotCount];
        this.normalizedY = new float[slotCount];
        this.widthSteps = new float[slotCount];
        this.heightSteps = new float[slotCount];
        this.assignedIndex = new int[slotCount];
        this.targetWidths = new float[slotCount];
        this.holdCounters = new int[slotCount];
        this.holdStart = new long[slotCount];
        Arrays.fill(this.assignedIndex, -1);
        // A slot with assignedIndex -1 is free for spawnSlot. State 3 is the hold phase, but free
        // slots are inactive and never updated.
        Arrays.fill(this.phaseState, 3);
        Arrays.fill(holdCounters, 10);

        this.order = new int[slotCount];
        for (int m = 0; m < slotCount; m++) {
            this.order[m] = m;
        }

        this.normalizedWidths = new float[slotCount];
        this.normalizedHeights = new float[slotCount];
        this.leftEdges = new float[frameCount];
        this.topEdges = new float[frameCount];
        this.frameWidths = new float[frameCount];
        this.frameHeights = new float[frameCount];
        this.spriteCount = slotCount;
    }

    /**
     * Frees the slot and zeroes its size. phaseState is left as is because spawnSlot always sets
     * it again.
     */
    void resetSlot(int m) {
        holdCounters[m] = 10;
        this.active[m] = false;
        this.drawWidths[m] = 0;
        this.drawHeights[m] = 0;
        this.normalizedWidths[m] = 0;
        this.normalizedHeights[m] = 0;
        targetWidths[m] = 0;
        targetWidths[m] = 0;
        assignedIndex[m] = -1;
    }

    /**
     * Grow phase. position drives the width and velocity drives the height; both are in unscaled
     * units. Only position is compared with the target, and on reaching it the slot switches to
     * hold (3).
     */
    public void growSlot(int m) {
        float smoothFactor;
        if (normalizedWidths[m] < this.targetWidths[m]) {
            float oldPosition = normalizedWidths[m];
            smoothFactor = timeStep;
            normalizedWidths[m] = oldPosition + (widthSteps[m] * (smoothFactor));
            normalizedHeights[m] += heightSteps[m] * (smoothFactor);
        } else {
            // Snap so an overshoot on the last step never stays visible.
            normalizedWidths[m] = (this.targetWidths[m]);
            phaseState[m] = 3;
        }
        smoothFactor = this.parent.gameWidth;
        this.drawWidths[m] = (int) (normalizedWidths[m] * smoothFactor);
        smoothFactor = this.parent.rowCount;
        this.drawHeights[m] = (int) (normalizedHeights[m] * smoothFactor);
    }

    /**
     * Texture entries 0 to 2 share the label row and entries 3 to 5 share the digit row. It must
     * run after the context scale is known, because targets are divided by gameWidth.
     */
    void setupSlots() {

        this.leftEdges[0] = toNormalizedX(0);
        this.topEdges[0] = toNormalizedY(HudRenderer.panelLabelY);
        this.frameWidths[0] = toNormalizedX(HudRenderer.panelLabelWidth1);
        this.frameHeights[0] = toNormalizedY(HudRenderer.panelLabelHeight);

        this.leftEdges[1] = toNormalizedX(HudRenderer.panelLabelX1);
        this.topEdges[1] = toNormalizedY(HudRenderer.panelLabelY);
        this.frameWidths[1] = toNormalizedX(HudRenderer.panelLabelWidth2);
        this.frameHeights[1] = toNormalizedY(HudRenderer.panelLabelHeight);

        this.leftEdges[2] = toNormalizedX(HudRenderer.panelLabelX2);
        this.topEdges[2] = toNormalizedY(HudRenderer.panelLabelY);
        this.frameWidths[2] = toNormalizedX(HudRenderer.panelLabelWidth3);
        this.frameHeights[2] = toNormalizedY(HudRenderer.panelLabelHeight);

        this.leftEdges[3] = toNormalizedX(HudRenderer.columnX6);
        this.topEdges[3] = toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[3] = toNormalizedX(HudRenderer.maxDigitWidth);
        this.frameHeights[3] = toNormalizedY(HudRenderer.maxRowHeight);

        this.leftEdges[4] = toNormalizedX(HudRenderer.columnX7);
        this.topEdges[4] = toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[4] = toNormalizedX(HudRenderer.maxDigitWidth);
        this.frameHeights[4] = toNormalizedY(HudRenderer.maxRowHeight);

        this.leftEdges[5] = toNormalizedX(HudRenderer.columnX8);
        this.topEdges[5] = toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[5] = toNormalizedX(HudRenderer.maxDigitWidth);
        this.frameHeights[5] = toNormalizedY(HudRenderer.maxRowHeight);

        for (int m = 0; m < this.slotCount; m++) {
            this.sampleIndices[m] = 0;
            updateSize(m);
            float currentScaleX = this.parent.gameWidth;
            // Keeps the width left by updateSize as an unscaled target, then zeroes the
            // size so the slot starts invisible.
            targetWidths[m] = this.drawWidths[m] / currentScaleX;
            this.drawWidths[m] = 0;
            this.drawHeights[m] = 0;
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
    void riseSlot(int m) {
        float[] normalized = this.normalizedY;
        normalized[m] -= this.riseSpeed * this.timeStep;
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
        positionsX[m] = positionsX[m] - this.halfWidthDelta;
    }

    /**
     * targetWidth is used as the kind index into the six-entry tables, so it must be 0 to 5. It
     * takes the first free slot, and if every slot is busy nothing is spawned.
     */
    void spawnSlot(int kind, int alignCenterX, int alignCenterY) {
        int centerX;
        for (int m = 0; m < this.slotCount; m++) {
            if (this.assignedIndex[m] != -1) {
                continue;
            }
            this.assignedIndex[m] = this.order[m];
            this.active[m] = true;
            int[] positionsX = this.xs;
            int width = this.drawWidths[m];

            // The freed slot's width and height are zero here, so the origin starts at the given
            // centre point.
            centerX = (alignCenterX - width / 2);
            positionsX[m] = centerX;
            int[] positionsY = this.ys;
            int height = this.drawHeights[m];
            positionsY[m] = ((alignCenterY + (height / 2)));
            normalizeY(m);
            this.phaseState[m] = 0;
            this.sampleIndices[m] = (float) kind;
            // The reciprocal turns a speed into a per-tick step.
            this.widthSteps[m] = 1 / this.widthSpeeds[kind];
            this.heightSteps[m] = 1 / this.heightSpeeds[kind];
            this.targetWidths[m] = this.initialTargets[kind];
            return;
        }
    }

    /**
     * Shrink phase. Once position is no longer positive, the slot is reset and its size written as
     * zero.
     */
    void shrinkSlot(int m) {
        float[] positions = this.normalizedWidths;
        if (positions[m] > 0) {
            float current = positions[m];
            float step = this.widthSteps[m] * this.timeStep;
            positions[m] = current - step;
            float[] velocities = this.normalizedHeights;
            velocities[m] = velocities[m] - (this.heightSteps[m] * this.timeStep);
        } else {
            resetSlot(m);
        }
        int[] sizes = this.drawWidths;
        float currentPosition = this.normalizedWidths[m];
        float factor = this.parent.gameWidth;
        sizes[m] = (int) (currentPosition * factor);
        sizes = this.drawHeights;
        factor = this.normalizedHeights[m];
        float scaleY = this.parent.rowCount;
        sizes[m] = (int) (factor * scaleY);
    }

    // Each active slot grows, holds for a number of ticks, then shrinks back
    void updateAll() {
        for (int m = 0; m < this.slotCount; m++) {
            if (this.active[m]) {
                riseSlot(m);
                int state = this.phaseState[m];
                if (state == 0) {
                    // Width before the step, so halfWidthDelta below is half of this tick's change.
                    this.previousWidth = this.drawWidths[m];
                    growSlot(m);
                    this.halfWidthDelta = (this.drawWidths[m] - this.previousWidth) / 2;
                    adjustOffset(m);
                } else if (state == 3) {
                    long currentMillis = System.currentTimeMillis();
                    long[] starts = this.holdStart;
                    // holdStart is not set when growth ends, so the first countdown step can fire
                    // on the first hold tick. After that it steps once per holdMillis, and with
                    // the counter at 10 shrinking starts after roughly a second.
                    if (currentMillis >= starts[m] + this.holdMillis) {
                        int[] counters = this.holdCounters;
                        counters[m] = counters[m] - 1;
                        if (counters[m] <= 0) {
                            this.phaseState[m] = 1;
                        }
                        starts[m] = System.currentTimeMillis();

                    }
                } else if (state == 1) {
                    this.previousWidth = this.drawWidths[m];
                    shrinkSlot(m);
                    this.halfWidthDelta = (this.drawWidths[m] - this.previousWidth) / 2;
                    adjustOffset(m);
                }
            }
        }
    }
}
