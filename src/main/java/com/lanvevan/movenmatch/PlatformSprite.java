package com.lanvevan.movenmatch;

/**
 * Five-slot sprite batch. Slots 0 and 1 are a pair beside the level sprite, slot 2 is a centred
 * panel, and slot 3 is the animated piece. Slot 4 has atlas coordinates but no size.
 */
class PlatformSprite
		extends
			SpriteBatch
{
	private static int defaultSegments = 5;
	private int slot1X;
	private int slot0X;
	private int maxX;
	private int baseX;
	int segmentCount;
	private float stepX;
	private float stepY;
	private int waitTicks;
	private float scaleStep;
	private int pauseTicks;
	GameContext game;
	private float scale;
	private int minX;
	private int topLimit;
	private int bottomLimit;

	PlatformSprite(GameContext game)
	{
		super(defaultSegments, 18, game);
		segmentCount = 5;
		stepX = 0.04F;
		stepY = 0.5F;
		waitTicks = 30;
		scaleStep = 1.0F;
		pauseTicks = 0;
		this.game = game;
		scale = game.getScaleFactor();
		normalizedX = new float[defaultSegments];
		normalizedY = new float[defaultSegments];
		initShape();
		// Slots 0 and 1 move between minX and maxX, which is half a slot height below it.
		minX = (game.levelSprite.displayY[0] + game.levelSprite.offsetY[0]);
		// Slot 3's x travel stays 2*pageCount in from each edge of gridSize.
		topLimit = (2 * game.pageCount);
		bottomLimit = (game.gridSize - 2 * game.pageCount);
	}

	void showFirstState()
	{
		active[2] = false;
		active[0] = true;
		active[1] = true;
	}

	void moveTo(int y)
	{
		active[0] = false;
		active[1] = false;
		active[3] = true;
		displayY[3] = y;
		targetX[3] = displayX[3];
		targetY[3] = displayY[3];
	}

	void setPosition(int y)
	{
		displayY[3] = y;
	}

	void centerHorizontally()
	{
		displayX[3] = (game.gridSize / 2 - offsetX[3] / 2);
		normalizeX(3);
	}

	void setupSecond(int y)
	{
		active[2] = true;
		displayX[2] = (game.gridSize / 2 - offsetX[2] / 2);
		displayY[2] = y;
		targetX[2] = displayX[2];
		targetY[2] = displayY[2];
	}

	void setupThird()
	{
		displayX[3] = (game.gridSize / 2 - offsetX[3] / 2);
		normalizeX(3);
		// baseX records slot 3's current y as the rest line for updateScaleFlicker. Call
		// setupThird before that animation.
		displayY[3] = (baseX = displayY[3]);
		normalizeY(3);
		centerHorizontally();
		frameIndex[3] = 3.0F;
		denormalizeY(3);
		targetY[3] = displayY[3];
		targetX[3] = displayX[3];
		active[3] = true;
	}

	void updateLeftRight()
	{
		// Both slots move the same step in y each tick, while in x slot 0 goes right and slot 1
		// mirrors it. The sign flips once slot 0 leaves (minX, maxX].
		normalizedY[1] -= stepX * scale;
		displayY[1] = Math.round(normalizedY[1] * game.rowCount);
		normalizedY[0] -= stepX * scale;
		displayY[0] = Math.round(normalizedY[0] * game.rowCount);
		normalizedX[1] -= stepX * scale;
		displayX[1] = Math.round(normalizedX[1] * game.columnCount);
		normalizedX[0] += stepX * scale;
		displayX[0] = Math.round(normalizedX[0] * game.columnCount);
		if ((displayY[0] <= minX) || (displayY[0] > maxX)) {
			stepX = -stepX;
		}
	}

	void updateBlink()
	{
		pauseTicks -= 1;
		if (pauseTicks <= 0) {
			// Frame 4 is held 200 ticks (about 3.3 s at 60 Hz) and frame 3 is held 60 ticks.
			if (frameIndex[3] == 4.0F) {
				frameIndex[3] = 3.0F;
				pauseTicks = 60;
			} else {
				frameIndex[3] = 4.0F;
				pauseTicks = 200;
			}
		}
	}

	/**
	 * Moves slot 3 along x. At either limit it reverses and rests 60 ticks.
	 */
	void updateVertical()
	{
		if (pauseTicks <= 0) {
			normalizedX[3] -= stepY * scale;
			displayX[3] = Math.round(normalizedX[3] * game.columnCount);
			if ((displayX[3] <= topLimit)
					|| (displayX[3] + offsetX[3] >= bottomLimit)) {
				stepY = -stepY;
				pauseTicks = 60;
			}
		} else {
			pauseTicks -= 1;
		}
	}

	void updateBlinkFast()
	{
		pauseTicks -= 1;
		if (pauseTicks <= 0) {
			if (frameIndex[3] == 4.0F) {
				frameIndex[3] = 3.0F;
				pauseTicks = 60;
			} else {
				frameIndex[3] = 4.0F;
				// This variant holds frame 4 for only 10 ticks.
				pauseTicks = 10;
			}
		}
	}

	/**
	 * After a 30-tick wait, slot 3 drops fast (scaleStep 1) to 3 cells below baseX and climbs back
	 * slowly (0.125). It shows frame 4 near the rest line and frame 3 past 2.5 cells.
	 */
	void updateScaleFlicker()
	{
		if ((displayY[3] == baseX) && (waitTicks < 5)) {
			frameIndex[3] = 4.0F;
		}
		if (waitTicks < 0) {
			normalizedY[3] += scaleStep * scale;
			displayY[3] = Math.round(normalizedY[3] * game.rowCount);
			if (displayY[3] > baseX + game.cellSize * 2.5D) {
				frameIndex[3] = 3.0F;
			}
			if (displayY[3] > baseX + 3 * game.cellSize) {
				scaleStep = -0.125F;
			} else if (displayY[3] <= baseX) {
				scaleStep = 1.0F;
				waitTicks = 30;
			}
		} else {
			waitTicks -= 1;
		}
	}

	void initShape()
	{
		offsetX[0] = toScreenY(90);
		offsetY[0] = toScreenX(90);
		offsetX[1] = toScreenY(90);
		offsetY[1] = toScreenX(90);
		offsetX[2] = toScreenY(247);
		offsetY[2] = toScreenX(127);
		offsetX[3] = toScreenY(266);
		offsetY[3] = toScreenX(224);
		leftEdges = new float[segmentCount];
		topEdges = new float[segmentCount];
		widths2 = new float[segmentCount];
		heights2 = new float[segmentCount];
		frameIndex = new float[segmentCount];
		// Atlas x is divided by 600 and y by 360; for example, a width of 266 px gives 0.443.
		leftEdges[1] = toRadiansDegrees(90);
		topEdges[1] = toUnitFraction(0);
		widths2[1] = toRadiansDegrees(90);
		heights2[1] = toUnitFraction(90);
		leftEdges[0] = toRadiansDegrees(0);
		topEdges[0] = toUnitFraction(0);
		widths2[0] = toRadiansDegrees(90);
		heights2[0] = toUnitFraction(90);
		leftEdges[2] = toRadiansDegrees(185);
		topEdges[2] = toUnitFraction(1);
		widths2[2] = toRadiansDegrees(247);
		heights2[2] = toUnitFraction(127);
		leftEdges[3] = toRadiansDegrees(0);
		topEdges[3] = toUnitFraction(135);
		widths2[3] = toRadiansDegrees(266);
		heights2[3] = toUnitFraction(224);
		leftEdges[4] = toRadiansDegrees(268);
		topEdges[4] = toUnitFraction(135);
		widths2[4] = toRadiansDegrees(266);
		heights2[4] = toUnitFraction(224);
		active[2] = false;
		active[0] = false;
		active[1] = false;
		active[3] = false;
		frameIndex[0] = 0.0F;
		frameIndex[1] = 1.0F;
		frameIndex[2] = 2.0F;
		frameIndex[3] = 3.0F;
		itemCount = defaultSegments;
		maxX = (game.levelSprite.displayY[0] + game.levelSprite.offsetY[0] + offsetY[0]
				/ 2);
		slot1X = (game.levelSprite.displayX[0] + game.levelSprite.offsetX[0]
				+ offsetX[0] / 2);
		// Slot 0 sits one and a half slot widths left of the level sprite, and slot 1 half a width
		// past its right edge.
		slot0X = (game.levelSprite.displayX[0] - offsetX[0] - offsetX[0] / 2);
		displayX[1] = slot1X;
		displayX[0] = slot0X;
		displayY[1] = maxX;
		displayY[0] = maxX;
		targetX[1] = displayX[1];
		targetX[0] = displayX[0];
		targetY[1] = displayY[1];
		targetY[0] = displayY[0];
		normalizeX(1);
		normalizeY(1);
		normalizeX(0);
		normalizeY(0);
		displayX[3] = (game.gridSize / 2 - offsetX[3] / 2);
		normalizeX(3);
	}

	float toRadiansDegrees(int value)
	{
		return value / 600.0F;
	}

	float toUnitFraction(int value)
	{
		return value / 360.0F;
	}
}
