/*
 * Runs the board of a falling three-tile puzzle. Each call of updatePiece moves the current piece
 * down in row steps with a hold at each new row, lands it on the floor, on settled tiles or on
 * falling tiles, writes it into grid and hands its tiles to matchResolver. Per-slot arrays and
 * grid describe the same tiles, so every move updates both. updateTicks blinks cleared tiles and
 * then removes them, returning their slots to tileMover's queue, from which spawnPiece builds the
 * next piece. resolveMatches lets unsupported tiles fall and land. updateDifficulty tunes the hold
 * length, and saveState and restoreState write and read the same keys in the same order.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import game.engine.core.SoundManager;

/**
 * Game board for the falling-piece puzzle. It has 111 tile slots, each indexed the same way in
 * every per-tile array. The grid maps column and row to a slot index, or -1 for an empty cell. The
 * current piece is the three slots in tileMover.cells.
 */
public class PuzzleBoard extends SpriteBatch {
    /**
     * Width of one tile in pixels, taken from gridLayout's cell size in reset(). updateTicks
     * toggles a cleared tile's drawWidths between 0 and this value to make it blink.
     */
    int tileWidth;
    private GridLayout gridLayout;
    /**
     * Time in milliseconds of the last blink step. updateTicks acts only once at least 80 ms have
     * passed since it.
     */
    private long lastTickTime;
    GameEngine game;

    /**
     * Set by gameOver() and cleared by reset(). While true, updatePiece does nothing and
     * updateTicks skips the level-up call.
     */
    private boolean paused;
    /**
     * True while the piece is held at a row it has just snapped to. It stops another snap until
     * the hold countdown in delayTicks ends.
     */
    private boolean holding;
    /**
     * Counts down removed tiles. Every 20th removal calls moveDisplay.onLevelUp(), then the counter
     * goes back to 20.
     */
    private int cycleCounter = 20;
    /**
     * Row of the piece's middle tile as found by findRow on the last update, or 13 after the piece
     * lands on falling tiles.
     */
    private int pieceRow;
    /**
     * Set to pieceRow - 1 each time updatePiece finds the row. The landing tests look for support
     * in this row.
     */
    private int rowBelow;
    /**
     * Row at which the last hold ended. A new snap happens only when pieceRow differs from it, and
     * 13 matches the spawn row.
     */
    private int heldRow = 13;
    /**
     * The normal fall step is 1 / 3 of a unit per time unit, a third of the fast step of 1.
     */
    private float speedDivisor = 3;
    /**
     * The fast step is 1/speedFactor = 1. isAtFastSpeed() and setFastSpeed() compare against
     * this exact float.
     */
    private float speedFactor = 1;
    private float slowFactor = 0.8f;
    /**
     * Step for tiles falling in resolveMatches: 1 / 0.8 = 1.25, faster than both the normal step
     * of about 0.333 and the fast step of 1.
     */
    private float accelerationStep = 1.0f/slowFactor;

    /**
     * Hold length, in updatePiece calls, at the start and after reset. baseWait is the current
     * hold length that adjustWait keeps within 20 to 55. waitTicks is what the next hold uses, and
     * it is 3 after setFastSpeed.
     */
    private int initialWait = 50;
    private int baseWait = initialWait;
    int waitTicks = initialWait;
    /**
     * Last result of countFullRows, written on each call.
     */
    private int fullRowCount;

    private MonsterSpriteBatch monsterBatch;
    private ItemSprite itemSprite;

    MoveDisplay moveDisplay;
    private SoundManager soundManager;
    MainActivity activity;
    /**
     * Frame interval read once from the scene. Every fall step is multiplied by it.
     */
    private float timeScale;
    /**
     * Monster type of each slot. setType keeps sampleIndices in step with it.
     */
    private MonsterType[] tileTypes;

    /**
     * For each slot, the tile it rests on, or -1 for none. It is written when a tile lands on
     * another tile.
     */
    int[] linkedTarget = new int[111];
    /**
     * For a piece tile with no support directly below, the piece neighbour through which it is
     * held, or -1.
     */
    int[] secondaryTarget = new int[111];
    /**
     * Fall step of each slot in normalized units per time unit: 1/3 normally, 1 when fast and 5
     * after boostFall.
     */
    private float[] fallSpeed = new float[111];
    /**
     * Remaining blink steps of a cleared tile. It counts 2, 1, 0, and the tile is removed on the
     * step that takes it below zero, when it goes back to 2.
     */
    private int[] animFrames=new int[111];

    /**
     * Scratch list of tiles to run through matching. It is filled and emptied within one call, so
     * it is empty between calls.
     */
    private ArrayList<Integer> pendingList=new ArrayList<>();

    /**
     * grid[col][row] holds a slot or -1, with columns 1 to 9 and rows 1 to 13 in use and row 1 at
     * the bottom. Row 0 and columns 0 and 10 are filled with -1 by reset and are not written here,
     * so a read of the row below row 1 finds no tile.
     */
    int[][] grid = new int[11][15];
    /**
     * Tiles landed since the last updateDifficulty. Each piece landing adds 3.
     */
    private int landedTileCount;
    /**
     * Tiles that are blinking before removal. updateTicks clears the flag when it removes them.
     */
    boolean[] cleared = new boolean[111];
    /**
     * Tiles left without support that resolveMatches moves down. tryLandOnTiles does not treat
     * such a tile as support; tryLandOnFallingTiles handles that case.
     */
    boolean[] pendingFall = new boolean[111];
    /**
     * Makes the piece fall on every call without holds. Only the entry of cells[0] is checked.
     */
    boolean[] locked = new boolean[111];
    private MonsterDeck monsterFactory;
    /**
     * Hold countdown per slot. Only the entry of cells[0] drives the piece's hold; the other two
     * are set to zero.
     */
    int[] delayTicks = new int[111];
    /**
     * Row of each slot, 13 after reset. placeTile and findRow write it.
     */
    int[] rowOfTile = new int[111];
    int[] columnOfTile = new int[111];
    TileMover tileMover;
    MatchResolver matchResolver;
    /**
     * Reset to false for the three tiles of each new piece.
     */
    boolean[] flagged = new boolean[111];
    boolean[] spare = new boolean[111];
    /**
     * Tiles marked for removal. gameOver marks every active tile, and updateTicks clears the flag
     * when it removes a tile.
     */
    boolean[] matched;
    int tileHeight;

    /**
     * Takes its collaborators from the scene, sizes the per-tile arrays to 111 slots, resets the
     * board and builds the atlas frames. matchResolver receives this same grid array, and grid is
     * never reassigned here, so the two always read and write one shared grid.
     */
    public PuzzleBoard(GameScene scene) {
        super(111, 18, scene);
        this.parent = scene;
        this.game = scene.gameModel;
        this.monsterBatch = scene.monsterBatch;
        this.itemSprite = scene.itemSprite;
        this.soundManager = scene.soundManager;
        this.timeScale = scene.getFrameInterval();
        this.activity = this.game.activity;
        // These arrays must exist before reset(), which fills them. gridLayout must also be
        // assigned before reset(), because reset() reads the cell size from it.
        this.drawWidths = new int[111];
        this.drawHeights = new int[111];
        this.tileTypes = new MonsterType[111];
        this.normalizedY = new float[111];
        this.normalizedX=new float[111];
        this.matched=new boolean[111];
        this.spriteCount = 111;
        gridLayout = scene.gridLayout;
        matchResolver = new MatchResolver(scene, this, this.grid);
        tileMover = new TileMover(scene);
        moveDisplay = MoveDisplay.getInstance();
        monsterFactory = MonsterDeck.getInstance();
        this.reset();
        // sampleIndices is allocated in initTiles, so setType must not run before this call.
        initTiles();
    }

