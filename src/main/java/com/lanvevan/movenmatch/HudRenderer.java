package com.lanvevan.movenmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

/**
 * Builds one texture atlas for the HUD text: headings, a strip of digit cells, timer glyphs,
 * end-of-game labels and a message, each at a pixel offset recorded in the fields below.
 */
class HudRenderer extends SpriteBatch {

    /**
     * These layout fields are static but assigned through this, so every instance shares them and
     * the most recent buildHudBitmap call sets them for all.
     */
    static int digitWidth0;
    static int digitWidth1;
    static int digitWidth2;
    static int digitWidth3;
    static int digitWidth4;
    static int digitWidth5;
    static int digitWidth6;
    static int digitWidth7;
    static int digitWidth8;
    static int digitWidth9;
    static int colonWidth;
    static int gridRowStartX;
    static int columnX2;
    static int columnX3;
    static int columnX4;
    static int columnX5;
    static int columnX6;
    static int columnX7;
    static int columnX8;
    static int columnX9;
    static int colonX;
    static int maxDigitWidth;
    static int scoreX;
    static int timeX;
    static int bestX;
    static int scoreWidth;
    static int timeWidth;
    static int bestWidth;
    static int scoreHeight;
    static int timeHeight;
    static int bestHeight;
    static int panelLabelHeight;
    private static int panelLabelWidthSum;
    static int panelLabelY;
    static int rowHeightA;
    static int rowHeightB;
    static int rowHeightC;
    static int panelLabelWidth1;
    static int panelLabelX1;
    static int panelLabelWidth2;
    static int panelLabelX2;
    static int panelLabelWidth3;
    static int footerY;
    static int gameOverWidth;
    static int gameOverHeight;
    private static int bitmapBuildWidth;
    private static int footerRowHeight;
    private static int bitmapBuildHeight;
    private static int bitmapWidth;
    private static int indexSpacing;
    private static int bitmapHeight;
    static int blocksWidth;
    static int firstRowHeight;
    static int timeLabelWidth;
    static int maxRowHeight;
    static int blocksLabelX;
    static int timeLabelWidthValue;
    static int blocksHeight;
    static int timeLabelHeight;
    static int messageHeight;
    static int messageWidth;
    static int messageX;
    static int messageY;

    int scaledWidth1280;
    int cellSize;

    private Bitmap hudBitmap;
    int headingWidth;
    int headingHeight;
    int headingX;
    int levelWidth;
    int levelHeight;
	
	MainActivity activity;
	
	/**
	 * drawWidths, drawHeights and sampleIndices get one slot per counter entry, the edge and size
	 * arrays one per size entry. cellSize is copied now, so a later change to the scene's cellSize
	 * does not reach this object.
	 */
	HudRenderer(int size, int counter, MainActivity activity, GameScene gScene, int screenWidth) {  		
		super(counter, 1, gScene);
		this.parent = gScene;
		this.activity = activity;
		this.cellSize = gScene.cellSize;
		this.scaledWidth1280 = screenWidth;
		drawWidths = new int[counter];drawHeights = new int[counter]; 
		leftEdges = new float[size]; topEdges = new float[size]; frameWidths = new float[size]; frameHeights = new float[size]; 
		sampleIndices = new float[counter];
	}
	
