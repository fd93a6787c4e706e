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
        assignedIndex[m] = -1;
    }

    /**
     * Grow phase. normalizedWidths drives the width and normalizedHeights the height; both are in
     * unscaled units. Only the width is compared with the target, and on reaching it the slot switches to
     * hold (3).
     */
    public void growSlot(int m) {
        if (normalizedWidths[m] < this.targetWidths[m]) {
            normalizedWidths[m] = normalizedWidths[m] + (widthSteps[m] * timeStep);
            normalizedHeights[m] += heightSteps[m] * timeStep;
        } else {
            // Snap so an overshoot on the last step never stays visible.
            normalizedWidths[m] = (this.targetWidths[m]);
            phaseState[m] = 3;
        }
        this.drawWidths[m] = (int) (normalizedWidths[m] * this.parent.gameWidth);
        this.drawHeights[m] = (int) (normalizedHeights[m] * this.parent.rowCount);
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
            // Keeps the width left by updateSize as an unscaled target, then zeroes the
            // size so the slot starts invisible.
            targetWidths[m] = this.drawWidths[m] / (float) this.parent.gameWidth;
            this.drawWidths[m] = 0;
            this.drawHeights[m] = 0;
        }

        // Per-kind target sizes used by spawnSlot, in the same unscaled units as position.
        initialTargets[0] = scaleX(0) / this.parent.gameWidth;
        initialTargets[1] = scaleX(1) / this.parent.gameWidth;
        initialTargets[2] = scaleX(2) / this.parent.gameWidth;
        initialTargets[3] = scaleX(3) / this.parent.gameWidth;
        initialTargets[4] = scaleX(4) / this.parent.gameWidth;
        initialTargets[5] = scaleX(5) / this.parent.gameWidth;

    }

    /**
     * Moves each active slot a fixed amount per tick; ys is rounded to whole pixels.
     */
    void riseSlot(int m) {
        this.normalizedY[m] -= this.riseSpeed * this.timeStep;
        this.ys[m] = Math.round(this.normalizedY[m] * this.parent.rowCount);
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
        this.xs[m] = this.xs[m] - this.halfWidthDelta;
    }

    /**
     * kind is the index into the six-entry tables, so it must be 0 to 5. It takes the first free
     * slot, and if every slot is busy nothing is spawned.
     */
    void spawnSlot(int kind, int alignCenterX, int alignCenterY) {
        for (int m = 0; m < this.slotCount; m++) {
            if (this.assignedIndex[m] != -1) {
                continue;
            }
            this.assignedIndex[m] = this.order[m];
            this.active[m] = true;

            // The freed slot's width and height are zero here, so the origin starts at the given
            // centre point.
            this.xs[m] = alignCenterX - this.drawWidths[m] / 2;
            this.ys[m] = alignCenterY + this.drawHeights[m] / 2;
            normalizeY(m);
            this.phaseState[m] = 0;
            this.sampleIndices[m] = kind;
            // The reciprocal turns a speed into a per-tick step.
            this.widthSteps[m] = 1 / this.widthSpeeds[kind];
            this.heightSteps[m] = 1 / this.heightSpeeds[kind];
            this.targetWidths[m] = this.initialTargets[kind];
            return;
        }
    }

    /**
     * Shrink phase. Once the normalized width is no longer positive, the slot is reset and its size written as
     * zero.
     */
    void shrinkSlot(int m) {
        if (this.normalizedWidths[m] > 0) {
            this.normalizedWidths[m] = this.normalizedWidths[m] - this.widthSteps[m] * this.timeStep;
            this.normalizedHeights[m] = this.normalizedHeights[m] - (this.heightSteps[m] * this.timeStep);
        } else {
            resetSlot(m);
        }
        this.drawWidths[m] = (int) (this.normalizedWidths[m] * this.parent.gameWidth);
        this.drawHeights[m] = (int) (this.normalizedHeights[m] * this.parent.rowCount);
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
                    // holdStart is not set when growth ends, so the first countdown step can fire
                    // on the first hold tick. After that it steps once per holdMillis, and with
                    // the counter at 10 shrinking starts after roughly a second.
                    if (System.currentTimeMillis() >= this.holdStart[m] + this.holdMillis) {
                        this.holdCounters[m] = this.holdCounters[m] - 1;
                        if (this.holdCounters[m] <= 0) {
                            this.phaseState[m] = 1;
                        }
                        this.holdStart[m] = System.currentTimeMillis();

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