    /**
     * Scans column col from row 12 down to row 2 and returns true on the first tile still blinking
     * before removal. Empty cells are skipped. spawnPiece uses it to put off a spawn rather than
     * end the game.
     */
    private boolean hasMarkedAbove(int col) {
        for (int r = 12; r > 1; --r) {
            if (this.grid[col][r] == -1) continue;
            if (this.cleared[this.grid[col][r]]) {
                return true;
            }
        }
        return false;
    }

    void setMatched(int b){
        this.matched[b]=true;
    }

    /**
     * Counts the rows from 1 to 11 in which all nine columns hold a tile that is not cleared.
     * count can reach 9 only at column 9, so each full row adds exactly one. The returned value is
     * stored, and a second call on the same board returns the same count.
     */
    private int countFullRows() {
        int fullRows = 0;
        for (int row = 1; row < 12; ++row) {
            int count = 0;
            for (int col = 1; col < 10; ++col) {
                // A blinking cleared tile does not count, so a row with a tile about to vanish is
                // not full.
                if (this.grid[col][row] != -1 && !this.cleared[this.grid[col][row]]) {
                    ++count;
                }
                if (count < 9) continue;
                fullRows++;
            }
        }
        return fullRowCount = fullRows;
    }

    /**
     * Every 80 ms, steps the blink of each cleared tile and removes the tiles whose blink has run
     * out. Example starting at animFrames 2: step one sets width 0 and frames 1, step two restores
     * the width and frames 0, and step three sets width 0 and frames -1. The tile is therefore
     * removed on the third step, with each step at least 80 ms after the one before.
     */
    void updateTicks() {
        boolean ticked = false;
       if (System.currentTimeMillis() >= lastTickTime + 80) {
            for (int i = 0; i < 111; ++i) {
                if (!this.cleared[i]) continue;
                // blink the cleared tile by toggling its width
                if (this.drawWidths[i] == this.tileWidth) {
                    this.drawWidths[i] = 0;
                } else {
                    this.drawWidths[i] = this.tileWidth;
                }
                --this.animFrames[i];
                if (this.animFrames[i] >= 0) continue;
                this.animFrames[i] = 2;
                this.cleared[i] = false;
                this.drawWidths[i] = tileWidth;
                active[i]=false;
                // drawWidths is restored first, so the spawn point is the middle of a full cell:
                // xs + cellSize / 2.
                monsterBatch.spawnMonster(this.tileTypes[i],this.xs[i] + this.drawWidths[i] / 2, this.ys[i] + this.drawHeights[i] / 2);
                // Clearing matched makes isMatched report false for the slot once it is reused.
                this.matched[i]=false;
                if (this.cycleCounter > 0) {
                    if (--this.cycleCounter <= 0) {
                        this.cycleCounter = 20;
                        if (!this.paused) {
                            moveDisplay.onLevelUp();
                        }
                    }
                }
                // The grid cell is emptied before matchResolver is notified and before the slot is
                // reused.
                this.grid[getColumn(i)][getRow(i)] = -1;
                this.matchResolver.dropUnsupportedTiles();
                this.matchResolver.dropUnsupportedTiles();
                // Puts the slot back on tileMover's queue. spawnPiece takes new piece tiles from
                // that queue.
                this.tileMover.push(i);
                ticked = true;
            }
            // Updated only when the 80 ms interval has passed, so calls in between change nothing.
            this.lastTickTime = System.currentTimeMillis();
        }
        // One tick sound plays per call, however many tiles were removed.
        if (ticked) {
            this.soundManager.play(this.soundManager.tickSound, 9.9f);
        }
    }

    int getColumn(int tileIndex) {
        return this.columnOfTile[tileIndex];
    }

    int getRow(int tileIndex) {
        return this.rowOfTile[tileIndex];
    }

    MonsterType getType(int tileIndex) {
        return this.tileTypes[tileIndex];
    }

    /**
     * Returns the board to its start: empty grid, no links, default waits and fall step, and every
     * slot inactive, at row 13 and fully sized. ys is zeroed first, so the fills from ys[0] set
     * every normalizedY, drawYs and startYs to 0. normalizedX and the X fills come from the
     * current xs, which reset leaves as they are.
     */
    void reset() {
        this.paused = false;
        for (int[] g : this.grid) {
            Arrays.fill(g, -1);
        }
        Arrays.fill(this.linkedTarget, -1);
        Arrays.fill(this.secondaryTarget, -1);
        // Both waits return to 50, undoing adjustWait and setFastSpeed.
        this.baseWait=this.waitTicks=initialWait;
        this.holding = false;
        // Both tile width and tile height equal one cell, so tileHeight also acts as the
        // tile's height in the landing tests.
        this.tileWidth = this.gridLayout.getCellSize();
        this.tileHeight = this.gridLayout.getCellSize();
        this.cycleCounter = 20;
        this.landedTileCount = 0;
        // Every slot gets the normal step of 1/3.
        Arrays.fill(this.fallSpeed, 1 / this.speedDivisor);
        Arrays.fill(this.delayTicks, 0);
        Arrays.fill(this.locked, false);
        Arrays.fill(this.rowOfTile, 13);
        Arrays.fill(this.columnOfTile, 0);
        Arrays.fill(this.ys, 0);
        Arrays.fill(this.animFrames, 2);
        Arrays.fill(this.linkedTarget, -1);
        Arrays.fill(this.drawHeights, this.tileHeight);
        Arrays.fill(this.drawWidths, this.tileWidth);
        Arrays.fill(this.normalizedY,this.ys[0] / (float) this.parent.rowCount);

        for(int i=0;i<this.normalizedX.length;i++) {
            this.normalizedX[i]=(float)this.xs[i]/this.parent.gameWidth;
            this.normalizedY[i]=(float)this.ys[i]/this.parent.rowCount;
        }
        Arrays.fill(this.drawYs,this.ys[0]);
        Arrays.fill(this.startYs,this.ys[0]);
        Arrays.fill(this.drawXs,this.xs[0]);
        Arrays.fill(this.startXs,this.xs[0]);
        Arrays.fill(this.matched,false);
        Arrays.fill(this.cleared,false);
        Arrays.fill(this.pendingFall,false);
        Arrays.fill(this.active,false);
    }

    boolean isMatched(int tileIndex) {
        // Negative indexes, such as the -1 of an empty grid cell, read as not matched instead of
        // failing.
        return tileIndex >= 0 ? this.matched[tileIndex] : false;
    }

