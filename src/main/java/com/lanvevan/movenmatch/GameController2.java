/*
 * Keeps one shared controller that borrows the game's components from a GameScene and returns them
 * all to their starting state for a new game. attachModel has to run before resetGame, since every
 * field resetGame touches starts out null and is only filled there.
 */
package com.lanvevan.movenmatch;

class GameController2 {
    private PuzzleBoard puzzleBoard;
    private ScoreCounter scoreCounter;
    private GridBoard gridBoard;
    private BouncingSprite bouncingSprite;
    private MonsterSpriteBatch monsterBatch;
    private ItemSprite itemSprite;
    private AchievementTracker achievementTracker;
    private MonsterDeck monsterDeck;
    private TileMover tileMover;
    private SlotAnimator slotAnimator;
    private MoveDisplay moveDisplay;
    private Stopwatch stopwatch;
    /**
     * Created on first use by getInstance and kept in this static field from then on.
     */
    private static GameController2 instance;

    public static GameController2 getInstance() {
        if (instance == null) {
            instance = new GameController2();
        }
        return instance;
    }

    /**
     * Every call goes to a component captured by attachModel, so a field left null here throws
     * NullPointerException; resetFlags runs before resetSlotNine.
     */
    public void resetGame() {
        this.itemSprite.initItems();
        this.scoreCounter.clearScore();
        this.tileMover.reset();
        this.puzzleBoard.reset();
        this.puzzleBoard.resetSpeeds();
        this.gridBoard.resetFlags();
        this.gridBoard.resetSlotNine();
        this.scoreCounter.updateDigits();
        this.slotAnimator.resetAll();
        this.moveDisplay.reset();
        this.bouncingSprite.reset();
        this.monsterBatch.reset();
        // mLaidOutScore is zeroed as a direct field write, separate from clearScore.
        this.scoreCounter.mLaidOutScore = 0;
        this.monsterDeck.reset();
        this.stopwatch.resetTiming();
        this.achievementTracker.resetPendingCounters();
        this.achievementTracker.resetTapCount();
    }

    void attachModel(GameScene g) {
        this.puzzleBoard = g.puzzleBoard;
        // tileMover and moveDisplay are read from puzzleBoard, so it is assigned before them.
        this.tileMover = this.puzzleBoard.tileMover;
        this.scoreCounter = g.scoreCounter;
        this.gridBoard = g.gridBoard;
        this.slotAnimator = g.slotAnimator;
        this.moveDisplay = this.puzzleBoard.moveDisplay;
        this.bouncingSprite = g.bouncingSprite;
        this.monsterBatch = g.monsterBatch;
        this.itemSprite = g.itemSprite;
        this.stopwatch = g.stopwatch;
        this.achievementTracker = g.achievementTracker;
        // monsterDeck comes from its own shared instance rather than from the scene.
        this.monsterDeck = MonsterDeck.getInstance();
    }
}
