/*
 * Turns a GameScene's cell size and screen height into fixed pixel positions for a grid. There are
 * eleven column x values, the first one cell left of a centred nine-cell block, and fifteen row y
 * values that fall by one cell per row from positionY, with the last two rows set a further scaled
 * gap apart. Lengths are scaled by screenHeight / 2560.
 */
package com.lanvevan.movenmatch;

class GridLayout {
	private final int cellSize;
	private final int padding;
	private final int leftMargin;
	GameScene screen;
	int[] columnX = new int[11];
	int[] rowY = new int[15];

	GridLayout(GameScene screen, int positionY) {
		// screen must be stored first, because scaleDimension reads screen.screenHeight.
		this.screen = screen;
		this.cellSize = screen.cellSize;
		this.padding = scaleDimension(30);
		// This centres nine cells; for example, a view width of 1080 and cellSize 110 give (1080 - 990) /
		// 2 = 45, so columnX[0] = -65.
		this.leftMargin = (screen.viewWidth - (this.cellSize * 9)) / 2;

		columnX[0] = leftMargin - this.cellSize;
		columnX[1] = leftMargin + 0;
		columnX[2] = leftMargin + this.cellSize;
		columnX[3] = leftMargin + this.cellSize * 2;
		columnX[4] = leftMargin + this.cellSize * 3;
		columnX[5] = leftMargin + this.cellSize * 4;
		columnX[6] = leftMargin + this.cellSize * 5;
		columnX[7] = leftMargin + this.cellSize * 6;
		columnX[8] = leftMargin + this.cellSize * 7;
		columnX[9] = leftMargin + this.cellSize * 8;
		columnX[10] = leftMargin + this.cellSize * 9;


		this.rowY[0] = positionY;
		this.rowY[1] = positionY - screen.cellSize;
		this.rowY[2] = positionY - screen.cellSize * 2;
		this.rowY[3] = positionY - screen.cellSize * 3;
		this.rowY[4] = positionY - screen.cellSize * 4;
		this.rowY[5] = positionY - screen.cellSize * 5;
		this.rowY[6] = positionY - screen.cellSize * 6;
		this.rowY[7] = positionY - screen.cellSize * 7;
		this.rowY[8] = positionY - screen.cellSize * 8;
		this.rowY[9] = positionY - screen.cellSize * 9;
		this.rowY[10] = positionY - screen.cellSize * 10;
		this.rowY[11] = positionY - screen.cellSize * 11;
		this.rowY[12] = positionY - screen.cellSize * 12;
		// Rows 13 and 14 move a further scaleDimension(30) past the cell step, the same amount as
		// padding.
		this.rowY[13] = positionY - screen.cellSize * 13 - scaleDimension(30);
		this.rowY[14] = positionY - screen.cellSize * 14 - scaleDimension(30);

	}

	int getPadding() {
		return padding;

	}

	int getLeftMargin() {
		return leftMargin;
	}
	int scaleDimension(int value) {
		// For example, screenHeight 1920 turns 30 into 1920 * 30 / 2560 = 22.5, truncated to 22.
		return (int) (screen.screenHeight * (value / 2560f));
	}
	int getCellSize() {
		return cellSize;
	}
}
