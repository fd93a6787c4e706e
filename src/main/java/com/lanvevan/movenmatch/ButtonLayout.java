package com.lanvevan.movenmatch;

import java.util.Arrays;

public class ButtonLayout extends AnimatedLayout {
	/* Lays out four menu items and tests touches against the three round ones. */
	
	float marginRatio = .1f;
	float sizeRatio = .435f;	
    GameScene gameContext;   
    
	public ButtonLayout(GameScene context) {
		super(4, 4, context);
		this.gameContext = context;
		spriteCount = 4;
		leftEdges = new float[4];
		topEdges = new float[4];
		frameWidths = new float[4];
		frameHeights = new float[4];
		sampleIndices = new float[4];
		this.layoutItems();
	}
	
    /**
     * Helpers giving the center and radius of the touchable items.
     */
    public int getItem2CenterX() {
        return xs[2] + drawWidths[2] / 2;
    }

    public int getItem2CenterY() {
        return ys[2] + drawHeights[2] / 2;
    }

    public int getItem2Radius() {
        return drawWidths[2] / 2;
    }

    public int getItem0CenterX() {
        return xs[0] + drawWidths[0] / 2;
    }

    public int getItem0CenterY() {
        return ys[0] + drawHeights[0] / 2;
    }

    public int getItem0Radius() {
        return drawWidths[0] / 2;
    }

    public int getItem1CenterX() {
        return xs[1] + drawWidths[1] / 2;
    }

    public int getItem1CenterY() {
        return ys[1] + drawHeights[1] / 2;
    }

    public int getItem1Radius() {
        return drawWidths[1] / 2;
    }

	/**
	 * Items 0 to 2 share one scaled size. Item 3 is drawn at its 145x102 texel size, unscaled.
	 */
	void layoutItems() {
		leftEdges[0] = toNormalizedX(861);
		topEdges[0] = toNormalizedY(554);
		frameWidths[0] = toNormalizedX(281);
		frameHeights[0] = toNormalizedY(281);
		drawWidths[0] = toScreenX(scaleByPercent(200));
		drawHeights[0] = toScreenY(scaleByPercent(200));

		leftEdges[1] = toNormalizedX(1145);
		topEdges[1] = toNormalizedY(554);
		frameWidths[1] = toNormalizedX(281);
		frameHeights[1] = toNormalizedY(281);
		drawWidths[1] = toScreenX(scaleByPercent(200));
		drawHeights[1] = toScreenY(scaleByPercent(200));
		
		leftEdges[2] = toNormalizedX(5);
		topEdges[2] = toNormalizedY(1128);
		frameWidths[2] = toNormalizedX(207);
		frameHeights[2] = toNormalizedY(207);
		drawWidths[2] = toScreenX(scaleByPercent(200));
		drawHeights[2] = toScreenY(scaleByPercent(200));

		leftEdges[3] = toNormalizedX(426);
		topEdges[3] = toNormalizedY(1133);
		frameWidths[3] = toNormalizedX(145);
		frameHeights[3] = toNormalizedY(102);
		drawWidths[3] = toScreenX(145);
		drawHeights[3] = toScreenY(102);
		
		this.sampleIndices[0] = 0;
		this.sampleIndices[1] = 1;
		this.sampleIndices[2] = 2;
		this.sampleIndices[3] = 3;
		
		maxSize[0] = drawWidths[0] + gameContext.padding/2;
		shrunkSize[0] = drawHeights[0];
		minSize[0] = drawWidths[0];
		maxSize[2] = drawWidths[2] + gameContext.padding/2;
		shrunkSize[2] = drawHeights[2];
		minSize[2] = drawWidths[2];		
		maxSize[1] = drawWidths[1] + gameContext.padding/2;
		shrunkSize[1] = drawHeights[1];
		minSize[1] = drawWidths[1];		
		maxSize[3] = drawWidths[3];
		shrunkSize[3] = drawHeights[3];
		minSize[3] = drawWidths[3];	
		xSpeed[3] = -xSpeed[3];
		ySpeed[3] = -ySpeed[3];
		
		
		// All four items start active; the touch tests then switch items 0 to 2 on and off.
		Arrays.fill(active, true);

		// Item 0 ends half a width left of viewWidth/2 and item 1 starts half a width right of it,
		// leaving a one-width gap centred there. With width 200 and viewWidth/2 = 540, item 0 spans
		// 240 to 440 and item 1 spans 640 to 840.
		xs[0] = (int) (gameContext.viewWidth/2 - drawWidths[0] * 1.5f);
		ys[0] = gameContext.viewHeight/2 - drawHeights[0]/2;		
		xs[1] = (int) (gameContext.viewWidth/2 + drawWidths[1] * 0.5f);
		ys[1] = gameContext.viewHeight/2 - drawHeights[1]/2;				
		ys[2] = (int) (gameContext.whiteBarBottomBounds.topY + gameContext.whiteBarBottomBounds.height/2) - drawHeights[2]/2;
		xs[2] = (int) (gameContext.viewWidth - drawWidths[2] * 1.5f);
		// Centres item 3 vertically between item 1's bottom and item 2's top. A bottom of 600, a
		// top of 1000 and a height of 102 give 800 − 51 = 749.
		ys[3] = ys[1] + drawHeights[1] + ((ys[2] - (ys[1] + drawHeights[1]))/2) - drawHeights[3]/2;
		xs[3] = gameContext.viewWidth/2 - drawWidths[3]/2;
		centerX[0] = xs[0] + drawWidths[0] / 2;
		centerY[0] = ys[0] + drawHeights[0] / 2;
		centerX[2] = xs[2] + drawWidths[2] / 2;
		centerY[2] = ys[2] + drawHeights[2] / 2;
		centerX[1] = xs[1] + drawWidths[1] / 2;
		centerY[1] = ys[1] + drawHeights[1] / 2;
		syncXOffset(0);
	    syncYOffset(0);
	    syncXOffset(2);
	    syncYOffset(2);
	    syncXOffset(1);
	    syncYOffset(1);
	    syncXOffset(3);
	    syncYOffset(3);
	}

