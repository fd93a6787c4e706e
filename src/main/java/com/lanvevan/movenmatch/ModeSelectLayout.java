package com.lanvevan.movenmatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;

/**
 * Layout manager for the mode select screen.
 * Animates the selection menu items into position, displays the classic/rush/arcade buttons,
 * hit tests against menu items to check for presses, and draws text labels with drop shadows.
 */
public class ModeSelectLayout extends AnimatedLayout {

	GameScene owner;

	private int designWidth = 837;
	private int designHeight = 600;

	private int buttonCenterY0;
	private int buttonCenterY1;
	private int buttonCenterY2;

	private int buttonBaseWidth = 837;
	private int buttonBaseHeight = 200;

	private MainActivity activity;

	/**
	 * Creates the menu layout for the mode select screen.
	 * Sets up the starting values of the three button menu items.
	 * @param g parent scene
	 */
	public ModeSelectLayout(GameScene g) {
		super(3,3,g);

		this.owner = g;
		activity = owner.gameModel.activity;
		spriteCount = 2;
		// initLayout reads owner fields, so it must run after owner is assigned above.
		initLayout();

		// animation range and speed of each item
		xRange[0] = 0.1f;
		yRange[0] = 0.3f;
		
		// Each speed is kept as the reciprocal of its range: 0.1 gives 10 and 0.3 gives about
		// 3.33. Change both together.
		xSpeed[0] = 1f / xRange[0];
		ySpeed[0] = 1f / yRange[0];
		
		xRange[1] = 0.1f;
		yRange[1] = 0.3f;
		
		xSpeed[1] = 1f / xRange[1];
		ySpeed[1] = 1f / yRange[1];	

		xRange[2] = 0.1f;
		yRange[2] = 0.3f;
		
		xSpeed[2] = 1f / xRange[2];
		ySpeed[2] = 1f / yRange[2];	
	}

	/**
	 * Converts x coordinate from design to button bitmap coordinates
	 * @param x X coordinate in design units
	 * @return X coordinate in bitmap pixels
	 */	
	int toBitmapX(int x) {
		// Float division keeps small coordinates from truncating to zero. With an 837-unit design
		// and a 1674-pixel bitmap, x = 10 maps to 20.
		return (int)(owner.getButtonBitmap().getWidth() * ((float)x / this.designWidth));
	}

	/**
	 * Converts y coordinate from design to button bitmap coordinates
	 * @param y Y coordinate in design units
	 * @return Y coordinate in bitmap pixels
	 */	
	int toBitmapY(int y) {
		// Same scaling as toBitmapX. With a 600-unit design and a 1200-pixel bitmap, y = 11 maps
		// to 22.
		return (int)(owner.getButtonBitmap().getHeight() * ((float)y / this.designHeight));
	}

