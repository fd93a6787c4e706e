package com.lanvevan.movenmatch;

import android.os.Bundle;

/**
 * Three item slots drawn from a strip of 200 px frames.
 */
class ItemSprite
		extends
			SpriteBatch
{
	private int count;
	private GridLayout itemTable;
	PuzzleBoard.MonsterType[] states;
	GameScene game;

	ItemSprite(GameScene game)
	{
		super(3, 18, game);
		count = 3;
		itemTable = game.gridLayout;
		this.game = game;
		PuzzleBoard sprite = game.puzzleBoard;
		normalizedX = new float[3];
		normalizedY = new float[3];
		// The atlas arrays hold 15 entries, of which frames 0 to 9 are filled.
		type = 15;
		initItems();
	}

	private void setDisplayX(int row, int position)
	{
		xs[row] = itemTable.columnX[position];
		spareIds[row] = xs[row];
		normalizeX(row);
	}

	private void setTargetX(int row, int position)
	{
		ys[row] = itemTable.rowY[position];
		copiedIds[row] = ys[row];
		normalizeY(row);
	}

	void initItems()
	{
		offsetX[0] = itemTable.getCellSize();
		offsetY[0] = game.cellSize;
		offsetX[1] = itemTable.getCellSize();
		offsetY[1] = game.cellSize;
		offsetX[2] = itemTable.getCellSize();
		offsetY[2] = game.cellSize;
		leftEdges = new float[type];
		topEdges = new float[type];
		widths2 = new float[type];
		heights2 = new float[type];
		sampleIndices = new float[type];
		// u = px / 2048 and v = px / 402. For example, frame 3 starts at 600 / 2048 ≈ 0.293.
		leftEdges[0] = toX(0);
		topEdges[0] = toY(0);
		widths2[0] = toX(200);
		heights2[0] = toY(200);
		leftEdges[1] = toX(200);
		topEdges[1] = toY(0);
		widths2[1] = toX(200);
		heights2[1] = toY(200);
		leftEdges[2] = toX(400);
		topEdges[2] = toY(0);
		widths2[2] = toX(200);
		heights2[2] = toY(200);
		leftEdges[3] = toX(600);
		topEdges[3] = toY(0);
		widths2[3] = toX(200);
		heights2[3] = toY(200);
		leftEdges[4] = toX(800);
		topEdges[4] = toY(0);
		widths2[4] = toX(200);
		heights2[4] = toY(200);
		leftEdges[5] = toX(1000);
		topEdges[5] = toY(0);
		widths2[5] = toX(200);
		heights2[5] = toY(200);
		leftEdges[6] = toX(1200);
		topEdges[6] = toY(0);
		widths2[6] = toX(200);
		heights2[6] = toY(200);
		leftEdges[7] = toX(1400);
		topEdges[7] = toY(0);
		widths2[7] = toX(200);
		heights2[7] = toY(200);
		leftEdges[8] = toX(1600);
		topEdges[8] = toY(0);
		widths2[8] = toX(200);
		heights2[8] = toY(200);
		leftEdges[9] = toX(1800);
		topEdges[9] = toY(0);
		widths2[9] = toX(200);
		heights2[9] = toY(200);
		active[0] = true;
		active[1] = true;
		active[2] = true;
		// All three slots share layout row 13 and sit in columns 4, 5 and 6.
		setTargetX(0, 13);
		setTargetX(1, 13);
		setTargetX(2, 13);
		setDisplayX(0, 4);
		setDisplayX(1, 5);
		setDisplayX(2, 6);
		spriteCount = 3;
		// states must exist before restoreItems runs. Save and restore use indices 0 to 2.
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

	void saveItems(Bundle outState)
	{
		outState.putFloatArray("Rd!lIceqNjghir", sampleIndices);
		outState.putSerializable("5r|FksxBpYxWgsmj", states[0]);
		outState.putSerializable("6mlFksxBpYxWgsmj", states[1]);
		outState.putSerializable("7qlFksxBpYxWgsmj", states[2]);
	}

	float toX(int value)
	{
		return value / 2048.0F;
	}

	float toY(int value)
	{
		return value / 402.0F;
	}
}
