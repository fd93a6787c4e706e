package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Draws two strips beside the grid that run from row 12 down to the view height.
 */
class GridLayout2 extends SpriteBatchRenderer {

    private static int itemCount = 2;
    static int groupCount = 1;
    private GridLayout gridLayout;

    GridLayout2(GameScene context){

        super(itemCount, groupCount, context);

        gridLayout = context.gridLayout;

        layoutCells();
    }

    void layoutCells(){

        // Every cell starts at the grid's cell size, resting on row 10
        Arrays.fill(widths, gridLayout.getCellSize());
        Arrays.fill(heights, gridLayout.getCellSize());
        Arrays.fill(ys, gridLayout.rowY[10] - heights[0]);
        spriteCount = itemCount;

        // Left strip covers the left margin, right strip everything past column 10; both start at row 12
        widths[0] =gridLayout.getLeftMargin();

        // The right strip spans from column 10 to the right edge of the grid.
        widths[1] = host.viewWidth - gridLayout.columnX[10];

        xs[0] = 0;

        xs[1] = host.viewWidth - widths[1];

        ys[0] = gridLayout.rowY[12];
        ys[1] = ys[0];
        // The height runs from row 12 down to the view height. Both strips share it.
        heights[0] = host.viewHeight - gridLayout.rowY[12];
        heights[1] = heights[0];
    }
}
