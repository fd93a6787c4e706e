package com.lanvevan.movenmatch;

import android.os.Bundle;

/**
 * Single shared instance. attach() must run before onMoveMade() or restoreState(), or scene and
 * controller are null.
 */
class MoveDisplay {
	private MonsterDeck counter;
	private GridBoard scene;
	private int moveCount;
	PuzzleBoard board;

	private BouncingSprite controller;
	float[] digits = new float[2];

	private static final MoveDisplay instance = new MoveDisplay();

	public static MoveDisplay getInstance() {
		return instance;
	}

	private void setDigit(int index, float value) {
		digits[index] = value;
	}

	void onMoveMade() {
		this.moveCount++;
		if (GameScreenController.leftPressed) {
			this.board.updateDifficulty();
		}
		this.controller.running = true;
		// Two digits, tens then ones. For example, 37 gives 3 and 7. Counts of 100 or more wrap to
		// 00.
		this.setDigit(1, (this.moveCount / 10) % 10);
		this.setDigit(0, this.moveCount % 10);
		this.controller.factorY = this.scene.ys[9] + this.scene.offsetY[9] / 2 - this.controller.height / 2;
		this.controller.loadHostHeight();
		this.scene.updateSlot(this.moveCount, this.digits);
		this.controller.factorX = this.scene.xs[9] + this.scene.offsetX[9] / 2 - this.controller.width / 2;
		this.controller.loadHostWidth();
		// the deck grows every twelve moves
		if ((this.moveCount == 12) || (this.moveCount == 24) || (this.moveCount == 36) || (this.moveCount == 48)) {
			counter.backupSize = counter.deckSize+=15;
		}
	}

	/**
	 * Only the count is reset. digits keeps its old value until the next move.
	 */
	void reset() {
		this.moveCount = 0;
	}

	public void restoreState(Bundle state) {
		digits = state.getFloatArray("Pd~]r>ldkckmEqzY ");

		this.moveCount = state.getInt("GtzjkixKmnkg");
		counter.backupSize = counter.deckSize = state.getInt("DeckSize", 90);
		this.scene.updateSlot(moveCount, digits);
	}

	public void saveState(Bundle outState) {
		outState.putFloatArray("Pd~]r>ldkckmEqzY ", digits);
		outState.putInt("GtzjkixKmnkg", this.moveCount);
		outState.putInt("DeckSize", counter.backupSize);
	}

	void attach(GridBoard boardScene, BouncingSprite controller, PuzzleBoard puzzleBoard) {
		this.scene = boardScene;
		this.controller = controller;
		this.counter = MonsterDeck.getInstance();
		this.board = puzzleBoard;
	}
}
