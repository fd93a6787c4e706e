/*
 * Draws every HUD text piece into one ARGB atlas on the CPU and uploads it as a GL texture.
 * buildHudBitmap renders these pieces with the activity's text helpers: headings, the digits 0 to
 * 9 and a colon, three popup numbers, results labels, a game over title and a failure message. It
 * then works out where each piece goes, paints them with a Canvas and stores the positions and
 * sizes in fields. Most layout fields are static, so every instance shares them and the most
 * recent build sets them. draw uploads the atlas through the inherited loadTexture, and the
 * normalizing and size helpers divide by the atlas size, so buildHudBitmap must run before any of
 * them.
 */
package com.lanvevan.movenmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

class HudRenderer extends SpriteBatch {

    /**
     * Every digit and colon width is set to maxDigitWidth, so each glyph gets a same-sized cell in
     * the atlas.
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
    /**
     * columnXn is the left edge of digit n's cell, n times maxDigitWidth, and colonX is the left
     * edge of the eleventh cell.
     */
    static int columnX1;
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
    /**
     * scoreX, timeX and bestX place the three results labels after the colon cell on the digit
     * row.
     */
    static int scoreX;
    static int timeX;
    static int bestX;
    static int scoreWidth;
    static int timeWidth;
    static int bestWidth;
    static int scoreHeight;
    static int timeHeight;
    static int bestHeight;
    /**
     * The panel label fields describe the row holding popup numbers three, four and five, with the
     * failure message after them; panelLabelHeight also covers the message's height.
     */
    static int panelLabelHeight;
    private static int panelLabelWidthSum;
    static int panelLabelY;
    static int scoreY;
    static int timeY;
    static int bestY;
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
    static int timeLabelX;
    static int blocksHeight;
    static int timeLabelHeight;
    static int messageHeight;
    static int messageWidth;
    static int messageX;
    static int messageY;

    /**
     * screenWidth is the constructor argument and drives shadowRadius, while the font sizes read
     * the scene's screenWidth.
     */
    int screenWidth;
    int cellSize;

    /**
     * hudBitmap is the atlas itself; it stays alive after buildHudBitmap so draw can upload it.
     */
    private Bitmap hudBitmap;
    int headingWidth;
    int headingHeight;
    int levelX;
    int levelWidth;
    int levelHeight;
	
	MainActivity activity;
	
	/**
	 * drawWidths, drawHeights and sampleIndices get one slot per counter entry, the edge and size
	 * arrays one per size entry. cellSize is copied now, so a later change to the scene's cellSize
	 * does not reach this object.
	 */
	HudRenderer(int frameTotal, int spriteTotal, MainActivity activity, GameScene gScene, int screenWidth) {  		
		super(spriteTotal, 1, gScene);
		this.parent = gScene;
		this.activity = activity;
		this.cellSize = gScene.cellSize;
		this.screenWidth = screenWidth;
		drawWidths = new int[spriteTotal];drawHeights = new int[spriteTotal]; 
		leftEdges = new float[frameTotal]; topEdges = new float[frameTotal]; frameWidths = new float[frameTotal]; frameHeights = new float[frameTotal]; 
		sampleIndices = new float[spriteTotal];
	}
	
