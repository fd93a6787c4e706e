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
	GameScene game;
	private float scale;
	private int minX;
	private int topLimit;
	private int bottomLimit;

	PlatformSprite(GameScene game)
	{
		super(defaultSegments, 18, game);
		segmentCount = 5;
		stepX = 0.04F;
		stepY = 0.5F;
		waitTicks = 30;
		scaleStep = 1.0F;
		pauseTicks = 0;
		this.game = game;
		scale = game.getFrameInterval();
		normalizedX = new float[defaultSegments];
		normalizedY = new float[defaultSegments];
		initShape();
		// Slots 0 and 1 move between minX and maxX, which is half a slot height below it.
		minX = (game.levelSprite.ys[0] + game.levelSprite.offsetY[0]);
		// Slot 3's x travel stays 2*padding in from each edge of the view width.
		topLimit = (2 * game.padding);
		bottomLimit = (game.viewWidth - 2 * game.padding);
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
		ys[3] = y;
		spareIds[3] = xs[3];
		copiedIds[3] = ys[3];
	}

	void setPosition(int y)
	{
		ys[3] = y;
	}

	void centerHorizontally()
	{
		xs[3] = (game.viewWidth / 2 - offsetX[3] / 2);
		normalizeX(3);
	}

	void setupSecond(int y)
	{
		active[2] = true;
		xs[2] = (game.viewWidth / 2 - offsetX[2] / 2);
		ys[2] = y;
		spareIds[2] = xs[2];
		copiedIds[2] = ys[2];
	}

	void setupThird()
	{
		xs[3] = (game.viewWidth / 2 - offsetX[3] / 2);
		normalizeX(3);
		// baseX records slot 3's current y as the rest line for updateScaleFlicker. Call
		// setupThird before that animation.
		ys[3] = (baseX = ys[3]);
		normalizeY(3);
		centerHorizontally();
		sampleIndices[3] = 3.0F;
		denormalizeY(3);
		copiedIds[3] = ys[3];
		spareIds[3] = xs[3];
		active[3] = true;
	}

	void updateLeftRight()
	{
		// Both slots move the same step in y each tick, while in x slot 0 goes right and slot 1
		// mirrors it. The sign flips once slot 0 leaves (minX, maxX].
		normalizedY[1] -= stepX * scale;
		ys[1] = Math.round(normalizedY[1] * game.rowCount);
		normalizedY[0] -= stepX * scale;
		ys[0] = Math.round(normalizedY[0] * game.rowCount);
		normalizedX[1] -= stepX * scale;
		xs[1] = Math.round(normalizedX[1] * game.gameWidth);
		normalizedX[0] += stepX * scale;
		xs[0] = Math.round(normalizedX[0] * game.gameWidth);
		if ((ys[0] <= minX) || (ys[0] > maxX)) {
			stepX = -stepX;
		}
	}

	void updateBlink()
	{
		pauseTicks -= 1;
		if (pauseTicks <= 0) {
			// Frame 4 is held 200 ticks (about 3.3 s at 60 Hz) and frame 3 is held 60 ticks.
			if (sampleIndices[3] == 4.0F) {
				sampleIndices[3] = 3.0F;
				pauseTicks = 60;
			} else {
				sampleIndices[3] = 4.0F;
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
			xs[3] = Math.round(normalizedX[3] * game.gameWidth);
			if ((xs[3] <= topLimit)
					|| (xs[3] + offsetX[3] >= bottomLimit)) {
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
			if (sampleIndices[3] == 4.0F) {
				sampleIndices[3] = 3.0F;
				pauseTicks = 60;
			} else {
				sampleIndices[3] = 4.0F;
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
		if ((ys[3] == baseX) && (waitTicks < 5)) {
			sampleIndices[3] = 4.0F;
		}
		if (waitTicks < 0) {
			normalizedY[3] += scaleStep * scale;
			ys[3] = Math.round(normalizedY[3] * game.rowCount);
			if (ys[3] > baseX + game.cellSize * 2.5D) {
				sampleIndices[3] = 3.0F;
			}
			if (ys[3] > baseX + 3 * game.cellSize) {
				scaleStep = -0.125F;
			} else if (ys[3] <= baseX) {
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
		sampleIndices = new float[segmentCount];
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
		sampleIndices[0] = 0.0F;
		sampleIndices[1] = 1.0F;
		sampleIndices[2] = 2.0F;
		sampleIndices[3] = 3.0F;
		spriteCount = defaultSegments;
		maxX = (game.levelSprite.ys[0] + game.levelSprite.offsetY[0] + offsetY[0]
				/ 2);
		slot1X = (game.levelSprite.xs[0] + game.levelSprite.offsetX[0]
				+ offsetX[0] / 2);
		// Slot 0 sits one and a half slot widths left of the level sprite, and slot 1 half a width
		// past its right edge.
		slot0X = (game.levelSprite.xs[0] - offsetX[0] - offsetX[0] / 2);
		xs[1] = slot1X;
		xs[0] = slot0X;
		ys[1] = maxX;
		ys[0] = maxX;
		spareIds[1] = xs[1];
		spareIds[0] = xs[0];
		copiedIds[1] = ys[1];
		copiedIds[0] = ys[0];
		normalizeX(1);
		normalizeY(1);
		normalizeX(0);
		normalizeY(0);
		xs[3] = (game.viewWidth / 2 - offsetX[3] / 2);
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
