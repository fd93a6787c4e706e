/*
 * Owns every renderer, layout and sprite of one game screen and wires them to a shared GameEngine.
 * init sizes the grid from the view width and the model's view height, then builds all components,
 * passing this scene so they can read its fields. loadTextures uploads the decoded sheets and
 * hands each texture id to the sprites that share that sheet. init must run before loadTextures,
 * which uses the components it builds, and loadBitmaps must run before loadTextures, which reads
 * and then recycles the decoded sheets. Board and score state go in and out through Bundles, and
 * music calls are skipped when initAudio got no context.
 */
package com.lanvevan.movenmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import game.engine.core.GameBoard;
import game.engine.core.SoundManager;
import game.ui.panel.BannerPanel;

public class GameScene {
	/**
	 * gameStarted starts at 0; viewHeight is the height passed to the constructor, which is
	 * separate from the gameModel.viewHeight that init uses for sizing.
	 */
	int gameStarted = 0, viewHeight;
	
	private Bitmap pauseBitmap, mainMenuSheetBitmap, tutorialExtrasBitmap,
				   mainBitmap;
	
	
	int screenWidth, screenHeight, rowCount, padding, cellSize, viewWidth;
	/**
	 * scaleFactor is 10000 divided by the screen height, e.g. 5.0 for a 2000 px tall screen.
	 */
	float scaleFactor;
	int gameWidth = 0;
	
	GlSprite fullBounds, topBounds, whiteBounds,
				whiteBarTopBounds, whiteBarBottomBounds, darkScreenBounds,
				whiteTallBounds, darkScreenTallBounds, ballBounds;

	SoundManager soundManager;	
	GameBoard musicPlayer;
	ActionButton actionButton;
	ScrollRenderer scrollRenderer;
	GridBoard gridBoard;
	GameController2 gameController2;
	GridLayout2 gridLayout2;
	MonsterSpriteBatch monsterBatch;
	CircleButtonLayout circleButtonLayout;
	SlotAnimator slotAnimator;
	PuzzleLayout puzzleLayout;
	ButtonLayout buttonLayout;
	ButtonLayout2 buttonLayout2;
	MenuScreen menuScreen;
	ModeSelectLayout modeSelectLayout;
	TitleScene titleScene;
	PlatformSprite platformSprite;
	StatusPanel statusPanel;
	LevelSprite levelSprite;
	BouncingSprite bouncingSprite;
	PuzzleBoard puzzleBoard;
	Stopwatch stopwatch;
	MonsterDeck monsterDeck;
	SavedStateSprite backdrop;
	ScoreCounter scoreCounter;
	GridLayout gridLayout;
	ItemSprite itemSprite;
	MatchBoardScene matchBoardScene;
	AchievementTracker achievementTracker;
	GameEngine gameModel;
	private BoardSizer pauseSprite;
	
	private Bitmap buttonBitmapCopy;
	private Bitmap buttonSourceBitmap;
	
	/**
	 * Stores only the model and the view size; no component exists until init runs, so every other
	 * field stays null or zero until then.
	 */
	public GameScene(GameEngine gameModel, int viewWidth, int viewHeight) {       

    	this.gameModel = gameModel;
    	this.viewWidth = viewWidth;
    	this.viewHeight = viewHeight;
	}
	
	/**
	 * With a null context no audio objects are made, which is why the music methods below test
	 * musicPlayer for null.
	 */
	void initAudio(Context context){
		
		if(context != null){
			this.soundManager = new SoundManager(context, gameModel);
			this.musicPlayer = new GameBoard(context);
			}
	}
	
