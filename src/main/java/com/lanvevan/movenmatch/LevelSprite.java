/*
 * Sets up a sprite batch holding one active sprite. Frame 0's source rectangle is given as
 * fractions, x over 2048 and y over 402. The sprite is drawn 3.4 tiles wide and 1.4 tiles high,
 * centred horizontally, with its y one draw height less than gridLayout.rowY[12].
 * screen.puzzleBoard and screen.gridLayout must exist before construction.
 */
package com.lanvevan.movenmatch;

class LevelSprite extends SpriteBatch {
	PuzzleBoard puzzleBoard;
	GridLayout gridLayout;

	LevelSprite(int maxSprites, int frameCount, GameScene screen) {
		super(maxSprites, frameCount, screen);
		puzzleBoard = screen.puzzleBoard;
		gridLayout = screen.gridLayout;

		leftEdges = new float[frameCount];
		topEdges = new float[frameCount];
		frameWidths = new float[frameCount];
		frameHeights = new float[frameCount];

		leftEdges[0] = toNormalizedX(0);

		frameWidths[0] = toNormalizedX(600);
		topEdges[0] = toNormalizedY(202);
		frameHeights[0] = toNormalizedY(200);

		drawWidths[0] = (int) (puzzleBoard.tileWidth * 3.4);
		drawHeights[0] = (int) (puzzleBoard.tileHeight * 1.4);
		ys[0] = this.gridLayout.rowY[12] - drawHeights[0];
		xs[0] = screen.viewWidth / 2 - drawWidths[0] / 2;
		spriteCount = 1;

		active[0] = true;
	}

	float toNormalizedX(int value) {
		return value / 2048f;
	}

	float toNormalizedY(int value) {
		return value / 402f;
	}

}