	/**
	 * Returns the largest argument; with no arguments values[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int maxOf(int ...values){
		int value = values[0];
    	
    	for(int i=0; i<values.length; i++){
    		if(values[i] >= value){
    			value = values[i];
    		}    		
    	}
    	
    	return value;   	
	}
	
	/**
	 * Renders every label once, lays them out in rows on a single ARGB_8888 bitmap and records the
	 * offsets used to cut them out later.
	 */
	void buildHudBitmap() {			
		    	
    	// Both sizes scale with the scene width, for example 720 px gives 39 and 32.
    	int smallFontSize =(int)(.055f*parent.screenWidth);
    	int bigFontSize =(int)(.045f*parent.screenWidth);
    	// With scaledWidth1280 at 1280 this is 4; fontSize3 doubles bigFontSize, so 32 becomes 64.
    	int fontSize1 = (int) (.003125f*scaledWidth1280);
    	int fontSize3 = (int) (bigFontSize*2.0);
    	
    	Bitmap heading1 =activity.textToBitmapAtBaseline(activity.getString(R.string.gamePanelScoreHeadingText), bigFontSize,android.graphics.Color.WHITE, fontSize1, false);
    	
    	Bitmap heading2 =activity.textToBitmapAtBaseline(activity.getString(R.string.gamePanelLevelHeadingText), bigFontSize,android.graphics.Color.WHITE, fontSize1, false);
    	
    	Bitmap zero = activity.textToBitmapAtBaseline("0", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);		
		Bitmap one = activity.textToBitmapAtBaseline("1", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap two = activity.textToBitmapAtBaseline("2", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap three = activity.textToBitmapAtBaseline("3", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap four = activity.textToBitmapAtBaseline("4", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap five = activity.textToBitmapAtBaseline("5", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap six = activity.textToBitmapAtBaseline("6", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap seven = activity.textToBitmapAtBaseline("7", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap eight = activity.textToBitmapAtBaseline("8", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);	
		Bitmap nine = activity.textToBitmapAtBaseline("9", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		Bitmap colon = activity.textToBitmapAtBaseline(":", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		
		Bitmap timerMinuteOne = activity.textToBitmapAtBaseline("3", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		Bitmap timerMinuteTwo = activity.textToBitmapAtBaseline("4", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		Bitmap timerSecond = activity.textToBitmapAtBaseline("5", smallFontSize,android.graphics.Color.WHITE, fontSize1, false);

		Bitmap gameOver =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverText), fontSize3,android.graphics.Color.WHITE, fontSize1, false);
		
		Bitmap gameOverScore =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverScore), smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		Bitmap gameOverBest =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverBest), smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		Bitmap gameOverTime =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverTime), smallFontSize,android.graphics.Color.WHITE, fontSize1, false);
		
		Bitmap blocksRemainingLabel = activity.textToBitmap(activity.getString(R.string.blocksRemaining), bigFontSize,android.graphics.Color.WHITE, fontSize1);
		Bitmap timLabel = activity.textToBitmapAtBaseline(activity.getString(R.string.time), bigFontSize,android.graphics.Color.WHITE, fontSize1, false);
		
		Bitmap rushtFailedMessage = activity.textToBitmap(activity.getString(R.string.RushFailedMessage), smallFontSize,android.graphics.Color.WHITE, fontSize1);
    	
		this.scoreWidth = gameOverScore.getWidth();
		this.bestWidth = gameOverBest.getWidth();
		this.timeWidth = gameOverTime.getWidth();
		
		this.scoreHeight = gameOverScore.getHeight();
		this.bestHeight = gameOverBest.getHeight();
		this.timeHeight = gameOverTime.getHeight();
		
		// The colon counts too, so all eleven glyphs fit one fixed-width cell.
		maxDigitWidth = maxOf(zero.getWidth(), one.getWidth(), two.getWidth(), three.getWidth(), four.getWidth(), five.getWidth(), six.getWidth(), seven.getWidth(), eight.getWidth(), nine.getWidth(), colon.getWidth());
		int maxDigitHeight = maxOf(zero.getHeight(), one.getHeight(), two.getHeight(), three.getHeight(), four.getHeight(), five.getHeight(), six.getHeight(), seven.getHeight(), eight.getHeight(), nine.getHeight(), colon.getHeight());
		
		// digits are bottom-aligned and horizontally centred in cells of maxDigitWidth
		int zeroOffsetY = ( maxDigitHeight - (zero.getHeight()) );
		int oneOffsetY = ( maxDigitHeight - (one.getHeight()) );
		int twoOffsetY = ( maxDigitHeight - (two.getHeight()) );
		int threeOffsetY = ( maxDigitHeight - (three.getHeight()) );
		int fourOffsetY = ( maxDigitHeight - (four.getHeight()) );
		int fiveOffsetY = ( maxDigitHeight - (five.getHeight()) );
		int sixOffsetY = ( maxDigitHeight - (six.getHeight()) );
		int sevenOffsetY = ( maxDigitHeight - (seven.getHeight()) );
		int eightOffsetY = ( maxDigitHeight - (eight.getHeight()) );
		int nineOffsetY = ( maxDigitHeight - (nine.getHeight()) );
		int colonOffsetY = ( maxDigitHeight - (colon.getHeight()) );
		
		// For example, with maxDigitWidth 30, maxDigitHeight 50 and a glyph 24x46, the glyph is
		// drawn 3 px in and 4 px down inside its cell.
		int zeroOffsetX = (maxDigitWidth - zero.getWidth())/2;
		int oneOffsetX = (maxDigitWidth - one.getWidth())/2;
		int twoOffsetX = (maxDigitWidth - two.getWidth())/2;
		int threeOffsetX = (maxDigitWidth - three.getWidth())/2;
		int fourOffsetX = (maxDigitWidth - four.getWidth())/2;
		int fiveOffsetX = (maxDigitWidth - five.getWidth())/2;
		int sixOffsetX = (maxDigitWidth - six.getWidth())/2;
		int sevenOffsetX = (maxDigitWidth - seven.getWidth())/2;
		int eightOffsetX = (maxDigitWidth - eight.getWidth())/2;
		int nineOffsetX = (maxDigitWidth - nine.getWidth())/2;
		int colonOffsetX = (maxDigitWidth - colon.getWidth())/2;

		this.headingHeight = heading1.getHeight();
		this.headingWidth = heading1.getWidth();
		
		this.levelHeight = heading2.getHeight();
		this.levelWidth = heading2.getWidth();
		
		// heading2 is drawn at x = heading1's width, so headingX doubles as the level heading's x.
		this.headingX = this.headingWidth;
		
		// Digit k sits at k * maxDigitWidth: this is the x of "1", and colonX lands on cell 10.
		// With width 30 the colon starts at 300.
		this.gridRowStartX = maxDigitWidth;
    	this.columnX2 = maxDigitWidth + maxDigitWidth;
    	this.columnX3 = this.columnX2 + maxDigitWidth;
    	this.columnX4 = this.columnX3 + maxDigitWidth;
    	this.columnX5 = this.columnX4 + maxDigitWidth;
    	this.columnX6 = this.columnX5 + maxDigitWidth;
    	this.columnX7 = this.columnX6 + maxDigitWidth;
    	this.columnX8 = this.columnX7 + maxDigitWidth;
    	this.columnX9 = this.columnX8 + maxDigitWidth;
    	this.colonX = this.columnX9 + maxDigitWidth;
    	
    	// Every glyph reports the full cell width, so the digit strip stays monospaced whatever
    	// the font does.
    	digitWidth0 = maxDigitWidth;
    	digitWidth1 = maxDigitWidth;
    	digitWidth2 = maxDigitWidth;
    	digitWidth3 = maxDigitWidth;
    	digitWidth4 = maxDigitWidth;
    	digitWidth5 = maxDigitWidth;
    	digitWidth6 = maxDigitWidth;
    	digitWidth7 = maxDigitWidth;
    	digitWidth8 = maxDigitWidth;
    	digitWidth9 = maxDigitWidth;
    	colonWidth = maxDigitWidth;
		
		this.blocksWidth = blocksRemainingLabel.getWidth();
		this.timeLabelWidth = timLabel.getWidth();
		
		// The top row runs heading1, heading2, blocks label, time label left to right, each
		// starting where the previous one ends.
		this.blocksLabelX = this.headingX + this.levelWidth;
		this.timeLabelWidthValue = this.blocksLabelX + this.blocksWidth;
		
		this.blocksHeight = blocksRemainingLabel.getHeight();
		this.timeLabelHeight = timLabel.getHeight();
		
		maxOf(levelHeight, headingHeight, blocksHeight, timeLabelHeight);
		
		// The end-of-game labels follow the eleven cells: with width 30, scoreX is 330, then time,
		// then best.
		this.scoreX = this.colonX + maxDigitWidth;
		this.timeX = this.scoreX + gameOverScore.getWidth();
		this.bestX = this.timeX + gameOverTime.getWidth();
		
		// The tallest top-row label sets where the digit row begins.
		int maxBlocksTextHeight = maxOf(heading1.getHeight(), heading2.getHeight(), blocksRemainingLabel.getHeight(), timLabel.getHeight());
		
		this.firstRowHeight = maxBlocksTextHeight;
		
		this.rowHeightA = maxBlocksTextHeight;
		this.rowHeightB = maxBlocksTextHeight;
		this.rowHeightC = maxBlocksTextHeight;
		
		this.maxRowHeight =  maxOf(zero.getHeight(), one.getHeight(), two.getHeight(), three.getHeight(), four.getHeight(), five.getHeight(), six.getHeight(), seven.getHeight(), eight.getHeight(), nine.getHeight(), colon.getHeight(), gameOverScore.getHeight(), gameOverTime.getHeight(), gameOverBest.getHeight());	
		
		int maxHeadingHeight = maxOf(heading1.getHeight(), heading2.getHeight());
		
		this.panelLabelHeight = maxOf(timerMinuteOne.getHeight(), timerMinuteTwo.getHeight(), timerSecond.getHeight(), rushtFailedMessage.getHeight());
		
		panelLabelWidthSum = timerMinuteOne.getWidth() + timerMinuteTwo.getWidth() + timerSecond.getWidth();
		
		// The timer row starts below the heading height plus the tallest glyph or end-of-game
		// label.
		this.panelLabelY = maxHeadingHeight+this.maxRowHeight;
		
		// The game-over text comes last, under the timer row.
		this.footerY = this.maxRowHeight + maxHeadingHeight + this.panelLabelHeight;
	
		this.gameOverWidth = gameOver.getWidth();
		this.gameOverHeight = gameOver.getHeight();
		
		this.panelLabelWidth1 = timerMinuteOne.getWidth();
		this.panelLabelWidth2 = timerMinuteTwo.getWidth();
		this.panelLabelWidth3 = timerSecond.getWidth();
		
		this.panelLabelX1 = this.panelLabelWidth1;
		this.panelLabelX2 = this.panelLabelX1 + this.panelLabelWidth2;
		
		this.messageWidth = rushtFailedMessage.getWidth();
		this.messageHeight = rushtFailedMessage.getHeight();
		
		// The message shares the timer row and starts after the three timer glyphs.
		this.messageX = this.panelLabelWidth1 + this.panelLabelWidth2 + this.panelLabelWidth3;
		this.messageY = this.panelLabelY;
		
		// The height stacks heading, digit/label row, timer row and game-over text.
		int scoreRowHeightSum = maxHeadingHeight + this.maxRowHeight + this.panelLabelHeight + gameOver.getHeight() + this.footerRowHeight + indexSpacing;
		
		// Eleven cells: digits 0 to 9 plus the colon.
		int scoreRowIndexSum = maxDigitWidth*11;
		
		int scoreRowWidthSum = scoreRowIndexSum + (gameOverScore.getWidth() + gameOverTime.getWidth() + gameOverBest.getWidth());
		
		int hudWidth = maxOf(this.timeLabelWidthValue + this.timeLabelWidth, scoreRowWidthSum, this.messageX + this.messageWidth, gameOver.getWidth(), this.bitmapBuildWidth, this.bitmapBuildHeight);
        
        // Bitmap.createBitmap throws IllegalArgumentException if either size is zero or negative.
        hudBitmap = Bitmap.createBitmap(hudWidth,scoreRowHeightSum, Bitmap.Config.ARGB_8888);
        
        Canvas c = new Canvas(hudBitmap);
        
        // Draw the text
        c.drawBitmap(heading1, 0, 0, null);
        c.drawBitmap(heading2, heading1.getWidth(), 0, null);
        
        c.drawBitmap(blocksRemainingLabel, this.blocksLabelX, 0, null);
        c.drawBitmap(timLabel, this.timeLabelWidthValue, 0, null);
        
        // These x positions must match the column fields above, since readers of those fields
        // expect digit k at k * maxDigitWidth.
        c.drawBitmap(zero, zeroOffsetX, firstRowHeight+zeroOffsetY, null);
        c.drawBitmap(one, maxDigitWidth+oneOffsetX, firstRowHeight+oneOffsetY, null);
        c.drawBitmap(two,(maxDigitWidth*2) + twoOffsetX,firstRowHeight+ twoOffsetY, null);
        c.drawBitmap(three,(maxDigitWidth*3) + threeOffsetX,firstRowHeight+ threeOffsetY, null);
        c.drawBitmap(four,(maxDigitWidth*4) + fourOffsetX,firstRowHeight+ fourOffsetY, null);
        c.drawBitmap(five,(maxDigitWidth*5) + fiveOffsetX,firstRowHeight+ fiveOffsetY, null);
        c.drawBitmap(six,(maxDigitWidth*6) + sixOffsetX, firstRowHeight+sixOffsetY, null);
        c.drawBitmap(seven,(maxDigitWidth*7) + sevenOffsetX, firstRowHeight+sevenOffsetY, null);
        c.drawBitmap(eight,(maxDigitWidth*8) + eightOffsetX,firstRowHeight+ eightOffsetY, null);
        c.drawBitmap(nine,(maxDigitWidth*9) + nineOffsetX, firstRowHeight+nineOffsetY, null);
        c.drawBitmap(colon,(maxDigitWidth*10) + colonOffsetX,firstRowHeight+ colonOffsetY, null);
        
        c.drawBitmap(timerMinuteOne,0, this.panelLabelY, null);
        c.drawBitmap(timerMinuteTwo,this.panelLabelX1, this.panelLabelY, null);
        c.drawBitmap(timerSecond,this.panelLabelX2,this.panelLabelY, null);
        
        c.drawBitmap(gameOver, 0, footerY, null);
        // The end-of-game labels share the digit row's top, y = firstRowHeight.
        c.drawBitmap(gameOverScore, scoreX, firstRowHeight, null);
        c.drawBitmap(gameOverTime, timeX, firstRowHeight, null);
        c.drawBitmap(gameOverBest, bestX, firstRowHeight, null);
        
        c.drawBitmap(rushtFailedMessage, this.messageX, this.messageY, null);     
       
        // Kept so the normalize and scale methods can convert between pixels and 0..1 texture
        // coordinates; they are zero until this method has run.
        bitmapWidth = hudBitmap.getWidth();
        bitmapHeight = hudBitmap.getHeight();  
        
        // Sources are recycled only after every drawBitmap into the canvas; drawing a recycled
        // bitmap throws.
        heading1.recycle();
        heading2.recycle();
        zero.recycle();
        one.recycle();
        two.recycle();
        three.recycle();
        four.recycle();
        five.recycle();
        six.recycle();
        seven.recycle();
        eight.recycle();
        nine.recycle();
        timerMinuteOne.recycle();
        timerMinuteTwo.recycle();
        timerSecond.recycle();
        gameOver.recycle();
        rushtFailedMessage.recycle();
        colon.recycle();
        gameOverScore.recycle();
        gameOverBest.recycle();
        gameOverTime.recycle();
        blocksRemainingLabel.recycle();
        timLabel.recycle();
	}
	
	/**
	 * Turns a stored normalized x back into atlas pixels.
	 */
	float scaleX(int c) {
		return frameWidths[c]*bitmapWidth; } 
	
	/**
	 * For example, x = 60 on a 600 px atlas gives 0.1. Before buildHudBitmap the divisor is 0, and
	 * float division then yields Infinity or NaN rather than throwing.
	 */
	float normalizeX5(int x){ return (float) x / (float) bitmapWidth; }
	float normalizeY4(int y){ return (float) y / (float) bitmapHeight; }

	/**
	 * sampleIndices[i] holds an index into the size arrays as a float and is truncated. For example,
	 * frameWidths 0.25 on an 800 px atlas gives drawWidths 200.
	 */
	void updateVertexPositions(int i) {		
		drawWidths[i] = (int) (frameWidths[(int) sampleIndices[i]]*bitmapWidth);  
		drawHeights[i] = (int) (frameHeights[(int) sampleIndices[i]]*bitmapHeight); 
	}

/**
 * Uploads the atlas, so buildHudBitmap must run first or hudBitmap is still null.
 */
public void draw(GLSurfaceView unused) {
		loadTexture(unused, hudBitmap);		
	}
}