	/**
	 * w and h become screenWidth and screenHeight, while cell sizing uses the constructor's
	 * viewWidth and the model's viewHeight. The GlSprite sizes further down read cellSize, so the
	 * cell size is settled before anything is constructed.
	 */
	void init(int w, int h, int surfaceHeight, GameEngine gameModel){
		
		this.screenWidth = w;
		this.screenHeight = h;
		
		this.scaleFactor = (100 / (float)screenHeight)*100;
		this.gameWidth = w;
		// Nine cells span the view width with integer division, so 1080 gives 120 and any
		// remainder pixels are dropped.
		this.cellSize = viewWidth/9;
		
		// shrink cells when the surface is too short for 14 rows
		if(gameModel.viewHeight<14*cellSize){
			// For example, a view width of 1080 gives 120, but a 1600 px surface is under 1680, so cells
			// shrink to 114.
			cellSize = gameModel.viewHeight/14;
			}		 
			
	    // GridLayout is built first because padding, fullBounds and topBounds all read from it.
	    this.gridLayout = new GridLayout(this, surfaceHeight);
	 
	    this.padding = gridLayout.getPadding();  
	    
		gridLayout2 = new GridLayout2(this);
		// rowCount holds the height of ten cells, 1200 px for a 120 px cell, the same height used
		// for whiteTallBounds and darkScreenTallBounds.
		this.rowCount = cellSize*10;
		ballBounds = new GlSprite(this, viewWidth, 1000, GlSprite.SpriteStyle.blackBox);
		
		gridBoard = new GridBoard(gameModel.activity, this, w);  
		
		scrollRenderer = new ScrollRenderer(this);
		
		slotAnimator = new SlotAnimator(6, 27, gameModel.activity, this, w);
		
		monsterBatch = new MonsterSpriteBatch(800, 12, this);
		
		scoreCounter = new ScoreCounter(this);
    	 
    	itemSprite = new ItemSprite(this);
    	
    	puzzleBoard = new PuzzleBoard(this);
    	
    	levelSprite = new LevelSprite(1, 1, this);
    	
    	platformSprite = new PlatformSprite(this);
    	
    	titleScene = new TitleScene(this);
    	
    	matchBoardScene = new MatchBoardScene(gameModel.activity, this, w);
    	
    	// Both atlases are built here, after their owners are constructed and before loadTextures
    	// uploads them.
    	gridBoard.buildHudBitmap();
    	
    	matchBoardScene.buildTutorialAtlas();
    	
    	bouncingSprite = new BouncingSprite(this);
    	
    	// The GlSprite bands all span the view width; their heights come from cellSize, padding,
    	// the model's view height or a grid row. For example, a 120 px cell gives a 720 px band
    	// here and 30 px bars below.
    	whiteBounds = new GlSprite(this, viewWidth, cellSize*6, GlSprite.SpriteStyle.white);
	    
    	whiteTallBounds = new GlSprite(this, viewWidth, cellSize*10, GlSprite.SpriteStyle.white);	    
    	
    	whiteBarTopBounds = new GlSprite(this, viewWidth, cellSize/4, GlSprite.SpriteStyle.whiteBarTop);	    
    	
    	whiteBarBottomBounds = new GlSprite(this, viewWidth, cellSize/4, GlSprite.SpriteStyle.whiteBarBottom);
		
		fullBounds = new GlSprite(this, viewWidth, gridLayout.getPadding(), GlSprite.SpriteStyle.whiteBarBottom);	
		
    	darkScreenBounds = new GlSprite(this, viewWidth, gameModel.viewHeight, GlSprite.SpriteStyle.darkScreen);	 
    	
    	darkScreenTallBounds = new GlSprite(this, viewWidth, (cellSize*10), GlSprite.SpriteStyle.darkScreen);  	 
    	
    	// This reads rowY[12], so GridLayout must provide at least 13 offsets.
    	topBounds = new GlSprite(this, viewWidth, gridLayout.rowY[12], GlSprite.SpriteStyle.topPanel);
    	
    	buttonLayout2 = new ButtonLayout2(this);
    	
    	// MonsterDeck, GameController2 and MoveDisplay are shared getInstance objects, so they are
    	// pointed at this scene and its parts only after every part they receive has been
    	// constructed.
    	monsterDeck = MonsterDeck.getInstance();
    	
    	modeSelectLayout = new ModeSelectLayout(this);    	
		    	
		actionButton = new ActionButton(this);
		
		circleButtonLayout = new CircleButtonLayout(this);
		
		buttonLayout = new ButtonLayout(this);
		
		menuScreen = new MenuScreen(this);
		
		puzzleLayout = new PuzzleLayout(this);
		
		statusPanel = new StatusPanel(gameModel.activity, this, w);
		
		pauseSprite = new BoardSizer(1, this);
		
		backdrop = new SavedStateSprite(this, viewWidth, viewHeight, GlSprite.SpriteStyle.background);
		
		stopwatch = new Stopwatch(gameModel.activity, this, w);
		
		achievementTracker = new AchievementTracker(this, gameModel);
		
		gameController2 = GameController2.getInstance();
		
		monsterDeck.bind(this);
		
		MoveDisplay.getInstance().attach(this.gridBoard, this.bouncingSprite, this.puzzleBoard);
		
		gameController2.attachModel(this);
		
		// These setup calls run after all construction; matchBoardScene.bindStopwatch comes after
		// the stopwatch was created above and before stopwatch.layoutDigits.
		gridBoard.loadPieceSource();
		gridBoard.layoutSlots();
		matchBoardScene.initLayout();
		matchBoardScene.bindStopwatch();
		stopwatch.layoutDigits();
		
		slotAnimator.setupSlots();
		
	}		
	
	float getFrameInterval(){ return gameModel.frameInterval; }
	
	/**
	 * Returns 0 when initAudio had no context.
	 */
	int getMusicPosition() {
		if (musicPlayer != null)
			return musicPlayer.getPosition();
		else
			return 0;
	}
	
	/**
	 * Returns the mutable copy made in loadBitmaps; it is null before that call and recycled once
	 * loadTextures finishes.
	 */
	Bitmap getButtonBitmap(){
		return buttonBitmapCopy;
	}
	
	/**
	 * Board state and panel state are saved and restored by separate pairs, so each restore should
	 * get a Bundle that went through the matching save.
	 */
	void restoreState(Bundle state) {
		gridBoard.restoreState(state);
	}
	
	void restorePanelState(Bundle state) {
		scoreCounter.restoreState(state);
	}
	
	void saveState(Bundle state) {
		gridBoard.saveState(state);
	}
	
	void savePanelState(Bundle state) {
		scoreCounter.saveState(state);
	}
	
