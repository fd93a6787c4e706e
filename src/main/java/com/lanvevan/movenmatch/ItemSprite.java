/*
 * Holds three board-item sprites in one SpriteBatch, each one cell in size and placed on grid row
 * 13 in columns 4, 5 and 6. initItems fills ten frame rectangles, each 200 units wide, along the
 * top row; it converts units by dividing x by 2048 and y by 402. saveItems and restoreItems write
 * and read a PuzzleBoard.MonsterType per slot, plus the sampleIndices array, through a Bundle.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

class ItemSprite
		extends
			SpriteBatch
{
	private int count;
	private GridLayout gridLayout;
	PuzzleBoard.MonsterType[] states;
	GameScene game;

	ItemSprite(GameScene game)
	{
		super(3, 18, game);
		count = 3;
		gridLayout = game.gridLayout;
		this.game = game;
		// Per-slot normalized positions, sized to the three slots like count.
		normalizedX = new float[3];
		normalizedY = new float[3];
		// frameCount sizes the frame arrays that initItems allocates.
		frameCount = 15;
		initItems();
	}

	/**
	 * Start and current x are set to the same column position, so the slot begins without an
	 * offset; normalizeX then refreshes the normalized value.
	 */
	private void setColumnX(int slot, int column)
	{
		xs[slot] = gridLayout.columnX[column];
		startXs[slot] = xs[slot];
		normalizeX(slot);
	}

	private void setRowY(int slot, int row)
	{
		ys[slot] = gridLayout.rowY[row];
		startYs[slot] = ys[slot];
		normalizeY(slot);
	}

	/**
	 * Expects gridLayout and game.cellSize to be ready. Frame i has its left edge at 200*i units,
	 * top 0 and size 200 by 200; for example, frame 3 starts at 600 / 2048 ≈ 0.293.
	 */
	void initItems()
	{
		drawWidths[0] = gridLayout.getCellSize();
		drawHeights[0] = game.cellSize;
		drawWidths[1] = gridLayout.getCellSize();
		drawHeights[1] = game.cellSize;
		drawWidths[2] = gridLayout.getCellSize();
		drawHeights[2] = game.cellSize;
		leftEdges = new float[frameCount];
		topEdges = new float[frameCount];
		frameWidths = new float[frameCount];
		frameHeights = new float[frameCount];
		sampleIndices = new float[frameCount];
		leftEdges[0] = toNormalizedX(0);
		topEdges[0] = toNormalizedY(0);
		frameWidths[0] = toNormalizedX(200);
		frameHeights[0] = toNormalizedY(200);
		leftEdges[1] = toNormalizedX(200);
		topEdges[1] = toNormalizedY(0);
		frameWidths[1] = toNormalizedX(200);
		frameHeights[1] = toNormalizedY(200);
		leftEdges[2] = toNormalizedX(400);
		topEdges[2] = toNormalizedY(0);
		frameWidths[2] = toNormalizedX(200);
		frameHeights[2] = toNormalizedY(200);
		leftEdges[3] = toNormalizedX(600);
		topEdges[3] = toNormalizedY(0);
		frameWidths[3] = toNormalizedX(200);
		frameHeights[3] = toNormalizedY(200);
		leftEdges[4] = toNormalizedX(800);
		topEdges[4] = toNormalizedY(0);
		frameWidths[4] = toNormalizedX(200);
		frameHeights[4] = toNormalizedY(200);
		leftEdges[5] = toNormalizedX(1000);
		topEdges[5] = toNormalizedY(0);
		frameWidths[5] = toNormalizedX(200);
		frameHeights[5] = toNormalizedY(200);
		leftEdges[6] = toNormalizedX(1200);
		topEdges[6] = toNormalizedY(0);
		frameWidths[6] = toNormalizedX(200);
		frameHeights[6] = toNormalizedY(200);
		leftEdges[7] = toNormalizedX(1400);
		topEdges[7] = toNormalizedY(0);
		frameWidths[7] = toNormalizedX(200);
		frameHeights[7] = toNormalizedY(200);
		leftEdges[8] = toNormalizedX(1600);
		topEdges[8] = toNormalizedY(0);
		frameWidths[8] = toNormalizedX(200);
		frameHeights[8] = toNormalizedY(200);
		leftEdges[9] = toNormalizedX(1800);
		topEdges[9] = toNormalizedY(0);
		frameWidths[9] = toNormalizedX(200);
		frameHeights[9] = toNormalizedY(200);
		active[0] = true;
		active[1] = true;
		active[2] = true;
		setRowY(0, 13);
		setRowY(1, 13);
		setRowY(2, 13);
		setColumnX(0, 4);
		setColumnX(1, 5);
		setColumnX(2, 6);
		spriteCount = 3;
		// The types array is created empty, so every slot's type is null until restoreItems or
		// other code fills it.
		states = new PuzzleBoard.MonsterType[count];
	}

	void restoreItems(Bundle savedState)
	{
		// This replaces the whole sampleIndices array with the saved one. The keys must match
		// saveItems.
		sampleIndices = savedState.getFloatArray("Rd!lIceqNjghir");
		states[0] = ((PuzzleBoard.MonsterType) savedState
				.getSerializable("5r|FksxBpYxWgsmj"));
		states[1] = ((PuzzleBoard.MonsterType) savedState
				.getSerializable("6mlFksxBpYxWgsmj"));
		states[2] = ((PuzzleBoard.MonsterType) savedState
				.getSerializable("7qlFksxBpYxWgsmj"));
	}

	/**
	 * Keys must match the ones restoreItems reads, slot by slot.
	 */
	void saveItems(Bundle outState)
	{
		outState.putFloatArray("Rd!lIceqNjghir", sampleIndices);
		outState.putSerializable("5r|FksxBpYxWgsmj", states[0]);
		outState.putSerializable("6mlFksxBpYxWgsmj", states[1]);
		outState.putSerializable("7qlFksxBpYxWgsmj", states[2]);
	}

	float toNormalizedX(int value)
	{
		return value / 2048.0F;
	}

	float toNormalizedY(int value)
	{
		return value / 402.0F;
	}
}
