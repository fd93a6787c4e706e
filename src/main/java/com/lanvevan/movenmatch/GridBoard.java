package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Rectangles are set for 14 slots, matching columns. Offsets and vertex updates cover 13 of them,
 * matching rows, which is also stored in rowCount.
 */
public class GridBoard
        extends HudRenderer {
    private LevelSprite pieceSource;
    int centerX;
    private static int rows = 13;
    private int centerY;
    private static int columns = 14;

    public GridBoard(MainActivity activity, GameContext g, int gridSize) {
        super(columns, rows, activity, g, gridSize);
    }

    /**
     * The scaled value is truncated to int, so a size of 80 at speedScale 1.5 becomes 120.
     */
    private void scaleSlot(int i) {
        this.sizes[i] = (int)(this.sizes[i] * GameSettings.speedScale);
        this.spacings[i] = (int)(this.spacings[i] * GameSettings.speedScale);
    }

    /**
     * Slots 7 to 10 are hidden and 11 and 12 shown.
     */
    void setFlagsB() {
        this.flags[7] = false;
        this.flags[8] = false;
        this.flags[10] = false;
        this.flags[9] = false;
        this.flags[11] = true;
        this.flags[12] = true;
    }

    /**
     * centerY is an x coordinate, the centre of slot 8, so slot 9 is centred back on it.
     */
    void resetSlotNine() {
        this.offsets[9] = 0.0f;
        this.offsets[10] = 0.0f;
        this.xs[9] = this.centerY - this.sizes[9] / 2;
    }

    /**
     * This shows the same set of slots (0, 7, 8 and 9) that layoutSlots leaves enabled.
     */
    void resetFlags() {
        Arrays.fill(this.flags, false);
        this.flags[0] = true;
        this.flags[9] = true;
        this.flags[7] = true;
        this.flags[8] = true;
    }

    @Override
    public void restoreState(Bundle b) {
        // Only flags, xs, ys, sizes and spacings go through the bundle, under keys matching
        // saveState.
        this.flags = b.getBooleanArray("K`u]Z`|s^aydfkm");
        this.xs = b.getIntArray("K`u]Z`|s`");
        this.ys = b.getIntArray("K`u]Z`|sa");
        this.sizes = b.getIntArray("K`u]Z`|s_ajol");
        this.spacings = b.getIntArray("K`u]Z`|sP]obls");
    }

    @Override
    public void saveState(Bundle b) {
        b.putBooleanArray("K`u]Z`|s^aydfkm", this.flags);
        b.putIntArray("K`u]Z`|s`", this.xs);
        b.putIntArray("K`u]Z`|sa", this.ys);
        b.putIntArray("K`u]Z`|s_ajol", this.sizes);
        b.putIntArray("K`u]Z`|sP]obls", this.spacings);
    }

    void loadPieceSource() {
        this.pieceSource = this.sheet.sprite;
    }

    /**
     * Below 10, only slot 9's offset changes. From 10 to 99, slot 10 is shown, slot 9's left edge
     * moves to centerY and slot 10 sits directly left of it, taking fArray[1], so fArray then
     * needs two entries. At 100 or more nothing changes.
     */
    void updateSlot(int i, float[] fArray) {
        if (i < 10) {
            this.offsets[9] = fArray[0];
        } else if (i < 100) {
            this.flags[10] = true;
            this.xs[9] = this.centerY;
            this.xs[10] = this.xs[9] - this.sizes[10];
            this.offsets[10] = fArray[1];
            this.offsets[9] = fArray[0];
        }
    }

    @Override
    void layoutSlots() {
        // loadPieceSource must have run before this, since pieceSource is read further down.
        this.lefts[0] = this.normalizeX5(0);
        this.tops[0] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[0] = this.normalizeX5(HudRenderer.slotRight0);
        this.bottoms[0] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[1] = this.normalizeX5(HudRenderer.slotLeft1);
        this.tops[1] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[1] = this.normalizeX5(HudRenderer.slotRight1);
        this.bottoms[1] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[2] = this.normalizeX5(HudRenderer.slotLeft2);
        this.tops[2] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[2] = this.normalizeX5(HudRenderer.slotRight2);
        this.bottoms[2] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[3] = this.normalizeX5(HudRenderer.slotLeft3);
        this.tops[3] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[3] = this.normalizeX5(HudRenderer.slotRight3);
        this.bottoms[3] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[4] = this.normalizeX5(HudRenderer.slotLeft4);
        this.tops[4] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[4] = this.normalizeX5(HudRenderer.slotRight4);
        this.bottoms[4] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[5] = this.normalizeX5(HudRenderer.slotLeft5);
        this.tops[5] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[5] = this.normalizeX5(HudRenderer.slotRight5);
        this.bottoms[5] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[6] = this.normalizeX5(HudRenderer.slotLeft6);
        this.tops[6] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[6] = this.normalizeX5(HudRenderer.slotRight6);
        this.bottoms[6] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[7] = this.normalizeX5(HudRenderer.slotLeft7);
        this.tops[7] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[7] = this.normalizeX5(HudRenderer.slotRight7);
        this.bottoms[7] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[8] = this.normalizeX5(HudRenderer.slotLeft8);
        this.tops[8] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[8] = this.normalizeX5(HudRenderer.slotRight8);
        this.bottoms[8] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[9] = this.normalizeX5(HudRenderer.slotLeft9);
        this.tops[9] = this.normalizeY4(HudRenderer.rowTop);
        this.rights[9] = this.normalizeX5(HudRenderer.slotRight9);
        this.bottoms[9] = this.normalizeY4(HudRenderer.maxRowHeight);
        this.lefts[10] = this.normalizeX5(0);
        this.tops[10] = this.normalizeY4(0);
        this.rights[10] = this.normalizeX5(slotRight10);
        this.bottoms[10] = this.normalizeY4(slotBottom10);
        this.lefts[11] = this.normalizeX5(slotLeft11);
        this.tops[11] = this.normalizeY4(0);
        this.rights[11] = this.normalizeX5(slotRight11);
        this.bottoms[11] = this.normalizeY4(slotBottom11);
        this.lefts[12] = this.normalizeX5(HudRenderer.slotLeft12);
        this.tops[12] = this.normalizeY4(0);
        this.rights[12] = this.normalizeX5(HudRenderer.slotRight12);
        this.bottoms[12] = this.normalizeY4(HudRenderer.slotBottom12);
        this.lefts[13] = this.normalizeX5(HudRenderer.slotLeft13);
        this.tops[13] = this.normalizeY4(0);
        this.rights[13] = this.normalizeX5(HudRenderer.slotRight13);
        this.bottoms[13] = this.normalizeY4(HudRenderer.slotBottom13);
        this.offsets[0] = 0.0f;
        this.offsets[1] = 1.0f;
        this.offsets[2] = 2.0f;
        this.offsets[3] = 3.0f;
        this.offsets[4] = 4.0f;
        this.offsets[5] = 5.0f;
        this.offsets[6] = 6.0f;
        this.offsets[7] = 10.0f;
        this.offsets[8] = 11.0f;
        this.offsets[9] = 0.0f;
        this.offsets[10] = 0.0f;
        this.offsets[11] = 12.0f;
        this.offsets[12] = 13.0f;
        this.updateVertexPositions(0);
        this.updateVertexPositions(1);
        this.updateVertexPositions(2);
        this.updateVertexPositions(3);
        this.updateVertexPositions(4);
        this.updateVertexPositions(5);
        this.updateVertexPositions(6);
        this.updateVertexPositions(7);
        this.updateVertexPositions(8);
        this.updateVertexPositions(9);
        this.updateVertexPositions(10);
        this.updateVertexPositions(11);
        this.updateVertexPositions(12);
        // Slots 7, 8, 11 and 12 keep their unscaled sizes, and they are centred using those sizes
        // below.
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
        // to its right. With xs[0] at 100, size 600 and sheet width 900, n = 50, n2 = 700, n3 =
        // 200 and n4 = 800.
        int n = this.pieceSource.xs[0] / 2;
        int n2 = this.pieceSource.xs[0] + this.pieceSource.sizes[0];
        int n3 = this.sheet.width - n2;
        int n4 = this.pieceSource.xs[0] + this.pieceSource.sizes[0] + n3 / 2;
        this.ys[7] = this.baseSize / 4;
        this.ys[8] = this.baseSize / 4;
        this.xs[7] = n - this.sizes[7] / 2;
        this.xs[8] = n4 - this.sizes[8] / 2;
        this.ys[11] = this.baseSize / 4;
        this.ys[12] = this.baseSize / 4;
        this.xs[11] = n - this.sizes[11] / 2;
        this.xs[12] = n4 - this.sizes[12] / 2;
        // This must follow the xs[7] and xs[8] assignments, because slots 0 and 9 are centred on
        // these two values.
        this.centerX = this.xs[7] + this.sizes[7] / 2;
        this.centerY = this.xs[8] + this.sizes[8] / 2;
        this.xs[0] = this.centerX - this.sizes[0] / 2;
        // The fill's upper bound is exclusive, so this covers slots 0 to 6 and the later fill
        // covers 9 and 10. A baseSize of 200 and spacing of 40 give 50 + 48 = 98.
        Arrays.fill(this.ys, 0, 7, (int) ((double) this.ys[7] + (double) this.spacings[7] * 1.2));
        this.xs[9] = this.centerY - this.sizes[9] / 2;
        Arrays.fill(this.ys, 9, 11, (int) ((double) this.ys[7] + (double) this.spacings[7] * 1.2));
        this.rowCount = rows;
        this.flags[0] = true;
        this.flags[9] = true;
        this.flags[7] = true;
        this.flags[8] = true;
    }
}