	/**
	 * Does nothing when initAudio had no context; a position from getMusicPosition lets playback
	 * resume where it was.
	 */
	void playMusicFrom(int position) {
		if (musicPlayer != null)
			musicPlayer.playFrom(position);
	}
	
	@SuppressLint("NewApi")
	void loadBitmaps(Resources r) {
		
		// inScaled false keeps the resource's own pixel size instead of scaling it for screen
		// density, and ARGB_8888 keeps full alpha in the sheets.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;                //Disable Dithering mode
		options.inScaled  = false;  
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;     //Select the pixel format
		 
		 pauseBitmap = BitmapFactory.decodeResource(r, R.drawable.pause, options);
		 mainMenuSheetBitmap = BitmapFactory.decodeResource(r, R.drawable.mainmenusheet, options);
		 mainBitmap = BitmapFactory.decodeResource(r, R.drawable.main, options);
		 buttonSourceBitmap = BitmapFactory.decodeResource(r, R.drawable.buttonlarge, options);
		 
		 // copy with true yields a mutable bitmap, which getButtonBitmap hands out; the decoded
		 // source is kept only to be recycled later.
		 buttonBitmapCopy = buttonSourceBitmap.copy(Bitmap.Config.ARGB_8888, true);	
		 
		 tutorialExtrasBitmap = BitmapFactory.decodeResource(r, R.drawable.tutextras, options);
		 
		}
	
	/**
	 * The music starts only if the player exists and BannerPanel.musicOn is set.
	 */
	void startMusic() {
		if (musicPlayer != null && BannerPanel.musicOn) {
			musicPlayer.start();
		}
	}
	
	/**
	 * Each bindTexture reads the id from the object that loaded that sheet, so it must stay after
	 * that object's load or draw call.
	 */
	public void loadTextures(GLSurfaceView view) {
		  // Each sheet is loaded by one object, then every sprite sharing that sheet binds its id.
		  // For example, pauseSprite loads before gridLayout2 binds, and puzzleBoard loads before
		  // levelSprite, itemSprite and the other main-sheet users bind.
		  pauseSprite.loadTexture(view, pauseBitmap);
		  gridLayout2.bindTexture(pauseSprite.getTextureId());
		  circleButtonLayout.loadTexture(view, mainMenuSheetBitmap);
		  puzzleBoard.loadTexture(view, mainBitmap);
		  levelSprite.bindTexture(puzzleBoard.getTextureId());
		  buttonLayout2.bindTexture(circleButtonLayout.getTextureId());
		  itemSprite.bindTexture(puzzleBoard.getTextureId());
		  // gridBoard and matchBoardScene upload the atlases they built during init, so init must
		  // have run.
		  gridBoard.draw(view);
		  platformSprite.loadTexture(view, tutorialExtrasBitmap);
		  titleScene.bindTexture(puzzleBoard.getTextureId());
		  matchBoardScene.draw(view);
		  slotAnimator.bindTexture(gridBoard.getTextureId());
		  statusPanel.bindTexture(gridBoard.getTextureId());
		  monsterBatch.bindTexture(puzzleBoard.getTextureId());
		  bouncingSprite.bindTexture(puzzleBoard.getTextureId());
		  actionButton.bindTexture(puzzleBoard.getTextureId());
		  // The GlSprite bands and the backdrop set up their handles here with no bitmap of their
		  // own.
		  whiteBounds.initHandles();
		  whiteTallBounds.initHandles();
		  whiteBarTopBounds.initHandles();
		  whiteBarBottomBounds.initHandles();
		  fullBounds.initHandles();
		  darkScreenBounds.initHandles();
		  darkScreenTallBounds.initHandles();
		  topBounds.initHandles();
		  backdrop.initHandles();
		  ballBounds.initHandles();
		  scrollRenderer.bindTexture(circleButtonLayout.getTextureId());
		  buttonLayout.bindTexture(circleButtonLayout.getTextureId());
		  menuScreen.bindTexture(circleButtonLayout.getTextureId());
		  puzzleLayout.bindTexture(circleButtonLayout.getTextureId());
		  stopwatch.bindTexture(gridBoard.getTextureId());
		  modeSelectLayout.drawLabels();
		  modeSelectLayout.drawTo(view);
		  // Starting op values: 0.5 for the action button, the two white bands and gridLayout2,
		  // and 0.0 for pauseSprite.
		  actionButton.setOpValue(0.5F);
		  pauseSprite.setOpValue(0.0F);
		  whiteBounds.setOpValue(0.5F);
		  whiteTallBounds.setOpValue(0.5F);
		  gridLayout2.setOpValue(0.5F);
		  matchBoardScene.refreshSprites();
		  // Every decoded sheet, including the button copy, is recycled once uploaded, so
		  // loadBitmaps must run again before any further loadTextures call.
		  pauseBitmap.recycle();
		  mainMenuSheetBitmap.recycle();
		  mainBitmap.recycle();
		  buttonSourceBitmap.recycle();
		  buttonBitmapCopy.recycle();
		  tutorialExtrasBitmap.recycle();
	}
}