    /**
     * True when the piece is at the fast step set by setFastSpeed().
     */
    boolean isAtFastSpeed() {
        // Only cells[0] is checked, because setFastSpeed and resetSpeeds change all three tiles
        // together.
        return this.fallSpeed[this.tileMover.cells[0]] == 1 / this.speedFactor;
    }

    /**
     * Reads back every value saveState writes, under the same keys, then restores the grid, the
     * slot types and the state of tileMover, moveDisplay and matchResolver. The fields are
     * reassigned to the arrays read from the bundle, so their lengths come from the saved state.
     * Any key added to saveState needs the identical string here.
     */
    void restoreState(Bundle previousState) {
        this.xs = previousState.getIntArray("Ggijg^xdzPIjsqlatWxd{");
        this.ys = previousState.getIntArray("Ggijg^xdzQIjsqlatWxd{");
        this.normalizedY = previousState.getFloatArray("GgijTjvla");
        this.active = previousState.getBooleanArray("Ggijg^xdzkbdwhjdk");
        this.cleared = previousState.getBooleanArray("Ggijg^xdzkLgerpatb");
        this.pendingFall = previousState.getBooleanArray("Ggijg^xdzkLmidNYrgmmo");
        this.locked = previousState.getBooleanArray("Ggijg^xdzkJmsoxatb");
        this.flagged = previousState.getBooleanArray("Ggijg^xdzNonmsmT");
        this.fallSpeed = previousState.getFloatArray("GgijLWpk^]rjgh|q");
        this.rowOfTile = previousState.getIntArray("GgijXj{");
        this.columnOfTile = previousState.getIntArray("GgijIjptuf");
        this.animFrames = previousState.getIntArray("GgijLgerpLohiq");
        this.spare = previousState.getBooleanArray("?iYzCs?pejc");
        this.matched = previousState.getBooleanArray("?iYz@q]h_m^");
        this.delayTicks = previousState.getIntArray("GgijJmsoXY{ni");
        this.holding = previousState.getBoolean("Ggijg^xdzFkrVn ");
        this.cycleCounter = previousState.getInt("Ggijg^xdzkX`q`qfoik");
        this.pieceRow = previousState.getInt("J`tdoikBpYx>yqz]toVn ");
        this.rowBelow = previousState.getInt("Vn Lu>ldkcGbehvkz");
        this.heldRow = previousState.getInt("tqmnojyrZg}");
        this.waitTicks = previousState.getInt("HqwhVWyrm<kgex");
        this.lastTickTime = previousState.getLong("Whv_r`JkiknOmlmj");
        this.baseWait=previousState.getInt("GtzjkixCzgvKet{]");
        this.linkedTarget = previousState.getIntArray("LinkedTarget");
        this.secondaryTarget = previousState.getIntArray("SecondaryTarget");
        int i = 0;
        // Columns 1 to 9 and rows 1 to 13, every row in play: 117 entries numbered 0 to 116,
        // column by column. The loop order must match saveState exactly.
        for (int col = 1; col < 10; ++col) {
            for (int row = 1; row <= 13; ++row) {
                this.grid[col][row] = previousState.getInt("Ggijg^xdzAJHeo" + i);
                ++i;
            }
        }
        // sampleIndices is not stored, so setType rebuilds it from each restored type. Empty slots
        // come back null and are skipped.
        for (i = 0; i < this.tileTypes.length; ++i) {
            this.tileTypes[i] = (MonsterType)previousState.getSerializable("Ggijg^xdzL ki" + i);
            if (this.tileTypes[i] == null) continue;
            this.setType(i, this.tileTypes[i]);
        }
        // The collaborators read their own entries from the same bundle, after the board's
        // entries.
        this.tileMover.restoreState(previousState);
        this.moveDisplay.restoreState(previousState);
        this.matchResolver.restoreState(previousState);
    }

    /**
     * Writes the board into the bundle under keys that restoreState reads back. Renaming a key on
     * one side only loses that value on restore. The grid is written cell by cell under numbered
     * keys, and each slot's type under a numbered key, which is null for a slot with no type.
     */
    void saveState(Bundle currentState) {
        currentState.putIntArray("Ggijg^xdzPIjsqlatWxd{", this.xs);
        currentState.putIntArray("Ggijg^xdzQIjsqlatWxd{", this.ys);
        currentState.putFloatArray("GgijTjvla",this.normalizedY);
        currentState.putBooleanArray("Ggijg^xdzkbdwhjdk", this.active);
        currentState.putBooleanArray("Ggijg^xdzkLgerpatb", this.cleared);
        currentState.putBooleanArray("Ggijg^xdzkLmidNYrgmmo", this.pendingFall);
        currentState.putBooleanArray("Ggijg^xdzkJmsoxatb", this.locked);
        currentState.putBooleanArray("Ggijg^xdzNonmsmT", this.flagged);
        currentState.putFloatArray("GgijLWpk^]rjgh|q", this.fallSpeed);
        currentState.putIntArray("GgijXj{", this.rowOfTile);
        currentState.putIntArray("GgijIjptuf", this.columnOfTile);
        currentState.putIntArray("GgijLgerpLohiq", this.animFrames);
        currentState.putBooleanArray("?iYzCs?pejc", this.spare);
        currentState.putBooleanArray("?iYz@q]h_m^", this.matched);
        currentState.putIntArray("GgijJmsoXY{ni", this.delayTicks);
        currentState.putBoolean("Ggijg^xdzFkrVn ", this.holding);
        currentState.putInt("Ggijg^xdzkX`q`qfoik", this.cycleCounter);
        currentState.putInt("J`tdoikBpYx>yqz]toVn ", this.pieceRow);
        currentState.putInt("Vn Lu>ldkcGbehvkz", this.rowBelow);
        currentState.putInt("tqmnojyrZg}", this.heldRow);
        currentState.putInt("HqwhVWyrm<kgex", this.waitTicks);
        currentState.putLong("Whv_r`JkiknOmlmj", this.lastTickTime);
        currentState.putInt("GtzjkixCzgvKet{]",this.baseWait);
        currentState.putIntArray("LinkedTarget", this.linkedTarget);
        currentState.putIntArray("SecondaryTarget", this.secondaryTarget);
        int i = 0;
        for (int col = 1; col < 10; ++col) {
            for (int row = 1; row <= 13; ++row) {
                currentState.putInt("Ggijg^xdzAJHeo" + i, this.grid[col][row]);
                ++i;
            }
        }
        for (i = 0; i < this.tileTypes.length; ++i) {
            currentState.putSerializable("Ggijg^xdzL ki" + i, this.tileTypes[i]);
        }
        // Each collaborator adds its own entries to the same bundle, and restoreState reads them
        // back in this order.
        this.tileMover.saveState(currentState);
        this.moveDisplay.saveState(currentState);
        this.matchResolver.saveState(currentState);
    }

