/*
 * Animates sprite slots of one SpriteBatch. Slots 0 and 1 travel as a mirrored pair and slot 2 is
 * a centered sprite. Slot 3 is a larger centered sprite that slides, blinks or drops, depending on
 * which update the caller runs each tick. Layout is derived at construction from game.levelSprite
 * and the view width. Updates move a slot's normalizedX or normalizedY by a step times scale, then
 * round back to pixels against game.gameWidth or game.rowCount. pauseTicks is shared by
 * updateBlink, updateBlinkFast and updateHorizontal, so switching between them carries over the
 * remaining count.
 */
package com.lanvevan.movenmatch;

class PlatformSprite
		extends
			SpriteBatch
{
	private static int defaultSegments = 5;
	private int slot1X;
	private int slot0X;
	private int maxY;
	private int baseY;
	int segmentCount;
	private float pairStep;
	private float slideStep;
	private int waitTicks;
	private float scaleStep;
	private int pauseTicks;
	GameScene game;
	private float scale;
	private int minY;
	private int leftLimit;
	private int rightLimit;

	PlatformSprite(GameScene game)
	{
		super(defaultSegments, 18, game);
		segmentCount = 5;
		pairStep = 0.04F;
		slideStep = 0.5F;
		waitTicks = 30;
		scaleStep = 1.0F;
		pauseTicks = 0;
		this.game = game;
		// Multiplier on every step: the scene's frame interval.
		scale = game.getFrameInterval();
		normalizedX = new float[defaultSegments];
		normalizedY = new float[defaultSegments];
		initShape();
		// Slots 0 and 1 move between minY and maxY, which is half a slot height below it.
		minY = (game.levelSprite.ys[0] + game.levelSprite.drawHeights[0]);
		// Slot 3's x travel stays 2*padding in from each edge of the view width.
		leftLimit = (2 * game.padding);
		rightLimit = (game.viewWidth - 2 * game.padding);
	}

	/**
	 * Shows the pair and hides slot 2.
	 */
	void showFirstState()
	{
		active[2] = false;
		active[0] = true;
		active[1] = true;
	}

	/**
	 * Hides the pair and shows slot 3 at y, with its start position set to the current one.
	 */
	void moveTo(int y)
	{
		active[0] = false;
		active[1] = false;
		active[3] = true;
		ys[3] = y;
		startXs[3] = xs[3];
		startYs[3] = ys[3];
	}

	void setPosition(int y)
	{
		ys[3] = y;
	}

	void centerHorizontally()
	{
		xs[3] = (game.viewWidth / 2 - drawWidths[3] / 2);
		normalizeX(3);
	}

	void setupSecond(int y)
	{
		active[2] = true;
		xs[2] = (game.viewWidth / 2 - drawWidths[2] / 2);
		ys[2] = y;
		startXs[2] = xs[2];
		startYs[2] = ys[2];
	}

	void setupThird()
	{
		xs[3] = (game.viewWidth / 2 - drawWidths[3] / 2);
		normalizeX(3);
		// baseY records slot 3's current y as the rest line for updateScaleFlicker. Call
		// setupThird before that animation.
		ys[3] = (baseY = ys[3]);
		normalizeY(3);
		centerHorizontally();
		sampleIndices[3] = 3.0F;
		denormalizeY(3);
		startYs[3] = ys[3];
		startXs[3] = xs[3];
		active[3] = true;
	}

	void updateLeftRight()
	{
		// Both slots move the same step in y each tick, while in x slot 0 goes right and slot 1
		// mirrors it. The sign flips once slot 0 leaves (minY, maxY].
		normalizedY[1] -= pairStep * scale;
		ys[1] = Math.round(normalizedY[1] * game.rowCount);
		normalizedY[0] -= pairStep * scale;
		ys[0] = Math.round(normalizedY[0] * game.rowCount);
		normalizedX[1] -= pairStep * scale;
		xs[1] = Math.round(normalizedX[1] * game.gameWidth);
		normalizedX[0] += pairStep * scale;
		xs[0] = Math.round(normalizedX[0] * game.gameWidth);
		if ((ys[0] <= minY) || (ys[0] > maxY)) {
			pairStep = -pairStep;
		}
	}

	/**
	 * When pauseTicks runs out, slot 3 toggles frames: frame 3 is held 60 ticks and frame 4 is
	 * held 200 ticks, a 260-tick cycle.
	 */
	void updateBlink()
	{
		pauseTicks -= 1;
		if (pauseTicks <= 0) {
			if (sampleIndices[3] == 4.0F) {
				sampleIndices[3] = 3.0F;
				pauseTicks = 60;
			} else {
				sampleIndices[3] = 4.0F;
				pauseTicks = 200;
			}
		}
	}

	void updateHorizontal()
	{
		// Slides slot 3 left by slideStep*scale; on reaching leftLimit or rightLimit it reverses,
		// then holds still for 60 ticks.
		if (pauseTicks <= 0) {
			normalizedX[3] -= slideStep * scale;
			xs[3] = Math.round(normalizedX[3] * game.gameWidth);
			if ((xs[3] <= leftLimit)
					|| (xs[3] + drawWidths[3] >= rightLimit)) {
				slideStep = -slideStep;
				pauseTicks = 60;
			}
		} else {
			pauseTicks -= 1;
		}
	}

	/**
	 * Same toggle as updateBlink, but frame 4 lasts only 10 ticks, a 70-tick cycle.
	 */
	void updateBlinkFast()
	{
		pauseTicks -= 1;
		if (pauseTicks <= 0) {
			if (sampleIndices[3] == 4.0F) {
				sampleIndices[3] = 3.0F;
				pauseTicks = 60;
			} else {
				sampleIndices[3] = 4.0F;
				pauseTicks = 10;
			}
		}
	}

	/**
	 * After a 30-tick wait, slot 3 drops fast (scaleStep 1) to 3 cells below baseY and climbs back
	 * slowly (0.125). It shows frame 4 near the rest line and frame 3 past 2.5 cells.
	 */
	void updateScaleFlicker()
	{
		if ((ys[3] == baseY) && (waitTicks < 5)) {
			sampleIndices[3] = 4.0F;
		}
		if (waitTicks < 0) {
			// Example: with cellSize 40 and baseY 300, frame 3 appears once ys passes 400, and the
			// climb back starts past 420.
			normalizedY[3] += scaleStep * scale;
			ys[3] = Math.round(normalizedY[3] * game.rowCount);
			if (ys[3] > baseY + game.cellSize * 2.5D) {
				sampleIndices[3] = 3.0F;
			}
			if (ys[3] > baseY + 3 * game.cellSize) {
				scaleStep = -0.125F;
			} else if (ys[3] <= baseY) {
				scaleStep = 1.0F;
				waitTicks = 30;
			}
		} else {
			waitTicks -= 1;
		}
	}

	/**
	 * Needs game.levelSprite already laid out. The pair starts at maxY: slot 1 starts half a slot
	 * width right of the level sprite, and slot 0 ends half a slot width left of it. Slots 2 and 3
	 * get their draw sizes but stay hidden until setupSecond, setupThird or moveTo shows them.
	 */
	void initShape()
	{
		drawWidths[0] = toScreenX(90);
		drawHeights[0] = toScreenY(90);
		drawWidths[1] = toScreenX(90);
		drawHeights[1] = toScreenY(90);
		drawWidths[2] = toScreenX(247);
		drawHeights[2] = toScreenY(127);
		drawWidths[3] = toScreenX(266);
		drawHeights[3] = toScreenY(224);
		leftEdges = new float[segmentCount];
		topEdges = new float[segmentCount];
		frameWidths = new float[segmentCount];
		frameHeights = new float[segmentCount];
		sampleIndices = new float[segmentCount];
		leftEdges[1] = toNormalizedX(90);
		topEdges[1] = toNormalizedY(0);
		frameWidths[1] = toNormalizedX(90);
		frameHeights[1] = toNormalizedY(90);
		leftEdges[0] = toNormalizedX(0);
		topEdges[0] = toNormalizedY(0);
		frameWidths[0] = toNormalizedX(90);
		frameHeights[0] = toNormalizedY(90);
		leftEdges[2] = toNormalizedX(185);
		topEdges[2] = toNormalizedY(1);
		frameWidths[2] = toNormalizedX(247);
		frameHeights[2] = toNormalizedY(127);
		leftEdges[3] = toNormalizedX(0);
		topEdges[3] = toNormalizedY(135);
		frameWidths[3] = toNormalizedX(266);
		frameHeights[3] = toNormalizedY(224);
		leftEdges[4] = toNormalizedX(268);
		topEdges[4] = toNormalizedY(135);
		frameWidths[4] = toNormalizedX(266);
		frameHeights[4] = toNormalizedY(224);
		active[2] = false;
		active[0] = false;
		active[1] = false;
		active[3] = false;
		sampleIndices[0] = 0.0F;
		sampleIndices[1] = 1.0F;
		sampleIndices[2] = 2.0F;
		sampleIndices[3] = 3.0F;
		spriteCount = defaultSegments;
		// Example: a level sprite at y 100 with height 50 and a pair height of 40 gives minY 150
		// and maxY 170.
		maxY = (game.levelSprite.ys[0] + game.levelSprite.drawHeights[0] + drawHeights[0]
				/ 2);
		slot1X = (game.levelSprite.xs[0] + game.levelSprite.drawWidths[0]
				+ drawWidths[0] / 2);
		slot0X = (game.levelSprite.xs[0] - drawWidths[0] - drawWidths[0] / 2);
		xs[1] = slot1X;
		xs[0] = slot0X;
		ys[1] = maxY;
		ys[0] = maxY;
		startXs[1] = xs[1];
		startXs[0] = xs[0];
		startYs[1] = ys[1];
		startYs[0] = ys[0];
		normalizeX(1);
		normalizeY(1);
		normalizeX(0);
		normalizeY(0);
		xs[3] = (game.viewWidth / 2 - drawWidths[3] / 2);
		normalizeX(3);
	}

	float toNormalizedX(int value)
	{
		return value / 600.0F;
	}

	float toNormalizedY(int value)
	{
		return value / 360.0F;
	}
}
