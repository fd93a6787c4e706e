package com.lanvevan.movenmatch;

/**
 * One sprite, centred horizontally, whose bottom edge rests on grid row 12.
 */
class LevelSprite extends SpriteBatch {
	PuzzleBoard levelModel;
	GridLayout layout;

	LevelSprite(int maxSprites, int frameCount, GameScene screen) {
		super(maxSprites, frameCount, screen);
		levelModel = screen.puzzleBoard;
		layout = screen.gridLayout;

		leftEdges = new float[frameCount];
		topEdges = new float[frameCount];
		frameWidths = new float[frameCount];
		frameHeights = new float[frameCount];

		int count = 0;

		// Texture coordinates are normalised by 2048 horizontally and 402 vertically.
		leftEdges[count] = toNormalizedX(0);

		frameWidths[count] = toNormalizedX(600);
		topEdges[count] = toNormalizedY(202);
		frameHeights[count] = toNormalizedY(200);

		drawWidths[count] = (int) (levelModel.tileWidth * 3.4);
		drawHeights[count] = (int) (levelModel.tileHeight * 1.4);
		// Positions are computed from the size, so the size must be set first.
		ys[count] = this.layout.rowY[12] - drawHeights[count];
		xs[count] = screen.viewWidth / 2 - drawWidths[count] / 2;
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