    // Sets the tile's monster type and the matching sprite index in the atlas
    private void setType(int tileIndex, MonsterType type)
	{
		tileTypes[tileIndex]=type;

		// The frame numbers do not follow the enum order, so each type is mapped by name. For
		// example, YellowMonster is the third constant but uses frame 4.
		switch (tileTypes[tileIndex])
		{
			case RedMonster:
				sampleIndices[tileIndex]=0;
		    break;
			case GreenMonster:
				sampleIndices[tileIndex]=2;
			break;
			case BrownMonster:
				sampleIndices[tileIndex]=8;
			break;
			case OrangeMonster:
				sampleIndices[tileIndex]=5;
			break;
			case YellowMonster:
				sampleIndices[tileIndex]=4;
			break;
			case PinkMonster:
				sampleIndices[tileIndex]=1;
			break;
			case LightBlueMonster:
				sampleIndices[tileIndex]=3;
			break;
			case PurpleMonster:
				sampleIndices[tileIndex]=6;
			break;
			case LightPinkMonster:
				sampleIndices[tileIndex]=7;
			break;
			case StripyMonster:
				sampleIndices[tileIndex]=9;
			break;
			default: sampleIndices[0]=0;
		}
	}

	/**
	 * Stores one atlas frame's rectangle in texture units. Example: frame 9 at left 1800 px gives
	 * 1800 / 2048 ≈ 0.879, and its 200 px height gives 200 / 402 ≈ 0.498.
	 */
	private void initTile(int index, int atlasLeftPx, int atlasTopPx, int widthPx, int heightPx){
		leftEdges[index]=toNormalizedX(atlasLeftPx);
		topEdges[index]=toNormalizedY(atlasTopPx);
		frameWidths[index]=toNormalizedX(widthPx);
		frameHeights[index]=toNormalizedY(heightPx);
	}

	/**
	 * Builds ten 200 x 200 px frames side by side along the top of the atlas, frame n starting at
	 * n x 200 px. The frame arrays are sized by frameCount, which must be at least 10 for these
	 * writes. sampleIndices gets one entry per slot, filled later by setType.
	 */
	private void initTiles(){
		this.leftEdges=new float[this.frameCount];
		this.topEdges=new float[this.frameCount];
		this.frameWidths=new float[this.frameCount];
		this.frameHeights=new float[this.frameCount];
		this.sampleIndices=new float[111];
		initTile(0,0,0,200,200);
		initTile(1,200,0,200,200);
		initTile(2,400,0,200,200);
		initTile(3,600,0,200,200);
		initTile(4,800,0,200,200);
		initTile(5,1000,0,200,200);
		initTile(6,1200,0,200,200);
		initTile(7,1400,0,200,200);
		initTile(8,1600,0,200,200);
		initTile(9,1800,0,200,200);
	}

    /**
     * Switches the piece to the fast step of 1 at once. The running hold is zeroed and holding is
     * cleared, so the piece falls on the next call, and waitTicks becomes 3, so later holds are
     * short. Calling it again while already fast changes nothing.
     */
    void setFastSpeed() {
        if (this.fallSpeed[this.tileMover.cells[0]] != 1 / this.speedFactor) {
            this.delayTicks[this.tileMover.cells[0]] = 0;
            this.delayTicks[this.tileMover.cells[1]] = 0;
            this.delayTicks[this.tileMover.cells[2]] = 0;
            this.fallSpeed[this.tileMover.cells[0]] = 1 / this.speedFactor;
            this.fallSpeed[this.tileMover.cells[1]] = 1 / this.speedFactor;
            this.fallSpeed[this.tileMover.cells[2]] = 1 / this.speedFactor;
            this.holding = false;
            this.waitTicks = 3;
        }
    }

    /**
     * Undoes setFastSpeed: the three tiles return to the step of 1/3 and holds return to baseWait.
     * Delays already running are kept.
     */
    void resetSpeeds() {
        this.fallSpeed[this.tileMover.cells[0]] = 1 / this.speedDivisor;
        this.fallSpeed[this.tileMover.cells[1]] = 1 / this.speedDivisor;
        this.fallSpeed[this.tileMover.cells[2]] = 1 / this.speedDivisor;
       this.waitTicks=this.baseWait;
    }

    /**
     * Spawns the next piece only after the previous one has set tileMover.ready.
     */
    void spawnPiece() {
        if (this.tileMover.ready) {
            // If a spawn cell in column 4, 5 or 6 at row 12 is filled and that column still has a
            // blinking tile, the spawn is put off. ready stays true, so the next call tries again.
            // Because this test comes before the game-over test, tiles about to be removed do not
            // end the game.
            if (this.grid[4][12] != -1 && this.hasMarkedAbove(4) || this.grid[5][12] != -1 && this.hasMarkedAbove(5) || this.grid[6][12] != -1 && this.hasMarkedAbove(6)) {
                return;
            }
            // The game ends when any of those spawn cells holds a tile that is not falling. A
            // falling tile there will still move away.
            if (this.grid[4][12] != -1 && !this.pendingFall[this.grid[4][12]] || this.grid[5][12] != -1 && !this.pendingFall[this.grid[5][12]] || this.grid[6][12] != -1 && !this.pendingFall[this.grid[6][12]]) {
                this.gameOver();
                return;
            }
            this.tileMover.state = 0;
            this.tileMover.ready = false;
            // The three piece tiles are taken from the front of tileMover's queue of free slots.
            this.tileMover.cells[0] = this.tileMover.peek();
            this.tileMover.removeFirst();
            this.tileMover.cells[1] = this.tileMover.peek();
            this.tileMover.removeFirst();
            this.tileMover.cells[2] = this.tileMover.peek();
            this.tileMover.removeFirst();
            // The new piece takes the three previewed types, and then the preview is refilled from
            // the deck, slot by slot.
            this.setType(this.tileMover.cells[0],this.itemSprite.states[0]);
            this.setType(this.tileMover.cells[1],this.itemSprite.states[1]);
            this.setType(this.tileMover.cells[2],this.itemSprite.states[2]);
            this.itemSprite.states[0] = this.monsterFactory.draw(0);
            this.itemSprite.states[1] = this.monsterFactory.draw(1);
            this.itemSprite.states[2] = this.monsterFactory.draw(2);
            // State left over from each slot's previous use is reset: normal step, not locked, not
            // falling, not flagged, and drawn again.
            this.fallSpeed[this.tileMover.cells[0]] = 1 / this.speedDivisor;
            this.fallSpeed[this.tileMover.cells[1]]= 1 / this.speedDivisor;
            this.fallSpeed[this.tileMover.cells[2]] = 1 / this.speedDivisor;
            this.locked[this.tileMover.cells[0]] = false;
            this.locked[this.tileMover.cells[1]] = false;
            this.locked[this.tileMover.cells[2]] = false;
            this.pendingFall[this.tileMover.cells[0]] = false;
            this.pendingFall[this.tileMover.cells[1]] = false;
            this.pendingFall[this.tileMover.cells[2]] = false;
            this.flagged[this.tileMover.cells[0]] = false;
            this.flagged[this.tileMover.cells[1]] = false;
            this.flagged[this.tileMover.cells[2]] = false;
            this.active[this.tileMover.cells[0]]=true;
            this.active[this.tileMover.cells[1]]=true;
            this.active[this.tileMover.cells[2]]=true;
            // The piece starts flat in columns 4, 5 and 6 at row 13.
            placeOnColumn(this.tileMover.cells[0], 4);
            placeOnColumn(this.tileMover.cells[1], 5);
            placeOnColumn(this.tileMover.cells[2], 6);
            placeTile(this.tileMover.cells[0], 13);
            placeTile(this.tileMover.cells[1], 13);
            placeTile(this.tileMover.cells[2], 13);

            this.delayTicks[this.tileMover.cells[0]] = 0;
            this.delayTicks[this.tileMover.cells[1]] = 0;
            this.delayTicks[this.tileMover.cells[2]] = 0;
            // The first step moves the piece into row 13, which matches heldRow, so the first hold
            // comes at row 12.
            this.heldRow = 13;
            this.tileMover.state = 0;
            this.tileMover.vertical = false;
            // waitTicks goes back to baseWait, undoing the 3 from a fast drop.
            this.waitTicks = baseWait;
        }
    }

