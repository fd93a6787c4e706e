/*
 * Tracks the level number and its two display digits for the board. On each level up it updates
 * the digits, recentres the bouncing sprite on gridBoard slot 9 and can grow the deck. Level,
 * digits and deck size round-trip through a Bundle.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

/**
 * Single shared instance. attach() must run before onLevelUp() or restoreState(), or gridBoard and
 * bouncingSprite are null.
 */
class MoveDisplay {
	private MonsterDeck deck;
	private GridBoard gridBoard;
	private int level;
	PuzzleBoard puzzleBoard;

	private BouncingSprite bouncingSprite;
	/**
	 * digits[1] holds the tens and digits[0] the ones of the level.
	 */
	float[] digits = new float[2];

	private static final MoveDisplay instance = new MoveDisplay();

	public static MoveDisplay getInstance() {
		return instance;
	}

	private void setDigit(int index, float value) {
		digits[index] = value;
	}

	void onLevelUp() {
		this.level++;
		if (GameScreenController.classicMode) {
			this.puzzleBoard.updateDifficulty();
		}
		this.bouncingSprite.running = true;
		// Level 37 gives 3 and 7. Only two digits are kept, so level 137 also shows 3 and 7.
		this.setDigit(1, (this.level / 10) % 10);
		this.setDigit(0, this.level % 10);
		// Centres the sprite on slot 9, vertically here and horizontally below.
		this.bouncingSprite.posY = this.gridBoard.ys[9] + this.gridBoard.drawHeights[9] / 2 - this.bouncingSprite.height / 2;
		this.bouncingSprite.loadHostHeight();
		this.gridBoard.updateSlot(this.level, this.digits);
		this.bouncingSprite.posX = this.gridBoard.xs[9] + this.gridBoard.drawWidths[9] / 2 - this.bouncingSprite.width / 2;
		this.bouncingSprite.loadHostWidth();
		// the deck grows every twelve levels
		if ((this.level == 12) || (this.level == 24) || (this.level == 36) || (this.level == 48)) {
			// Only at levels 12, 24, 36 and 48, each adding 15, so 60 in total; backupSize takes
			// the new size.
			deck.backupSize = deck.deckSize+=15;
		}
	}

	void reset() {
		this.level = 0;
	}

	public void restoreState(Bundle state) {
		digits = state.getFloatArray("Pd~]r>ldkckmEqzY ");

		this.level = state.getInt("GtzjkixKmnkg");
		// Falls back to 90 when no size was saved, and both fields take the same value.
		deck.backupSize = deck.deckSize = state.getInt("DeckSize", 90);
		this.gridBoard.updateSlot(level, digits);
	}

	public void saveState(Bundle outState) {
		outState.putFloatArray("Pd~]r>ldkckmEqzY ", digits);
		outState.putInt("GtzjkixKmnkg", this.level);
		// Saves backupSize, which restoreState writes back into both deck fields.
		outState.putInt("DeckSize", deck.backupSize);
	}

	void attach(GridBoard gridBoard, BouncingSprite bouncingSprite, PuzzleBoard puzzleBoard) {
		this.gridBoard = gridBoard;
		this.bouncingSprite = bouncingSprite;
		this.deck = MonsterDeck.getInstance();
		this.puzzleBoard = puzzleBoard;
	}
}