	/**
	 * Sets up the UV point coordinates, the active button sizes, the attributes for the
	 * bouncing animation effect, and the button centers
	 */
	void initLayout() {
			// item 0 texture region, left/top origin
			leftEdges[0]=0f;
			topEdges[0]=0f;

			// item 0 texture region, width/height
			frameWidths[0]=1.0f;
			// The texture holds three full-width horizontal bands, each a third tall. Item n's
			// band starts at n/3.
			frameHeights[0]=0.33333334f;

			// item 1 texture region, left/top origin
			leftEdges[1]=0f;
			topEdges[1]=0.333333334f;

			// item 1 texture region, width/height
			frameWidths[1]=1.0f;
			frameHeights[1]=0.33333334f;
			
			// item 2 texture region, left/top origin
			leftEdges[2]=0f;
			topEdges[2]=0.66666667f;

			// item 2 texture region, width/height
			frameWidths[2]=1.0f;
			frameHeights[2]=0.33333334f;
			
			// All three buttons scale from the same 837 by 200 base, so they are always the same
			// size.
			drawWidths[0] = toScreenX(this.scaleByPercent(buttonBaseWidth));
			drawHeights[0] = toScreenY(this.scaleByPercent(buttonBaseHeight));
			drawWidths[1] = toScreenX(this.scaleByPercent(buttonBaseWidth));
			drawHeights[1] = toScreenY(this.scaleByPercent(buttonBaseHeight));
			drawWidths[2] = toScreenX(this.scaleByPercent(buttonBaseWidth));
			drawHeights[2] = toScreenY(this.scaleByPercent(buttonBaseHeight));
			
			sampleIndices[0] = 0;
			sampleIndices[1] = 1;
			sampleIndices[2] = 2;
			
			// set bouncing animation variables, coordinates and size
			maxSize[0] = drawWidths[0] + owner.padding / 2;
			shrunkSize[0] = drawHeights[0];
			minSize[0] = drawWidths[0];

			maxSize[1] = drawWidths[1] + owner.padding / 2;
			shrunkSize[1] = drawHeights[1];
			minSize[1] = drawWidths[1];
			
			maxSize[2] = drawWidths[2] + owner.padding / 2;
			shrunkSize[2] = drawHeights[2];
			minSize[2] = drawWidths[2];

			xs[0] = owner.viewWidth / 2 - drawWidths[0]/2;
			// With a button height of 150, item 0's top is 100 above the middle, item 1's is 100
			// below and item 2's is 187 below.
			ys[0] = (int)((owner.viewHeight / 2) - drawHeights[1] / 1.5);
			xs[1] = owner.viewWidth / 2 + drawWidths[1]/2;
			ys[1] = owner.viewHeight / 2;
			ys[1] = (int)((owner.viewHeight / 2) + drawHeights[1] / 1.5);
			xs[2] = owner.viewWidth / 2 - drawWidths[2] / 2;
			ys[2] = (int)((owner.viewHeight / 2) + drawHeights[2] * 1.25);
			// This places item 2 one full width left of x = 0, entirely off screen.
			xs[2] = -1 * drawWidths[2];
			
			// The centres are computed from the final ys values and become the animation
			// destinations, so they must follow the position assignments.
			this.buttonCenterY0 = ys[0] + drawHeights[0] / 2;
			this.buttonCenterY1 = ys[1] + drawHeights[1] / 2;
			this.buttonCenterY2 = ys[2] + drawHeights[2] / 2;
			
			// set destination coordinates
			centerX[0] = owner.viewWidth / 2;
			centerY[0] = buttonCenterY0;
			centerX[1] = owner.viewWidth / 2;
			centerY[1] = buttonCenterY1;
			centerX[2] = owner.viewWidth / 2;
			centerY[2] = buttonCenterY2;
			
	        syncXOffset(0);
	        syncYOffset(0);
	        syncXOffset(1);
	        syncYOffset(1);
	        syncXOffset(2);
	        syncYOffset(2);

			// The aspect matches the 837 by 200 button base: 837 / 200 = 4.185.
			this.aspect[0] = 4.185f;
			this.aspect[1] = 4.185f;
			this.aspect[2] = 4.185f;
	}

	/**
	 * Used to detect taps on the top button.
	 * Marks the item active if a tap was detected.
	 * @param x x coordinate in screen coordinates
	 * @param y y coordinate in screen coordinates
	 * @return if tap occurred on the top button
	 */
	boolean hitTestButton0(float x, float y) {

		// The bounds are inclusive. A miss clears the highlight, so dragging off a button
		// un-highlights it.
		if(x >= xs[0] && x <= (xs[0] + drawWidths[0])) {
			if(y >= ys[0] && y <= (ys[0] + drawHeights[0])) {
				setPressed(0,true);
				return true;
			}
		}

		setPressed(0,false);

		return false;
	}

	/**
	 * Used to detect taps on the bottom button.
	 * Marks the item active if a tap was detected.
	 * @param x x coordinate in screen coordinates
	 * @param y y coordinate in screen coordinates
	 * @return if tap occurred on the bottom button
	 */
	boolean hitTestButton2(float x, float y) {

		if(x >= xs[2] && x <= (xs[2] + drawWidths[2])) {
			if(y >= ys[2] && y <= (ys[2] + drawHeights[2])) {
				setPressed(2,true);
				return true;
			}
		}

		setPressed(2,false);

		return false;
	}
	
	/**
	 * Used to detect taps on the middle button.
	 * Marks the item active if a tap was detected.
	 * @param x x coordinate in screen coordinates
	 * @param y y coordinate in screen coordinates
	 * @return if tap occurred on the middle button
	 */
	boolean hitTestButton1(float x, float y) {

		if(x >= xs[1] && x <= (xs[1] + drawWidths[1])) {
			if(y >= ys[1] && y <= (ys[1] + drawHeights[1])) {
				setPressed(1,true);
				return true;
			}
		}

		setPressed(1,false);
		
		return false;
	}

	/**
	 * Recomputes the button sizes and positions
	 */
	void relayout() {
		// set up button layout size
		drawWidths[0] = toScreenX(scaleByPercent(buttonBaseWidth));
		drawHeights[0] = toScreenY(scaleByPercent(buttonBaseHeight));

		ys[0] = (int)((owner.viewHeight / 2) - drawHeights[0] * 1.25);
		ys[0] = (int)((owner.viewHeight / 2) - drawHeights[0] / 1.5);
		xs[0] = owner.viewWidth / 2 - drawWidths[0] / 2;

		drawWidths[1] = toScreenX(scaleByPercent(buttonBaseWidth));
		drawHeights[1] = toScreenY(scaleByPercent(buttonBaseHeight));
		
		ys[1] = owner.viewHeight / 2;
		ys[1] = (int)((owner.viewHeight / 2) + drawHeights[1] / 1.5);
		xs[1] = owner.viewWidth / 2 - drawWidths[1] / 2;
		
		drawWidths[2] = toScreenX(scaleByPercent(buttonBaseWidth));
		drawHeights[2] = toScreenY(scaleByPercent(buttonBaseHeight));

		ys[2] = (int)((owner.viewHeight / 2) + drawHeights[2] * 1.25);
		xs[2] = owner.viewWidth / 2 - drawWidths[2] / 2;
		xs[2] = -1 * drawWidths[2];
	}
	