    /**
     * Shortens the hold by delta calls, or lengthens it when delta is negative, and clamps
     * baseWait to 20..55. Example: 21 with delta 3 gives 18, which is raised to 20. waitTicks is
     * not changed here; spawnPiece and resetSpeeds pick up the new value.
     */
    private void adjustWait(int delta)
    {
        baseWait = baseWait - delta;

        if(baseWait <20) baseWait =20;
        else if(baseWait >55) baseWait =55;
    }

    /**
     * landedTileCount grows by 3 for each landed piece, so dif measures pieces landed beyond about
     * seven. The branches pick a wait change from dif and the full-row count, then
     * landedTileCount starts again from zero.
     */
    void updateDifficulty()
    {
        // Example: two pieces give landedTileCount 6 and dif -14, which takes the first branch.
        int dif=landedTileCount-20;
        // landedTileCount moves in steps of 3, so this branch covers 0 to 9 landed tiles. The next
        // branch covers 12 to 33, the one after covers 36 and 39, and the last covers 42 or more.
        if(dif<-10){
            if (countFullRows()<5){
                adjustWait(3);
            } else if(countFullRows()<7){
                adjustWait(2);
            }
        }else if (dif <=15 && countFullRows() < 7){
            adjustWait(2);
        }else if (dif <=20 && countFullRows() < 7){
            adjustWait(1);
        }else if(dif>20 && countFullRows()>5){
            adjustWait(-1);
        }
       landedTileCount=0;
    }

    /**
     * Advances the current piece one step and, when it lands, hands it to matching. An unlocked
     * piece falls, snaps into each new row and is held there for waitTicks calls, while a locked
     * piece falls on every call. The landing tests run on every call, even during a hold.
     */
    void updatePiece() {
        if (this.paused) {
            return;
        }
        // A piece with a blinking tile is left alone until updateTicks removes that tile.
        if (this.cleared[this.tileMover.cells[0]] || this.cleared[this.tileMover.cells[1]] || this.cleared[this.tileMover.cells[2]]) {
            return;
        }
        int cell1 = this.tileMover.cells[0];
        int cell2 = this.tileMover.cells[1];
        int cell3 = this.tileMover.cells[2];
        int col1 = this.getColumn(cell1);
        int col2 = this.getColumn(cell2);
        int col3 = this.getColumn(cell3);
        if (!this.locked[cell1]) {
            if (this.delayTicks[cell1] <= 0) {
                this.advanceSpeed(cell1);
                this.advanceSpeed(cell2);
                this.advanceSpeed(cell3);
                // cell2, the middle tile, decides the row for the whole piece. pieceRow holds
                // that row number, and rowBelow is the row just below it.
                pieceRow = this.findRow(cell2);
                this.rowBelow = this.pieceRow - 1;
                // A new row starts a hold: the tiles snap to that row's Y and delayTicks is set.
                // holding blocks another snap until the hold ends.
                if (!this.holding && this.pieceRow != this.heldRow) {
                    this.holding = true;

                    if (this.locked[cell1]) {
                        this.heldRow = this.pieceRow;
                        this.holding = false;
                    }
                    this.placeTriple(cell1, cell2, cell3, this.pieceRow, col1, col2, col3);
                    // && binds before ||, so the row 1 tests apply at any speed. When the piece is
                    // fast and any tile has something under its new row, or when any tile has
                    // reached row 1, this hold lasts baseWait calls rather than the fast 3.
                    if (this.isAtFastSpeed() && (this.grid[this.getColumn(cell1)][this.getRow(cell1) - 1] != -1 || this.grid[this.getColumn(cell2)][this.getRow(cell2) - 1] != -1 || this.grid[this.getColumn(cell3)][this.getRow(cell3) - 1] != -1) || this.getRow(cell1) == 1 || this.getRow(cell2) == 1 || this.getRow(cell3) == 1) {
                        this.waitTicks = baseWait;
                    }
                    // The hold countdown is kept on cells[0] only.
                    this.delayTicks[cell1] = this.waitTicks;
                }
            } else if (this.delayTicks[cell1] > 0) {
                // When the hold runs out, heldRow records the row, so the piece falls on and the
                // next snap happens only at a lower row.
                --this.delayTicks[cell1];
                if (this.delayTicks[cell1] <= 0) {
                    this.heldRow = this.pieceRow;
                    this.holding = false;
                }
            }
        } else {
            this.advanceSpeed(cell1);
            this.advanceSpeed(cell2);
            this.advanceSpeed(cell3);
            pieceRow = this.findRow(cell2);
            this.rowBelow = this.pieceRow - 1;
            // Same as pieceRow != heldRow with holding false: this runs once per new row reached.
            if (!(this.holding || this.pieceRow == this.heldRow)) {
                this.heldRow = this.pieceRow;
                this.holding = false;
                this.clearSlot(this.pieceRow, col1, col2, col3);
            }
        }
        // The floor is tried first, then settled tiles, and falling tiles only when both fail.
        if (!tryLandOnFloor(cell1, cell2, cell3, col1, col2, col3) && !tryLandOnTiles(col1, col2, col3, rowBelow)) {
            // Landing on a falling tile writes the piece into grid but does not hand it off. The
            // piece returns to the normal step with no hold, pieceRow 13 and not locked, and ready
            // stays false.
            if (tryLandOnFallingTiles(col1, col2, col3, rowBelow)) {
                this.pieceRow = 13;
                this.holding = false;
                this.resetSpeeds();
                this.delayTicks[cell1] = 0;
                this.delayTicks[cell2] = 0;
                this.delayTicks[cell3] = 0;
                this.locked[cell1] = false;
                this.locked[cell2] = false;
                this.locked[cell3] = false;
            }
            return;
        }

        if (this.tileMover.vertical) {
            AchievementTracker.uprightLandingCount++;
        } else {
            AchievementTracker.flatLandingCount++;
        }
        // The piece is handed off only when no hold is running, or when it is locked. Setting
        // ready lets spawnPiece spawn the next piece.
        if (this.delayTicks[cell1] <= 0 || this.locked[cell1]) {
            this.tileMover.ready = true;
            this.pendingList.add(cell1);
            this.pendingList.add(cell2);
            this.pendingList.add(cell3);
            // Each of the three tiles is matched and then passed to clearTile, in cell order.
            for (int i = 0; i < 3; ++i) {
                this.matchResolver.tryMatch(this.pendingList.get(i));
                this.matchResolver.clearTile(this.pendingList.get(i));
            }
            this.pendingList.clear();
            // A locked piece plays the drop sound; other pieces play the landing sound.
            if (this.locked[cell1]) {
                this.soundManager.play(this.soundManager.dropSound);
                this.holding = false;
            } else {
                this.soundManager.play(this.soundManager.landSound);
            }
        }
    }

