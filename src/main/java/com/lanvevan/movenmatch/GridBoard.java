/*
 * Lays out a row of HUD sprites around the level's piece sprite, with a left group centred in the
 * margin left of that sprite and a right group centred in the margin to its right. layoutSlots
 * sets the sample rectangles, sizes and positions, and needs loadPieceSource to have run first
 * because it reads pieceSource. After that the active flags pick which slots draw: resetFlags and
 * showBlocksAndTimeLabels switch between two sets, and updateSlot and resetSlotNine move slots 9
 * and 10 for a one- or two-digit value. saveState and restoreState carry flags, positions and
 * sizes through a Bundle.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Rectangles are set for 14 slots, matching columns. Offsets and vertex updates cover 13 of them,
 * matching rows, which is also stored in spriteCount.
 */
public class GridBoard
        extends HudRenderer {
    private LevelSprite pieceSource;
    /**
     * Centre x of the left group, set by layoutSlots; it ends up equal to the margin midpoint n
     * computed there.
     */
    int leftCenterX;
    private static int slotCount = 13;
    /**
     * Centre x of the right group, set by layoutSlots and used to place slots 9 and 10.
     */
    private int rightCenterX;
    private static int regionCount = 14;

    public GridBoard(MainActivity activity, GameScene g, int gridSize) {
        super(regionCount, slotCount, activity, g, gridSize);
    }

    /**
     * The scaled value is truncated to int, so a size of 80 at sizeScale 1.5 becomes 120.
     */
    private void scaleSlot(int i) {
        this.drawWidths[i] = (int)(this.drawWidths[i] * GameSettings.sizeScale);
        this.drawHeights[i] = (int)(this.drawHeights[i] * GameSettings.sizeScale);
    }

    void showBlocksAndTimeLabels() {
        // Hides slots 7 to 10 and shows 11 and 12, which layoutSlots centres on the same two
        // points as 7 and 8 and maps to regions 12 and 13; slot 0 keeps whatever flag it had.
        this.active[7] = false;
        this.active[8] = false;
        this.active[10] = false;
        this.active[9] = false;
        this.active[11] = true;
        this.active[12] = true;
    }

    /**
     * rightCenterX is the centre of slot 8, so slot 9 is centred back on it.
     */
    void resetSlotNine() {
        // Both value slots return to region 0; slot 10's flag is cleared by resetFlags, which
        // resetGame calls first.
        this.sampleIndices[9] = 0.0f;
        this.sampleIndices[10] = 0.0f;
        this.xs[9] = this.rightCenterX - this.drawWidths[9] / 2;
    }

    void resetFlags() {
        // Leaves only slots 0, 7, 8 and 9 shown, the same set layoutSlots ends with.
        Arrays.fill(this.active, false);
        this.active[0] = true;
        this.active[9] = true;
        this.active[7] = true;
        this.active[8] = true;
    }

    public void restoreState(Bundle b) {
        // Only active, xs, ys, drawWidths and drawHeights go through the bundle, under keys
        // matching saveState.
        this.active = b.getBooleanArray("K`u]Z`|s^aydfkm");
        this.xs = b.getIntArray("K`u]Z`|s`");
        this.ys = b.getIntArray("K`u]Z`|sa");
        this.drawWidths = b.getIntArray("K`u]Z`|s_ajol");
        this.drawHeights = b.getIntArray("K`u]Z`|sP]obls");
    }

    public void saveState(Bundle b) {
        // Keys must match restoreState one for one; Bundle returns null for a missing array key,
        // so a mismatch leaves the restored array null.
        b.putBooleanArray("K`u]Z`|s^aydfkm", this.active);
        b.putIntArray("K`u]Z`|s`", this.xs);
        b.putIntArray("K`u]Z`|sa", this.ys);
        b.putIntArray("K`u]Z`|s_ajol", this.drawWidths);
        b.putIntArray("K`u]Z`|sP]obls", this.drawHeights);
    }

    void loadPieceSource() {
        // Must run before layoutSlots, which reads pieceSource.xs and pieceSource.drawWidths.
        this.pieceSource = this.parent.levelSprite;
    }

    /**
     * Below 10, only slot 9's offset changes. From 10 to 99, slot 10 is shown, slot 9's left edge
     * moves to rightCenterX and slot 10 sits directly left of it, taking digitFrames[1], so
     * digitFrames then needs two entries. At 100 or more nothing changes.
     */
    void updateSlot(int value, float[] digitFrames) {
        if (value < 10) {
            this.sampleIndices[9] = digitFrames[0];
        } else if (value < 100) {
            // Example: value 42 with rightCenterX 800 and drawWidths[10] 30 puts slot 9's left
            // edge at 800 and slot 10's at 770. A later value below 10 leaves slot 10 shown and
            // slot 9 at this x until resetFlags and resetSlotNine run.
            this.active[10] = true;
            this.xs[9] = this.rightCenterX;
            this.xs[10] = this.xs[9] - this.drawWidths[10];
            this.sampleIndices[10] = digitFrames[1];
            this.sampleIndices[9] = digitFrames[0];
        }
    }

    void layoutSlots() {
        // Regions 0 to 9 sit side by side along the first row at their columnX offsets, all
        // maxRowHeight tall, while regions 10 to 13 start at the top edge with their own sizes;
        // every edge is converted to normalized coordinates.
        this.leftEdges[0] = this.toNormalizedX(0);
        this.topEdges[0] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[0] = this.toNormalizedX(HudRenderer.digitWidth0);
        this.frameHeights[0] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[1] = this.toNormalizedX(HudRenderer.columnX1);
        this.topEdges[1] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[1] = this.toNormalizedX(HudRenderer.digitWidth1);
        this.frameHeights[1] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[2] = this.toNormalizedX(HudRenderer.columnX2);
        this.topEdges[2] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[2] = this.toNormalizedX(HudRenderer.digitWidth2);
        this.frameHeights[2] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[3] = this.toNormalizedX(HudRenderer.columnX3);
        this.topEdges[3] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[3] = this.toNormalizedX(HudRenderer.digitWidth3);
        this.frameHeights[3] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[4] = this.toNormalizedX(HudRenderer.columnX4);
        this.topEdges[4] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[4] = this.toNormalizedX(HudRenderer.digitWidth4);
        this.frameHeights[4] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[5] = this.toNormalizedX(HudRenderer.columnX5);
        this.topEdges[5] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[5] = this.toNormalizedX(HudRenderer.digitWidth5);
        this.frameHeights[5] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[6] = this.toNormalizedX(HudRenderer.columnX6);
        this.topEdges[6] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[6] = this.toNormalizedX(HudRenderer.digitWidth6);
        this.frameHeights[6] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[7] = this.toNormalizedX(HudRenderer.columnX7);
        this.topEdges[7] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[7] = this.toNormalizedX(HudRenderer.digitWidth7);
        this.frameHeights[7] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[8] = this.toNormalizedX(HudRenderer.columnX8);
        this.topEdges[8] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[8] = this.toNormalizedX(HudRenderer.digitWidth8);
        this.frameHeights[8] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[9] = this.toNormalizedX(HudRenderer.columnX9);
        this.topEdges[9] = this.toNormalizedY(HudRenderer.firstRowHeight);
        this.frameWidths[9] = this.toNormalizedX(HudRenderer.digitWidth9);
        this.frameHeights[9] = this.toNormalizedY(HudRenderer.maxRowHeight);
        this.leftEdges[10] = this.toNormalizedX(0);
        this.topEdges[10] = this.toNormalizedY(0);
        this.frameWidths[10] = this.toNormalizedX(headingWidth);
        this.frameHeights[10] = this.toNormalizedY(headingHeight);
        this.leftEdges[11] = this.toNormalizedX(levelX);
        this.topEdges[11] = this.toNormalizedY(0);
        this.frameWidths[11] = this.toNormalizedX(levelWidth);
        this.frameHeights[11] = this.toNormalizedY(levelHeight);
        this.leftEdges[12] = this.toNormalizedX(HudRenderer.blocksLabelX);
        this.topEdges[12] = this.toNormalizedY(0);
        this.frameWidths[12] = this.toNormalizedX(HudRenderer.blocksWidth);
        this.frameHeights[12] = this.toNormalizedY(HudRenderer.blocksHeight);
        this.leftEdges[13] = this.toNormalizedX(HudRenderer.timeLabelX);
        this.topEdges[13] = this.toNormalizedY(0);
        this.frameWidths[13] = this.toNormalizedX(HudRenderer.timeLabelWidth);
        this.frameHeights[13] = this.toNormalizedY(HudRenderer.timeLabelHeight);
        // Slots 0 to 6 sample regions 0 to 6, slot 7 region 10, slot 8 region 11, slots 11 and 12
        // regions 12 and 13, and slots 9 and 10 start at region 0 for updateSlot to change.
        this.sampleIndices[0] = 0.0f;
        this.sampleIndices[1] = 1.0f;
        this.sampleIndices[2] = 2.0f;
        this.sampleIndices[3] = 3.0f;
        this.sampleIndices[4] = 4.0f;
        this.sampleIndices[5] = 5.0f;
        this.sampleIndices[6] = 6.0f;
        this.sampleIndices[7] = 10.0f;
        this.sampleIndices[8] = 11.0f;
        this.sampleIndices[9] = 0.0f;
        this.sampleIndices[10] = 0.0f;
        this.sampleIndices[11] = 12.0f;
        this.sampleIndices[12] = 13.0f;
        // Sizes are set before any position below, because each slot's x is derived from its
        // drawWidths.
        this.updateSize(0);
        this.updateSize(1);
        this.updateSize(2);
        this.updateSize(3);
        this.updateSize(4);
        this.updateSize(5);
        this.updateSize(6);
        this.updateSize(7);
        this.updateSize(8);
        this.updateSize(9);
        this.updateSize(10);
        this.updateSize(11);
        this.updateSize(12);
        // Only slots 0 to 6, 9 and 10 are multiplied by sizeScale, so 7, 8, 11 and 12 keep the
        // size updateSize gave them.
        this.scaleSlot(0);
        this.scaleSlot(1);
        this.scaleSlot(2);
        this.scaleSlot(3);
        this.scaleSlot(4);
        this.scaleSlot(5);
        this.scaleSlot(6);
        this.scaleSlot(9);
        this.scaleSlot(10);
        // n is the middle of the margin left of the piece sprite and n4 the middle of the margin
        // to its right. With xs[0] at 100, size 600 and a view width of 900, n = 50, n2 = 700, n3 =
        // 200 and n4 = 800.
        int n = this.pieceSource.xs[0] / 2;
        int n2 = this.pieceSource.xs[0] + this.pieceSource.drawWidths[0];
        int n3 = this.parent.viewWidth - n2;
        int n4 = this.pieceSource.xs[0] + this.pieceSource.drawWidths[0] + n3 / 2;
        // Slots 7, 8, 11 and 12 sit a quarter cell from the top; 7 and 11 are centred on n, 8 and
        // 12 on n4. With n 50 and drawWidths[7] 36, xs[7] is 32.
        this.ys[7] = this.cellSize / 4;
        this.ys[8] = this.cellSize / 4;
        this.xs[7] = n - this.drawWidths[7] / 2;
        this.xs[8] = n4 - this.drawWidths[8] / 2;
        this.ys[11] = this.cellSize / 4;
        this.ys[12] = this.cellSize / 4;
        this.xs[11] = n - this.drawWidths[11] / 2;
        this.xs[12] = n4 - this.drawWidths[12] / 2;
        // Subtracting and then adding back the same halved width gives n and n4 exactly, so both
        // centres stay on the margin midpoints even for odd widths.
        this.leftCenterX = this.xs[7] + this.drawWidths[7] / 2;
        this.rightCenterX = this.xs[8] + this.drawWidths[8] / 2;
        // Slot 0 is centred under the left group; slots 1 to 6 get no x here.
        this.xs[0] = this.leftCenterX - this.drawWidths[0] / 2;
        // The fill's upper bound is exclusive, so this covers slots 0 to 6 and the later fill
        // covers 9 and 10. A cellSize of 200 and spacing of 40 give 50 + 48 = 98.
        Arrays.fill(this.ys, 0, 7, (int) (this.ys[7] + this.drawHeights[7] * 1.2));
        // Slot 9 starts centred under the right group, the same x resetSlotNine restores.
        this.xs[9] = this.rightCenterX - this.drawWidths[9] / 2;
        Arrays.fill(this.ys, 9, 11, (int) (this.ys[7] + this.drawHeights[7] * 1.2));
        this.spriteCount = slotCount;
        this.active[0] = true;
        this.active[9] = true;
        this.active[7] = true;
        this.active[8] = true;
    }
}