	/**
	 * Simple collisions: the squared distance from the item's center is
	 * compared with its squared radius to decide whether the item was touched.
	 */
	boolean isTouchingItem1(float rawX, float rawY) {
		// The comparison is strict, so a touch exactly on the rim is a miss. Every call also sets
		// the item's active flag, so a miss turns it off.
		if (Math.pow(rawX - getItem1CenterX(), 2)
				+ Math.pow(rawY - getItem1CenterY(), 2) < Math
				.pow(getItem1Radius(), 2)) {
			setPressed(1, true);
			return true;
		} else {
			setPressed(1, false);
			return false;
		}
	}

	boolean isTouchingItem2(float rawX, float rawY) {
		// Same rule as item 1: a touch on the rim is a miss, and the result also sets item 2's
		// active flag.
		if (Math.pow(rawX - getItem2CenterX(), 2)
				+ Math.pow(rawY - getItem2CenterY(), 2) < Math
				.pow(getItem2Radius(), 2)) {
			setPressed(2, true);
			return true;
		} else {
			setPressed(2, false);
			return false;
		}
	}
	
	boolean isTouchingItem0(float rawX, float rawY) {
		// Same rule for item 0, including the change to its active flag.
		if (Math.pow(rawX - getItem0CenterX(), 2)
				+ Math.pow(rawY - getItem0CenterY(), 2) < Math
				.pow(getItem0Radius(), 2)) {
			setPressed(0, true);
			return true;
		} else {
			setPressed(0, false);
			return false;
		}
	}
	
	/**
	 * Recomputes the size and position of item 2.
	 */
	void resetItem2Layout() {		
		/**Reset (assumes that layoutItems has been called at least once)*/
		drawWidths[2] = toScreenX(scaleByPercent(200));
		drawHeights[2] = toScreenY(scaleByPercent(200));	
		// Uses the same formulas as item 2 in layoutItems, and both must change together. centerX
		// and centerY keep their earlier values.
		ys[2] = (int) (gameContext.whiteBarBottomBounds.topY + gameContext.whiteBarBottomBounds.height/2) - drawHeights[2]/2;
		xs[2] = (int) (gameContext.viewWidth - drawWidths[2] * 1.5f);

	}
}