    /**
     * Gives a tile a step of 5, fifteen times the normal 1/3, which advanceSpeed then applies.
     */
    void boostFall(int tile) {
        this.fallSpeed[tile] = 5;
    }

    void clearCell(int col, int row) {
        this.grid[col][row] = -1;
    }

    /**
     * Empties the cells one row above the piece's new row. When horizontal that is all three
     * columns; when vertical it is only the top tile's column, col3 in state 3 and col1 otherwise.
     * For a vertical piece that is the cell over its top tile, two rows above row.
     */
    private void clearSlot(int row, int col1, int col2, int col3) {
        if (!this.tileMover.vertical) {
            this.grid[col1][row + 1] = -1;
            this.grid[col2][row + 1] = -1;
            this.grid[col3][row + 1] = -1;
        } else if (this.tileMover.state == 3) {
            this.grid[col3][row + 2] = -1;
        } else {
            this.grid[col1][row + 2] = -1;
        }
    }

    /**
     * Like advanceSpeed, but with the fixed step of 1.25 in place of the tile's fallSpeed. Only
     * resolveMatches calls it.
     */
    private void advanceFall(int tile) {
        this.normalizedY[tile] += accelerationStep * this.timeScale;
        this.ys[tile] = Math.round(this.normalizedY[tile] * this.parent.rowCount);
    }

    /**
     * normalizedY keeps the fractional position, so small steps add up. Example: normalizedY 0.5
     * with rowCount 1000 gives ys 500.
     */
    private void advanceSpeed(int tile) {
        this.normalizedY[tile] += this.fallSpeed[tile] * this.timeScale;
        this.ys[tile] = Math.round(this.normalizedY[tile] * this.parent.rowCount);
    }

    /**
     * Lands the tile when the cell below holds a tile that is not falling and the tile's bottom,
     * ys plus one cell, has reached that tile's Y. The supporting tile is stored in
     * linkedTarget.
     */
    private boolean tryLandTileOnTile(int col, int row, int tile) {
        if (this.grid[col][row] >= 0 && !this.pendingFall[this.grid[col][row]] && this.ys[tile] + this.tileHeight > this.ys[this.grid[col][row]]) {
            this.placeTile(tile, this.rowOfTile[tile]);
            this.grid[col][this.rowOfTile[tile]] = tile;
            AchievementTracker.tapCount = 0;
            this.linkedTarget[tile] = this.grid[col][row];
            return true;
        }
        return false;
    }

    /**
     * A single tile whose Y passes row 1's Y is snapped to row 1 and written into grid. No support
     * link is recorded.
     */
    private boolean tryLandTileOnFloor(int tile, int col) {
        if (this.ys[tile] > this.gridLayout.rowY[1]) {
            this.placeTile(tile, 1);
            this.grid[col][1] = tile;
            return true;
        }
        return false;
    }

