package com.lanvevan.movenmatch;

/**
 * One sprite, centred horizontally, whose bottom edge rests on grid row 12.
 */
class LevelSprite extends SpriteBatch {
	PuzzleBoard levelModel;
	GridLayout layout;

	LevelSprite(int maxSprites, int maxIndices, GameScene screen) {
		super(maxSprites, maxIndices, screen);
		levelModel = screen.puzzleBoard;
		layout = screen.gridLayout;

		leftEdges = new float[type];
		topEdges = new float[type];
		widths2 = new float[type];
		heights2 = new float[type];

		int count = 0;

		// Texture coordinates are normalised by 2048 horizontally and 402 vertically.
		leftEdges[count] = normalizeX2(0);

		widths2[count] = normalizeX2(600);
		topEdges[count] = normalizeY2(202);
		heights2[count] = normalizeY2(200);

		offsetX[count] = (int) (levelModel.tileWidth * 3.4);
		offsetY[count] = (int) (levelModel.tileHeight * 1.4);
		// Positions are computed from the size, so the size must be set first.
		ys[count] = this.layout.rowY[12] - offsetY[count];
		xs[count] = screen.viewWidth / 2 - offsetX[count] / 2;
		spriteCount = 1;

		active[0] = true;
	}

	float normalizeX2(int value) {
		return value / 2048f;
	}

	float normalizeY2(int value) {
		return value / 402f;
	}

}
