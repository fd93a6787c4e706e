package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Contains logic for the flood fill algorithm used to check for matches.
 */
class MatchResolver {

	PuzzleBoard puzzleBoard;
	ScoreCounter scoreCounter;
	private SlotAnimator slotAnimator;
	private int runLength;
	private ArrayList<Integer> frontier = new ArrayList<>();
	private ArrayList<Integer> matchedTiles = new ArrayList<>();
	private int[][] grid;
	
	/**
	 * Creates a new match resolver object
	 * @param g parent scene
	 * @param board tile board
	 * @param grid tile index lookup
	 */
	MatchResolver(GameScene g, PuzzleBoard board, int[][] grid) {
		this.grid = grid;
		this.puzzleBoard = board;
		this.scoreCounter = g.scoreCounter;
		this.slotAnimator = g.slotAnimator;
	}
	
	/**
	 * Check for a match for the selected tile
	 * @param index tile index
	 * @return whether a match was found
	 */
	private boolean floodMatch(int index) {

		// A tile that is already matched yields no match and leaves the frontier untouched.
		if(puzzleBoard.matched[index]) {
			return false;
		}

		runLength = 0;
		
		frontier.add(index);

		// stays false until a match is detected
		boolean matchDetected = false;
		boolean matchFound = false;

		while(frontier.isEmpty() == false) {
			
			// The frontier is a queue with its head at index 0, so the fill is breadth-first.
			if(this.expandFrontier(frontier.get(0)) == true) {  
				// The start tile is counted once, and only when some neighbour joins. An isolated
				// tile leaves runLength at 0. Three in a row, started from an end, gives 1 + 2 =
				// 3.
				if(!matchDetected) {
					if(!puzzleBoard.matched[index]) {
						matchedTiles.add(index);
					}
					runLength++;
					matchDetected = true;
				}
			}

			// The start tile is flagged only after its own expansion, but before any neighbour
			// expands, so it is never re-added.
			puzzleBoard.flagged[frontier.get(0)] = true;  

			frontier.remove(0); 
		}
		
		if(runLength < 3) { // too few connected tiles to make a match
			for(int j = 0; j < matchedTiles.size(); j++) {

				puzzleBoard.flagged[matchedTiles.get(j)] = false;
			}

		} else {

			for(int j = 0; j < matchedTiles.size(); j++) {	
				
				puzzleBoard.setMatched(matchedTiles.get(j));
				puzzleBoard.flagged[matchedTiles.get(j)] = false;


				// Each tile scores the run length for runs of 3 to 8. A run of 4 adds 4 per tile,
				// 16 in total, and spawns slot runLength - 3. Flat scoring adds 1 per tile.
				// Longer runs score and spawn as a run of 8.
				if(GameScreenController.rushMode == false) {
					switch(runLength) {
					case 3:
						slotAnimator.spawnSlot(0, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 3;
						break;
					case 4:
						slotAnimator.spawnSlot(1, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 4;
						break;
					case 5:
						slotAnimator.spawnSlot(2, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 5;
						break;
					case 6:
						slotAnimator.spawnSlot(3, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 6;
						break;
					case 7:
						slotAnimator.spawnSlot(4, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 7;
						break;
					case 8:
					default:
						slotAnimator.spawnSlot(5, puzzleBoard.xs[matchedTiles.get(j)] + puzzleBoard.drawWidths[matchedTiles.get(j)]/2, 
								puzzleBoard.ys[matchedTiles.get(j)] + puzzleBoard.drawHeights[matchedTiles.get(j)]/2);
						this.lastMatchScore = 8;
						break;
					}
					
					// apply points to the pending score
					scoreCounter.mPendingPoints+=this.lastMatchScore;
				} else {
					scoreCounter.mPendingPoints+=1.0f;
				}
				
				
			}

			// Stats are kept only for runs of 4, 5 and 6.
			switch(runLength) {
			case 4:
				AchievementTracker.fourMatchCount++;
				break;
			case 5:
				AchievementTracker.fiveMatchCount++;
				break;
			case 6:
				AchievementTracker.sixMatchCount++;
				break;
			}

			matchFound = matchDetected;
		}
		
		// The list is cleared on both paths, and the loop drains the frontier, so each call starts
		// empty.
		matchedTiles.clear();
		
		return matchFound;
	}
	
	private int lastMatchScore;
	
	/**
	 * Adds the unflagged, non-falling neighbours of the same type to the flood fill frontier
	 * @param index tile index
	 * @return whether a tile was added to the frontier
	 */
	private boolean expandFrontier(int index) {
		boolean fill = false;

		// get row, column of the source tiles
		int rowIndex = puzzleBoard.getRow(index);
		int colIndex = puzzleBoard.getColumn(index);
		
        // add neighbouring tiles to the flood
		int aboveTile = puzzleBoard.grid[colIndex][rowIndex + 1];
		int rightTile = puzzleBoard.grid[colIndex + 1][rowIndex];
		int belowTile = puzzleBoard.grid[colIndex][rowIndex - 1];
		int leftTile = puzzleBoard.grid[colIndex - 1][rowIndex];

		// A neighbour joins only if it is unflagged, not pending a fall and of the same type.
		if(aboveTile >= 0) {
			if(!puzzleBoard.flagged[aboveTile] && !puzzleBoard.pendingFall[aboveTile]) {
				if(puzzleBoard.getType(index) == puzzleBoard.getType(aboveTile)) {
					
					// Already-matched tiles still join the flood and count toward runLength, but
					// are not re-added to matchedTiles.
					if(!puzzleBoard.matched[aboveTile]) {
						matchedTiles.add(aboveTile);
					}

					puzzleBoard.flagged[aboveTile] = true;
					frontier.add(aboveTile);
					runLength++;
					fill = true;
				}
			}
		}
		
		if(rightTile >= 0) {
			if(!puzzleBoard.flagged[rightTile] && !puzzleBoard.pendingFall[rightTile]) {
				if(puzzleBoard.getType(index) == puzzleBoard.getType(rightTile)) {

					if(!puzzleBoard.matched[rightTile]) { 
						matchedTiles.add(rightTile);
					}

					puzzleBoard.flagged[rightTile] = true;
					frontier.add(rightTile);
					runLength++;
					fill = true;
				}
			}
		}

		if(belowTile >= 0) {
			if(!puzzleBoard.flagged[belowTile] && !puzzleBoard.pendingFall[belowTile]) {
				if(puzzleBoard.getType(index) == puzzleBoard.getType(belowTile)) {

					if(!puzzleBoard.matched[belowTile]) {
						matchedTiles.add(belowTile);
					}

					puzzleBoard.flagged[belowTile] = true;
					frontier.add(belowTile);
					runLength++;
					fill = true;
				}
			}
		}
		
		if(leftTile >= 0) {
			if(!puzzleBoard.flagged[leftTile] && !puzzleBoard.pendingFall[leftTile]) {
				if(puzzleBoard.getType(index) == puzzleBoard.getType(leftTile)) {

					if(!puzzleBoard.matched[leftTile]) {
						matchedTiles.add(leftTile);
					}

					puzzleBoard.flagged[leftTile] = true;
					frontier.add(leftTile);
					runLength++;
					fill = true;
				}
			}
		}
		return fill;
	}
	
	/**
	 * Runs a match check from the given tile and flags the matched tiles
	 * @param index tile index
	 * @return whether a match was found
	 */
	boolean tryMatch(int index) {
		if(floodMatch(index) == true) {
			// updateFlags marks every matched tile on the board as cleared, not just this run.
			updateFlags();
			return true;
		} 
		return false;
	}
	
	/**
	 * Marks a tile as not flagged and not spare
	 * @param index tile index
	 */
	void clearTile(int index) {
		puzzleBoard.flagged[index] = false;
		puzzleBoard.spare[index] = false;
	}
	
	/**
	 * Restores state information from a bundle
	 * @param savedState saved state information
	 */
	void restoreState(Bundle savedState) { 
		// The key must match the one used in saveState.
		lastMatchScore = savedState.getInt("WbwjkKiqJdu^oQmeuqic");
	}

	/**
	 * Stores state information in a bundle
	 * @param savedState saved state information
	 */
	void saveState(Bundle savedState) {
		savedState.
		//save the score
		putInt("WbwjkKiqJdu^oQmeuqic", this.lastMatchScore);
	}
	
	/**
	 * Marks tiles whose linked targets are inactive or falling as falling and clears the links
	 */
	void dropUnsupportedTiles() {
		// This scans columns 1 to 9 and rows 2 to 12. A tile whose link target is inactive or
		// falling starts falling and loses that link.
		for(int i = 1; i < 10; i++) {
			for(int j = 2; j <=12; j++) {
				
				if(this.puzzleBoard.grid[i][j] > -1) {
				
					// clear locks if needed
					if(this.puzzleBoard.linkedTarget[this.puzzleBoard.grid[i][j]] > -1) {
						if(this.puzzleBoard.active[this.puzzleBoard.linkedTarget[this.grid[i][j]]] == true && this.puzzleBoard.pendingFall[this.puzzleBoard.linkedTarget[this.grid[i][j]]] == false) {
							// skip
						} else {
							this.puzzleBoard.pendingFall[this.grid[i][j]] = true;
							this.puzzleBoard.linkedTarget[this.grid[i][j]] = -1;
						}
					}

					// clear locks if needed
					if(this.puzzleBoard.secondaryTarget[this.grid[i][j]] > -1) {
						if(this.puzzleBoard.active[this.puzzleBoard.secondaryTarget[this.grid[i][j]]] == true && this.puzzleBoard.pendingFall[this.puzzleBoard.secondaryTarget[this.grid[i][j]]] == false) {
							// skip
						} else {
							this.puzzleBoard.pendingFall[this.grid[i][j]] = true;
							this.puzzleBoard.secondaryTarget[this.grid[i][j]] = -1;
						}
					}
				}

			}
		}
	}
	
	/**
	 * Marks every matched tile as cleared
	 */
	void updateFlags() {
		// Tile indices run from 0 to 110.
		for(int i = 0; i < 111; i++) {
			
			if(this.puzzleBoard.isMatched(i)) {
				this.puzzleBoard.cleared[i] = true;
			}
		}
	}
}