    /**
     * Landing on settled tiles. A horizontal piece lands when any of its three columns has a
     * settled tile touching in rowBelow. A vertical piece lands when its lowest tile touches the
     * settled tile below it.
     */
    private boolean tryLandOnTiles(int col1, int col2, int col3, int rowBelow) {
        if (!this.tileMover.vertical) {
            // Each of the three tiles is tested against its own column in rowBelow. An empty cell,
            // a falling tile or a tile not yet touched means no support there, and all three
            // columns must lack support for false to be returned.
            if ((this.grid[col1][rowBelow] < 0 || this.pendingFall[this.grid[col1][rowBelow]] || !(this.ys[this.tileMover.cells[0]] + this.tileHeight > this.gridLayout.rowY[rowBelow])) && (this.grid[col2][rowBelow] < 0 || this.pendingFall[this.grid[col2][rowBelow]] || !(this.ys[this.tileMover.cells[1]] + this.tileHeight > this.gridLayout.rowY[rowBelow])) && (this.grid[col3][rowBelow] < 0 || this.pendingFall[this.grid[col3][rowBelow]] || !(this.ys[this.tileMover.cells[2]] + this.tileHeight > this.gridLayout.rowY[rowBelow]))) {
                return false;
            }
            // All three tiles snap to the middle tile's row, which placeTriple already gave them,
            // so the piece stays level.
            this.placeTile(this.tileMover.cells[0], this.rowOfTile[this.tileMover.cells[1]]);
            this.placeTile(this.tileMover.cells[1], this.rowOfTile[this.tileMover.cells[1]]);
            this.placeTile(this.tileMover.cells[2], this.rowOfTile[this.tileMover.cells[1]]);
            this.grid[col1][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[0];
            this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
            this.grid[col3][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[2];
            AchievementTracker.tapCount = 0;
            this.landedTileCount +=3;
            // Links record how each tile is held. Example with support only under col1: all three
            // tiles link to that support. cells[1]'s secondary link is grid[col1][rowBelow + 1],
            // which is cells[0] just written, and cells[2]'s is cells[1], a chain back to the
            // supported end.
            if (this.tileMover.state == 0) {
                if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] == -1 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col1][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col2][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col3][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1 && this.grid[col2][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0 && this.grid[col2][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow + 1];
                } else if (this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                }
            } else if (this.tileMover.state == 2) {
                if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] == -1 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col1][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col2][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col3][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1 && this.grid[col2][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[2]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0 && this.grid[col2][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow];
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[1]] = this.grid[col3][rowBelow + 1];
                } else if (this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0 && this.grid[col1][rowBelow] == -1) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                    this.secondaryTarget[this.tileMover.cells[0]] = this.grid[col2][rowBelow + 1];
                } else if (this.grid[col1][rowBelow] >= 0 && this.grid[col2][rowBelow] >= 0 && this.grid[col3][rowBelow] >= 0) {
                    this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow];
                    this.linkedTarget[this.tileMover.cells[1]] = this.grid[col2][rowBelow];
                    this.linkedTarget[this.tileMover.cells[2]] = this.grid[col3][rowBelow];
                }
            }
            return true;
        }
        // State 3 has cell1 at the bottom, and the other vertical state has cell3 at the bottom.
        // The bottom tile's Y is tested, and the three are placed in consecutive rows from
        // rowBelow.
        if (this.tileMover.state == 3) {
            // Example: bottom tile cells[0] in rowBelow r touches a settled tile in r - 1. The
            // piece takes rows r, r + 1 and r + 2, and each tile links to the cell under it in
            // column col1.
            if (!(this.grid[col1][rowBelow - 1] < 0 || this.pendingFall[this.grid[col1][rowBelow - 1]] || !(this.ys[this.tileMover.cells[0]] + this.tileHeight > this.gridLayout.rowY[rowBelow - 1]))) {
                this.placeTile(this.tileMover.cells[0], rowBelow);
                this.placeTile(this.tileMover.cells[1], rowBelow + 1);
                this.placeTile(this.tileMover.cells[2], rowBelow + 2);
                this.grid[col1][this.rowOfTile[this.tileMover.cells[0]]] = this.tileMover.cells[0];
                this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
                this.grid[col3][this.rowOfTile[this.tileMover.cells[2]]] = this.tileMover.cells[2];
                AchievementTracker.tapCount = 0;
                this.landedTileCount +=3;
                this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow - 1];
                this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow];
                this.linkedTarget[this.tileMover.cells[2]] = this.grid[col1][rowBelow + 1];
                return true;
            }
        } else if (this.tileMover.state == 1){
            // Mirror of state 3 with cells[2] at the bottom, so rows and links are assigned in
            // reverse order.
            if (!(this.grid[col1][rowBelow - 1] < 0 || this.pendingFall[this.grid[col1][rowBelow - 1]] || !(this.ys[this.tileMover.cells[2]] + this.tileHeight > this.gridLayout.rowY[rowBelow - 1]))) {
                this.placeTile(this.tileMover.cells[0], rowBelow + 2);
                this.placeTile(this.tileMover.cells[1], rowBelow + 1);
                this.placeTile(this.tileMover.cells[2], rowBelow);
                this.grid[col1][this.rowOfTile[this.tileMover.cells[0]]] = this.tileMover.cells[0];
                this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
                this.grid[col3][this.rowOfTile[this.tileMover.cells[2]]] = this.tileMover.cells[2];
                AchievementTracker.tapCount = 0;
                this.landedTileCount +=3;
                this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][rowBelow + 1];
                this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][rowBelow];
                this.linkedTarget[this.tileMover.cells[2]] = this.grid[col1][rowBelow - 1];
                return true;
            }
        }
        return false;
    }

    /**
     * Same placement as tryLandOnTiles, but the tile underneath must be one still marked
     * pendingFall. No support links are recorded.
     */
    private boolean tryLandOnFallingTiles(int col1, int col2, int col3, int rowBelow) {
        if (!this.tileMover.vertical) {
            if ((this.grid[col1][rowBelow] < 0 || !this.pendingFall[this.grid[col1][rowBelow]] || !(this.ys[this.tileMover.cells[0]] + this.tileHeight > this.gridLayout.rowY[rowBelow])) && (this.grid[col2][rowBelow] < 0 || !this.pendingFall[this.grid[col2][rowBelow]] || !(this.ys[this.tileMover.cells[1]] + this.tileHeight > this.gridLayout.rowY[rowBelow])) && (this.grid[col3][rowBelow] < 0 || !this.pendingFall[this.grid[col3][rowBelow]] || !(this.ys[this.tileMover.cells[2]] + this.tileHeight > this.gridLayout.rowY[rowBelow]))) {
                return false;
            }
            this.placeTile(this.tileMover.cells[0], this.rowOfTile[this.tileMover.cells[1]]);
            this.placeTile(this.tileMover.cells[1], this.rowOfTile[this.tileMover.cells[1]]);
            this.placeTile(this.tileMover.cells[2], this.rowOfTile[this.tileMover.cells[1]]);
            this.grid[col1][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[0];
            this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
            this.grid[col3][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[2];
            AchievementTracker.tapCount = 0;
            this.landedTileCount +=3;
            return true;
        }
        if (this.tileMover.state == 3) {
            if (!(this.grid[col1][rowBelow - 1] < 0 || !this.pendingFall[this.grid[col1][rowBelow - 1]] || !(this.ys[this.tileMover.cells[0]] + this.tileHeight > this.gridLayout.rowY[rowBelow - 1]))) {
                this.placeTile(this.tileMover.cells[0], rowBelow);
                this.placeTile(this.tileMover.cells[1], rowBelow + 1);
                this.placeTile(this.tileMover.cells[2], rowBelow + 2);
                this.grid[col1][this.rowOfTile[this.tileMover.cells[0]]] = this.tileMover.cells[0];
                this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
                this.grid[col3][this.rowOfTile[this.tileMover.cells[2]]] = this.tileMover.cells[2];
                AchievementTracker.tapCount = 0;
                this.landedTileCount +=3;
                return true;
            }
        } else if (this.tileMover.state == 1) {
            if (!(this.grid[col1][rowBelow - 1] < 0 || !this.pendingFall[this.grid[col1][rowBelow - 1]] || !(this.ys[this.tileMover.cells[2]] + this.tileHeight > this.gridLayout.rowY[rowBelow - 1]))) {
                this.placeTile(this.tileMover.cells[0], rowBelow + 2);
                this.placeTile(this.tileMover.cells[1], rowBelow + 1);
                this.placeTile(this.tileMover.cells[2], rowBelow);
                this.grid[col1][this.rowOfTile[this.tileMover.cells[0]]] = this.tileMover.cells[0];
                this.grid[col2][this.rowOfTile[this.tileMover.cells[1]]] = this.tileMover.cells[1];
                this.grid[col3][this.rowOfTile[this.tileMover.cells[2]]] = this.tileMover.cells[2];
                AchievementTracker.tapCount = 0;
                this.landedTileCount +=3;
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the game. Every active tile is marked matched and matchResolver's flags are updated,
     * then the sound plays, the board pauses and the engine switches to the game-over state, all
     * before any dialog or ad is requested.
     */
    void gameOver() {
        for (int i = 0; i < 111; ++i) {
            if (!this.active[i]) continue;
            this.setMatched(i);
        }
        this.matchResolver.updateFlags();
        this.soundManager.play(this.soundManager.gameOverSound);
        this.paused = true;
        this.game.switchState(GameEngine.STATE_GAME_OVER);
        boolean ratePromptWanted = this.activity.ratePromptWanted;
        // The condition reduces to: ratePromptWanted, launchesUntilRatePrompt at most 0 and
        // gamesStarted at least 5. In that case adCountdown drops by one and the rate dialog is
        // built on the UI thread; otherwise maybeShowInterstitial is called.
        if (ratePromptWanted && (!ratePromptWanted || this.activity.launchesUntilRatePrompt <= 0 && this.activity.gamesStarted >= 5)) {
            this.activity.adCountdown--;
            this.activity.runOnUiThread(() -> new RateDialogView(this.activity, this.activity, this.activity.getScreenInches()).showDialog());
        } else {
            this.game.maybeShowInterstitial();
        }
    }

    /**
     * Moves a tile's Y and home Y to the top of a row and records the row. It never touches grid,
     * so callers write the grid cell themselves.
     */
    private void placeTile(int tile, int row) {
        this.ys[tile] = this.gridLayout.rowY[row];
        this.startYs[tile]= this.ys[tile];
        this.rowOfTile[tile] = row;
        this.normalizeY(tile);
    }

    /**
     * Sets the tile's column, its X and its home X together, so columnOfTile and xs always
     * agree.
     */
    void placeOnColumn(int tile, int col) {
        this.xs[tile] = gridLayout.columnX[col];
        this.startXs[tile]= this.xs[tile];
        this.columnOfTile[tile] = col;
        this.normalizeX(tile);
    }

    /**
     * Snaps the piece into the row it has entered and empties the cells it left one row above.
     * When vertical, cell1 is the bottom tile in state 3 and the top tile otherwise.
     * For a vertical piece the cell left is the one over its top tile, two rows above row.
     */
    private void placeTriple(int cell1, int cell2, int cell3, int row, int col1, int col2, int col3) {
        if (!this.tileMover.vertical) {
            this.placeTile(cell1, row);
            this.placeTile(cell2, row);
            this.placeTile(cell3, row);
            this.grid[col1][row + 1] = -1;
            this.grid[col2][row + 1] = -1;
            this.grid[col3][row + 1] = -1;
        } else if (this.tileMover.state == 3) {
            // Example in state 3 at row 7: cells[0] goes to 6, cells[1] to 7 and cells[2] to 8,
            // and row 9 of column col3 is emptied.
            this.placeTile(cell1, row - 1);
            this.placeTile(cell2, row);
            this.placeTile(cell3, row + 1);
            this.grid[col3][row + 2] = -1;
        } else {
            this.placeTile(cell1, row + 1);
            this.placeTile(cell2, row);
            this.placeTile(cell3, row - 1);
            this.grid[col1][row + 2] = -1;
        }
    }

    /**
     * Lands the piece on row 1 when its lowest tile's Y passes row 1's Y. A flat piece can be
     * triggered by any of its three tiles, and all three go to row 1. A vertical piece puts its
     * bottom tile on row 1 and the others on rows 2 and 3, each linked to the tile beneath it read
     * from column col1; the bottom tile gets no link.
     */
    private boolean tryLandOnFloor(int cell1, int cell2, int cell3, int col1, int col2, int col3) {
        if (!this.tileMover.vertical) {
            if (this.ys[cell1] > this.gridLayout.rowY[1] || this.ys[cell2] > this.gridLayout.rowY[1] || this.ys[cell3] > this.gridLayout.rowY[1]) {
                this.placeTile(cell1, 1);
                this.placeTile(cell2, 1);
                this.placeTile(cell3, 1);
                this.grid[col1][1] = cell1;
                this.grid[col2][1] = cell2;
                this.grid[col3][1] = cell3;
                AchievementTracker.tapCount = 0;
                this.landedTileCount +=3;
                return true;
            }
        }
        if (this.tileMover.state == 3 && this.ys[cell1] > this.gridLayout.rowY[1]) {
            this.placeTile(cell1, 1);
            this.placeTile(cell2, 2);
            this.placeTile(cell3, 3);
            this.grid[col1][1] = cell1;
            this.grid[col2][2] = cell2;
            this.grid[col3][3] = cell3;
            AchievementTracker.tapCount = 0;
            this.landedTileCount +=3;
            this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][1];
            this.linkedTarget[this.tileMover.cells[2]] = this.grid[col1][2];
            return true;
        }
        // For a flat piece this test was already made above and failed, so only vertical pieces
        // outside state 3 can land here.
        if (this.ys[cell3] > this.gridLayout.rowY[1]) {
            this.placeTile(cell1, 3);
            this.placeTile(cell2, 2);
            this.placeTile(cell3, 1);
            this.grid[col1][3] = cell1;
            this.grid[col2][2] = cell2;
            this.grid[col3][1] = cell3;
            AchievementTracker.tapCount = 0;
            this.landedTileCount +=3;
            this.linkedTarget[this.tileMover.cells[1]] = this.grid[col1][1];
            this.linkedTarget[this.tileMover.cells[0]] = this.grid[col1][2];
            return true;
        }
        return false;
    }

    /**
     * Moves every falling tile down by one fixed step and keeps grid in step when the tile crosses
     * into a new row. It lands the tile on the floor or on a settled tile, then runs matching on
     * the tiles that landed during this call. Rows are scanned from 2 upward, so a tile moved into
     * a lower cell is not visited twice in one pass.
     */
    void resolveMatches() {
        for (int col = 1; col < 10; ++col) {
            for (int row = 2; row <= 12; ++row) {
                if (this.grid[col][row] < 0 || !this.pendingFall[this.grid[col][row]]) {
                    continue;
                }
                int tile = this.grid[col][row];
                int previousRow = this.getRow(tile);
                this.advanceFall(tile);
                int tileColumn = this.getColumn(tile);
                int currentRow = this.findRow(tile);
                int rowBelow = currentRow - 1;
                if (previousRow != currentRow) {
                    // The grid entry moves from the old row to the new one before the landing
                    // tests read the row below.
                    this.grid[tileColumn][currentRow] = this.grid[tileColumn][previousRow];
                    this.grid[tileColumn][previousRow] = -1;
                }
                if (!(this.tryLandTileOnFloor(tile, tileColumn) || this.tryLandTileOnTile(tileColumn, rowBelow, tile))) continue;
                // A landed tile stops falling and is queued. Matching runs only after the scan,
                // when grid holds every move of this pass.
                this.pendingFall[tile] = false;
                this.pendingList.add(tile);
            }
        }
        if (this.pendingList.size() > 0) {
            for (int i = 0; i < this.pendingList.size(); ++i) {
                this.matchResolver.tryMatch(this.pendingList.get(i));
                this.matchResolver.clearTile(this.pendingList.get(i));
            }
            this.pendingList.clear();
        }
    }

    /**
     * Returns the first row, counting up from 1, whose Y the tile's Y has passed, and records it
     * in rowOfTile. This relies on rowY falling as the row number rises, with row 1 at the bottom.
     * Example: a Y between rowY[5] and rowY[4] fails rows 1 to 4 and returns 5. A Y not past
     * rowY[13] returns -1 and leaves rowOfTile unchanged.
     */
    private int findRow(int tile) {
    for(int i=1;i<14;i++){
        if (this.ys[tile] > this.gridLayout.rowY[i])
        {
            this.rowOfTile[tile]=i;
            return i;
        }
    }
    return -1;

    }

    // Converts atlas pixel coordinates to texture units (atlas is 2048 x 402 px)
    float toNormalizedX(int px) {
        return px / 2048.0F;
    }

    float toNormalizedY(int px) {
        return px / 402.0F;
    }

    /**
     * The constant order is not the atlas frame order, and setType maps each constant to its
     * frame. Saved slot types are enum values serialized by name, so renaming a constant stops
     * saved states from restoring it.
     */
    enum MonsterType {
        RedMonster,
        LightBlueMonster,
        YellowMonster,
        OrangeMonster,
        PinkMonster,
        GreenMonster,
        PurpleMonster,
        LightPinkMonster,
        BrownMonster,
        StripyMonster
    }
}
