package com.lanvevan.movenmatch;

class GameController2 {
    private PuzzleBoard board;
    private ScoreCounter counterView;
    private GridBoard grid;
    private BouncingSprite bouncer;
    private MonsterSpriteBatch monsterBatch;
    private ItemSprite items;
    private AchievementTracker achievements;
    private MonsterDeck monsterDeck;
    private TileMover logic;
    private SlotAnimator slotAnimator;
    private MoveDisplay moveDisplay;
    private Stopwatch stopwatch;
    private static GameController2 instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static GameController2 getInstance() {
        if (instance == null) {
            instance = new GameController2();
        }
        return instance;
    }

    /**
     * attachModel must run first, since every field is null until it does.
     */
    public void resetGame() {
        this.items.initItems();
        this.counterView.clearScore();
        this.logic.reset();
        this.board.reset();
        this.board.resetSpeeds();
        this.grid.resetFlags();
        this.grid.resetSlotNine();
        this.counterView.updateDigits();
        this.slotAnimator.resetAll();
        this.moveDisplay.reset();
        this.bouncer.reset();
        this.monsterBatch.reset();
        this.counterView.mLaidOutScore = 0;
        this.monsterDeck.reset();
        this.stopwatch.resetTiming();
        this.achievements.resetPendingCounters();
        this.achievements.resetTapCount();
    }

    void attachModel(GameScene g) {
        this.board = g.puzzleBoard;
        // logic and moveDisplay are read from board, so board is assigned before them.
        this.logic = this.board.tileMover;
        this.counterView = g.scoreCounter;
        this.grid = g.gridBoard;
        this.slotAnimator = g.slotAnimator;
        this.moveDisplay = this.board.moveDisplay;
        this.bouncer = g.bouncingSprite;
        this.monsterBatch = g.monsterBatch;
        this.items = g.itemSprite;
        this.stopwatch = g.stopwatch;
        this.achievements = g.achievementTracker;
        // This comes from MonsterDeck's own singleton, not from g.
        this.monsterDeck = MonsterDeck.getInstance();
    }
}