	/**
	 * Returns the largest value; it needs at least one argument, since values[0] is read before
	 * the loop.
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
	
	void buildHudBitmap() {			
		    	
    	// Font sizes are fractions of the scene width, truncated by the cast: 720 px gives 39 for
    	// large and 32 for small.
    	int largeFontSize =(int)(.055f*parent.screenWidth);
    	int smallFontSize =(int)(.045f*parent.screenWidth);
    	// With screenWidth at 1280 this is 4; gameOverFontSize doubles smallFontSize, so 32 becomes 64.
    	int shadowRadius = (int) (.003125f*screenWidth);
    	int gameOverFontSize = (int) (smallFontSize*2.0);
    	
    	// Headings and most labels use textToBitmapAtBaseline; blocksRemainingLabel and
    	// rushFailedMessage are rendered with textToBitmap instead.
    	Bitmap heading1 =activity.textToBitmapAtBaseline(activity.getString(R.string.gamePanelScoreHeadingText), smallFontSize,android.graphics.Color.WHITE, shadowRadius, false);
    	
    	Bitmap heading2 =activity.textToBitmapAtBaseline(activity.getString(R.string.gamePanelLevelHeadingText), smallFontSize,android.graphics.Color.WHITE, shadowRadius, false);
    	
    	Bitmap zero = activity.textToBitmapAtBaseline("0", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);		
		Bitmap one = activity.textToBitmapAtBaseline("1", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap two = activity.textToBitmapAtBaseline("2", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap three = activity.textToBitmapAtBaseline("3", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap four = activity.textToBitmapAtBaseline("4", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap five = activity.textToBitmapAtBaseline("5", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap six = activity.textToBitmapAtBaseline("6", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap seven = activity.textToBitmapAtBaseline("7", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap eight = activity.textToBitmapAtBaseline("8", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);	
		Bitmap nine = activity.textToBitmapAtBaseline("9", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		Bitmap colon = activity.textToBitmapAtBaseline(":", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		
		// The popup numbers are separate bitmaps from the digit row, so the atlas holds a second
		// copy of 3, 4 and 5 at their own positions.
		Bitmap popupThree = activity.textToBitmapAtBaseline("3", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		Bitmap popupFour = activity.textToBitmapAtBaseline("4", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		Bitmap popupFive = activity.textToBitmapAtBaseline("5", largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);

		Bitmap gameOver =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverText), gameOverFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		
		Bitmap gameOverScore =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverScore), largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		Bitmap gameOverBest =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverBest), largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		Bitmap gameOverTime =activity.textToBitmapAtBaseline(activity.getString(R.string.GameOverTime), largeFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		
		Bitmap blocksRemainingLabel = activity.textToBitmap(activity.getString(R.string.blocksRemaining), smallFontSize,android.graphics.Color.WHITE, shadowRadius);
		Bitmap timeLabel = activity.textToBitmapAtBaseline(activity.getString(R.string.time), smallFontSize,android.graphics.Color.WHITE, shadowRadius, false);
		
		Bitmap rushFailedMessage = activity.textToBitmap(activity.getString(R.string.RushFailedMessage), largeFontSize,android.graphics.Color.WHITE, shadowRadius);
    	
		this.scoreWidth = gameOverScore.getWidth();
		this.bestWidth = gameOverBest.getWidth();
		this.timeWidth = gameOverTime.getWidth();
		
		this.scoreHeight = gameOverScore.getHeight();
		this.bestHeight = gameOverBest.getHeight();
		this.timeHeight = gameOverTime.getHeight();
		
		// The widest and tallest glyph set the digit cell; for example, digits 30 to 40 px wide
		// give 40 px cells.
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
		
		// Example: a 30 px wide digit in a 40 px cell is shifted 5 px right, and a 50 px tall one
		// under a 56 px maximum is shifted 6 px down.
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
		
		// heading2 is drawn at x = heading1's width, so levelX is the level heading's x.
		this.levelX = this.headingWidth;
		
		// Cell edges step by maxDigitWidth: with 40 px cells column 1 is at 40, column 9 at 360
		// and the colon at 400.
		this.columnX1 = maxDigitWidth;
    	this.columnX2 = maxDigitWidth + maxDigitWidth;
    	this.columnX3 = this.columnX2 + maxDigitWidth;
    	this.columnX4 = this.columnX3 + maxDigitWidth;
    	this.columnX5 = this.columnX4 + maxDigitWidth;
    	this.columnX6 = this.columnX5 + maxDigitWidth;
    	this.columnX7 = this.columnX6 + maxDigitWidth;
    	this.columnX8 = this.columnX7 + maxDigitWidth;
    	this.columnX9 = this.columnX8 + maxDigitWidth;
    	this.colonX = this.columnX9 + maxDigitWidth;
    	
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
		this.timeLabelWidth = timeLabel.getWidth();
		
		// The top row runs score heading, level heading, blocks label and time label from left to
		// right, each starting where the previous one ends.
		this.blocksLabelX = this.levelX + this.levelWidth;
		this.timeLabelX = this.blocksLabelX + this.blocksWidth;
		
		this.blocksHeight = blocksRemainingLabel.getHeight();
		this.timeLabelHeight = timeLabel.getHeight();
		
		maxOf(levelHeight, headingHeight, blocksHeight, timeLabelHeight);
		
		// The results labels sit after eleven digit cells, so with 40 px cells scoreX is 440, and
		// timeX and bestX follow by label width.
		this.scoreX = this.colonX + maxDigitWidth;
		this.timeX = this.scoreX + gameOverScore.getWidth();
		this.bestX = this.timeX + gameOverTime.getWidth();
		
		// The digit row starts below the tallest top-row label; scoreY, timeY and bestY share that
		// line.
		int topRowHeight = maxOf(heading1.getHeight(), heading2.getHeight(), blocksRemainingLabel.getHeight(), timeLabel.getHeight());
		
		this.firstRowHeight = topRowHeight;
		
		this.scoreY = topRowHeight;
		this.timeY = topRowHeight;
		this.bestY = topRowHeight;
		
		// maxRowHeight covers the digits and the results labels, since both are drawn on the same
		// row.
		this.maxRowHeight =  maxOf(zero.getHeight(), one.getHeight(), two.getHeight(), three.getHeight(), four.getHeight(), five.getHeight(), six.getHeight(), seven.getHeight(), eight.getHeight(), nine.getHeight(), colon.getHeight(), gameOverScore.getHeight(), gameOverTime.getHeight(), gameOverBest.getHeight());	
		
		int maxHeadingHeight = maxOf(heading1.getHeight(), heading2.getHeight());
		
		this.panelLabelHeight = maxOf(popupThree.getHeight(), popupFour.getHeight(), popupFive.getHeight(), rushFailedMessage.getHeight());
		
		panelLabelWidthSum = popupThree.getWidth() + popupFour.getWidth() + popupFive.getWidth();
		
		// The popup row starts at the tallest heading plus the digit row height; footerY adds the
		// popup row's height to place the game over title.
		this.panelLabelY = maxHeadingHeight+this.maxRowHeight;
		
		this.footerY = this.maxRowHeight + maxHeadingHeight + this.panelLabelHeight;
	
		this.gameOverWidth = gameOver.getWidth();
		this.gameOverHeight = gameOver.getHeight();
		
		this.panelLabelWidth1 = popupThree.getWidth();
		this.panelLabelWidth2 = popupFour.getWidth();
		this.panelLabelWidth3 = popupFive.getWidth();
		
		// Popup 3 is at x 0, so panelLabelX1 equals its width and panelLabelX2 adds popup 4's
		// width; the failure message starts after all three.
		this.panelLabelX1 = this.panelLabelWidth1;
		this.panelLabelX2 = this.panelLabelX1 + this.panelLabelWidth2;
		
		this.messageWidth = rushFailedMessage.getWidth();
		this.messageHeight = rushFailedMessage.getHeight();
		
		this.messageX = this.panelLabelWidth1 + this.panelLabelWidth2 + this.panelLabelWidth3;
		this.messageY = this.panelLabelY;
		
		// Atlas height sums the row heights plus footerRowHeight and indexSpacing. The width is
		// the widest row, such as the digit row's eleven cells plus the three results labels.
		int hudHeight = maxHeadingHeight + this.maxRowHeight + this.panelLabelHeight + gameOver.getHeight() + this.footerRowHeight + indexSpacing;
		
		int scoreRowWidthSum = maxDigitWidth*11 + (gameOverScore.getWidth() + gameOverTime.getWidth() + gameOverBest.getWidth());
		
		int hudWidth = maxOf(this.timeLabelX + this.timeLabelWidth, scoreRowWidthSum, this.messageX + this.messageWidth, gameOver.getWidth(), this.bitmapBuildWidth, this.bitmapBuildHeight);
        
        // ARGB_8888 keeps the labels' alpha, and the Canvas below paints each piece at the
        // position computed above.
        hudBitmap = Bitmap.createBitmap(hudWidth,hudHeight, Bitmap.Config.ARGB_8888);
        
        Canvas c = new Canvas(hudBitmap);
        
        // Draw the text
        c.drawBitmap(heading1, 0, 0, null);
        c.drawBitmap(heading2, heading1.getWidth(), 0, null);
        
        c.drawBitmap(blocksRemainingLabel, this.blocksLabelX, 0, null);
        c.drawBitmap(timeLabel, this.timeLabelX, 0, null);
        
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
        
        c.drawBitmap(popupThree,0, this.panelLabelY, null);
        c.drawBitmap(popupFour,this.panelLabelX1, this.panelLabelY, null);
        c.drawBitmap(popupFive,this.panelLabelX2,this.panelLabelY, null);
        
        c.drawBitmap(gameOver, 0, footerY, null);
        c.drawBitmap(gameOverScore, scoreX, firstRowHeight, null);
        c.drawBitmap(gameOverTime, timeX, firstRowHeight, null);
        c.drawBitmap(gameOverBest, bestX, firstRowHeight, null);
        
        c.drawBitmap(rushFailedMessage, this.messageX, this.messageY, null);     
       
        // The cached atlas size is the divisor used by the normalizing and size helpers.
        bitmapWidth = hudBitmap.getWidth();
        bitmapHeight = hudBitmap.getHeight();  
        
        // The individual text bitmaps are needed only while painting, so each is recycled;
        // hudBitmap is kept for draw.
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
        popupThree.recycle();
        popupFour.recycle();
        popupFive.recycle();
        gameOver.recycle();
        rushFailedMessage.recycle();
        colon.recycle();
        gameOverScore.recycle();
        gameOverBest.recycle();
        gameOverTime.recycle();
        blocksRemainingLabel.recycle();
        timeLabel.recycle();
	}
	
	/**
	 * Converts a normalized frame width back to pixels; for example, 0.05 on an 800 px atlas gives
	 * 40.
	 */
	float scaleX(int c) {
		return frameWidths[c]*bitmapWidth; } 
	
	/**
	 * Converts a pixel to a texture coordinate; for example, x 440 on an 880 px atlas gives 0.5.
	 * Before buildHudBitmap the divisor is 0, and float division yields Infinity or NaN.
	 */
	float toNormalizedX(int x){ return (float) x / bitmapWidth; }
	float toNormalizedY(int y){ return (float) y / bitmapHeight; }

	/**
	 * sampleIndices[i] holds an index into the size arrays as a float and is truncated. For example,
	 * frameWidths 0.25 on an 800 px atlas gives drawWidths 200.
	 */
	void updateSize(int i) {		
		drawWidths[i] = (int) (frameWidths[(int) sampleIndices[i]]*bitmapWidth);  
		drawHeights[i] = (int) (frameHeights[(int) sampleIndices[i]]*bitmapHeight); 
	}

/**
 * Uploads hudBitmap through the inherited loadTexture; hudBitmap is null until buildHudBitmap
 * runs.
 */
public void draw(GLSurfaceView view) {
		loadTexture(view, hudBitmap);		
	}
}