	/**
	 * Triggers a draw from the layout to the game screen
	 * @param g drawing surface
	 */
	void drawTo(GLSurfaceView g) {
		// drawLabels paints into this same menu bitmap, so labels appear here only after it has
		// run.
		loadTexture(g, owner.getButtonBitmap());	
	}

	/**
	 * Draws text labels for the mode select menu items
	 */
	void drawLabels() {

		// The font is 10% of the bitmap width, so an 800-pixel bitmap gives size 80.
		int buttonFontSize = (int)(owner.getButtonBitmap().getWidth() * 0.10f);
		
		// The shadow sits 10 design units right of the text. The text is raised 11 units and the
		// shadow lowered 2, so the shadow ends up 13 units below the text.
		int textShadowOffset = this.toBitmapX(10);
		int textOffset = this.toBitmapY(11);
		int textShadowOffsetY = this.toBitmapY(2);
		
		// Each label is rendered twice: black for the shadow and white for the text.
		Bitmap labelBitmap0 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.ClassicButtonText), buttonFontSize, Color.BLACK, 0, false);
		Bitmap labelBitmap1 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.ClassicButtonText), buttonFontSize, Color.WHITE, 0, false);

		Bitmap labelBitmap2 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.RushButtonText), buttonFontSize, Color.BLACK, 0, false);
		Bitmap labelBitmap3 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.RushButtonText), buttonFontSize, Color.WHITE, 0, false);
		
		Bitmap labelBitmap4 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.arcadeButtonText), buttonFontSize, Color.BLACK, 0, false);
		Bitmap labelBitmap5 = this.activity.textToBitmapAtBaseline(activity.getString(R.string.arcadeButtonText), buttonFontSize, Color.WHITE, 0, false);
		
		// This draws permanently into the menu bitmap. Calling it again paints over the existing
		// labels.
		Canvas c = new Canvas(owner.getButtonBitmap());
		
		Matrix textDrawMatrix = new Matrix();
		// Labels are centred at 1/6, 3/6 and 5/6 of the bitmap height, the middles of the three
		// texture bands. A 600-pixel-high bitmap gives 100, 300 and 500.
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap1.getWidth() / 2 + textShadowOffset, 
									(owner.getButtonBitmap().getHeight() / 6) - (labelBitmap1.getHeight() / 2) + textShadowOffsetY);
		// The shadow is drawn first so the white text lands on top.
		c.drawBitmap(labelBitmap0, textDrawMatrix, null);
		
		// postTranslate accumulates, so the matrix must be reset before each label.
		textDrawMatrix.reset();
		
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap1.getWidth() / 2, 
				(owner.getButtonBitmap().getHeight() / 6) - (labelBitmap1.getHeight() / 2) - textOffset);
		c.drawBitmap(labelBitmap1, textDrawMatrix, null);

		
		textDrawMatrix.reset();

		
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap3.getWidth() / 2 + textShadowOffset, 
									(owner.getButtonBitmap().getHeight() / 6 * 3) - (labelBitmap1.getHeight() / 2) + textShadowOffsetY);
		c.drawBitmap(labelBitmap2, textDrawMatrix, null);
		
		textDrawMatrix.reset();
		
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap3.getWidth() / 2, 
				(owner.getButtonBitmap().getHeight() / 6 * 3) - (labelBitmap1.getHeight() / 2) - textOffset);
		c.drawBitmap(labelBitmap3, textDrawMatrix, null);
		
		
		textDrawMatrix.reset();
		
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap5.getWidth() / 2 + textShadowOffset, 
				(owner.getButtonBitmap().getHeight() / 6 * 5) - (labelBitmap5.getHeight() / 2) + textShadowOffsetY);
		c.drawBitmap(labelBitmap4, textDrawMatrix, null);
	
		textDrawMatrix.reset();
		
		textDrawMatrix.postTranslate((owner.getButtonBitmap().getWidth() / 2) - labelBitmap5.getWidth() / 2, 
				(owner.getButtonBitmap().getHeight() / 6 * 5) - (labelBitmap5.getHeight() / 2) - textOffset);
		c.drawBitmap(labelBitmap5, textDrawMatrix, null);

		
		labelBitmap1.recycle();
		labelBitmap0.recycle();
		labelBitmap4.recycle();
	}
}
