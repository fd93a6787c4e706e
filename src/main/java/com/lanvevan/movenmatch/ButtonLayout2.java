/*
 * Lays out eight sprites for a game screen from the GameScene's view size and white-bar bounds.
 * layoutButtons fills each sprite's source frame, draw size, size limits, visibility, position and
 * center, then syncs offsets. Buttons 0, 1 and 6 sit in a row across the vertical middle, button 2
 * sits in the bottom white bar, overlays 3 and 4 cover buttons 1 and 0, and sprite 7 sits between
 * the top white bar and the row. Touches go through circular hit tests that set pressed state.
 * setButton3Enabled, setButton4Enabled and resetButton2Layout change that state after layout.
 */
package com.lanvevan.movenmatch;

import java.util.Arrays;

public class ButtonLayout2 extends AnimatedLayout {

    float widthRatio = 0.1f;
    float sizeRatio = .435f;

    GameScene screen;

	public ButtonLayout2(GameScene screen){
		super(8,7,screen);

        this.screen = screen;
        // The arrays layoutButtons reads but this constructor does not create (drawWidths, xs, ys,
        // sizes, active, centers) must already exist once the AnimatedLayout constructor returns.
        spriteCount = 8;

        // Frame arrays hold seven entries, indices 0 to 6, while sampleIndices holds one per
        // sprite. Sprite 7 gets only draw sizes and a position, no frame rectangle. All must be
        // allocated before layoutButtons writes into them.
        leftEdges = new float[7];
        topEdges = new float[7];
        frameWidths = new float[7];
        frameHeights = new float[7];


        sampleIndices = new float[8];

		layoutButtons();
	}

    /**
     * The center comes from the current xs and draw size, not from the centerX array, so it
     * follows later changes such as resetButton2Layout. With xs[2]=780 and drawWidths[2]=200 the
     * center x is 880.
     */
    public int getButton2CenterX() {
        return  xs[2] + drawWidths[2]/2;
    }

    public int getButton2CenterY() {
        return  ys[2] + drawHeights[2]/2;
    }

    /**
     * The radius uses only the width, so the hit area is a circle even if the draw height differs.
     */
    public int getButton2Radius() {
        return drawWidths[2]/2;
    }


    public int getButton6CenterX() {
        return  xs[6] + drawWidths[6]/2;
    }

    public int getButton6CenterY() {
        return  ys[6] + drawHeights[6]/2;
    }

    public int getButton6Radius() {
        return drawWidths[6]/2;
    }

    public int getButton0CenterX() {
        return  xs[0] + drawWidths[0]/2;
    }
    public int getButton0CenterY() {
        return  ys[0] + drawHeights[0]/2;
    }
    public int getButton0Radius() {
        return drawWidths[0]/2;
    }

    public int getButton1CenterX() {
        return  xs[1] + drawWidths[1]/2;
    }
    public int getButton1CenterY() {
        return  ys[1] + drawHeights[1]/2;
    }
    public int getButton1Radius() {
        return drawWidths[1]/2;
    }


	/**
	 * Order matters: draw sizes are set before the size limits and positions that read them, and
	 * the centers of buttons 0 and 1 are computed before overlays 4 and 3 are placed on them.
	 */
	void layoutButtons() {


        // Frame rectangles go through toNormalizedX/Y, while draw sizes go through scaleByPercent
        // and then toScreenX/Y.
        leftEdges[0] = toNormalizedX(861);
        topEdges[0] = toNormalizedY(841);
        frameWidths[0] = toNormalizedX(281);
        frameHeights[0] = toNormalizedY(281);
        drawWidths[0] = toScreenX(scaleByPercent(200));
        drawHeights[0] = toScreenY(scaleByPercent(200));


        leftEdges[1] = toNormalizedX(1145);
        topEdges[1] = toNormalizedY(841);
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

        leftEdges[3] = toNormalizedX(228);
        topEdges[3] = toNormalizedY(1136);
        frameWidths[3] = toNormalizedX(190);
        frameHeights[3] = toNormalizedY(190);
        drawWidths[3] = toScreenX(scaleByPercent(140));
        drawHeights[3] = toScreenY(scaleByPercent(140));


        // don't have base params set for button4
        drawWidths[4] = toScreenX(scaleByPercent(140));
        drawHeights[4] = toScreenY(scaleByPercent(140));

        leftEdges[5] = toNormalizedX(576);
        topEdges[5] = toNormalizedY(554);
        frameWidths[5] = toNormalizedX(281);
        frameHeights[5] = toNormalizedY(281);


        drawWidths[6] = toScreenX(scaleByPercent(200));
        drawHeights[6] = toScreenY(scaleByPercent(200));

        leftEdges[6] = toNormalizedX(1042);
        topEdges[6] = toNormalizedY(229);
        frameWidths[6] = toNormalizedX(123);
        frameHeights[6] = toNormalizedY(124);

        drawWidths[7] = toScreenX(scaleByPercent(123));
        drawHeights[7] = toScreenY(scaleByPercent(124));

        // Sprites 3 and 4 share sample index 3, sprite 6 maps to 5 and sprite 7 to 6. Sprite 5 is
        // not assigned and keeps the float default 0.
        sampleIndices[0] = 0;
        sampleIndices[1] = 1;

        sampleIndices[2] = 2;
        sampleIndices[3] = 3;
        sampleIndices[4] = 3;
        sampleIndices[6] = 5;
        sampleIndices[7] = 6;


        // Buttons grow by half of the padding using integer division, e.g. a padding of 5 gives
        // +2. Button 7 gets no growth, so its max equals its min.
        maxSize[0] = this.drawWidths[0] + this.screen.padding/2;
        shrunkSize[0] = this.drawHeights[0];
        minSize[0] = this.drawWidths[0];

        maxSize[2] = this.drawWidths[2] + this.screen.padding/2;
        shrunkSize[2] = this.drawHeights[2];
        minSize[2] = this.drawWidths[2];

        maxSize[1] = this.drawWidths[1] + this.screen.padding/2;
        shrunkSize[1] = this.drawHeights[1];
        minSize[1] = this.drawWidths[1];

        maxSize[3] = this.drawWidths[3] + this.screen.padding/2;
        shrunkSize[3] = this.drawHeights[3];
        minSize[3] = this.drawWidths[3];


        maxSize[4] = this.drawWidths[4] + this.screen.padding/2;
        shrunkSize[4] = this.drawHeights[4];
        minSize[4] = this.drawWidths[4];

        maxSize[6] = this.drawWidths[6] + this.screen.padding/2;
        shrunkSize[6] = this.drawHeights[6];
        minSize[6] = this.drawWidths[6];

        maxSize[7] = this.drawWidths[7] ;
        shrunkSize[7] = this.drawHeights[7];
        minSize[7] = this.drawWidths[7];



        // All sprites start shown except the "off" overlays 3 and 4, which stay hidden until
        // setButton3Enabled(false) or setButton4Enabled(false) is called.
        Arrays.fill(active, true);

        active[3] = false;
        active[4] = false;

        // Of these first placements for buttons 1, 0 and 6, only the y values survive. Each y
        // centers the button on the view's vertical middle.
        xs[1] =  (int)(this.screen.viewWidth / 2 - this.drawWidths[1] *1.125f);
        ys[1] =   this.screen.viewHeight/2 - this.drawHeights[1]/2;


        // Reads xs[1] before the recentering further down changes it.
        xs[0] = (int)(xs[1]  - this.drawWidths[0] *1.25f);
        ys[0] =  (this.screen.viewHeight/2 - this.drawHeights[0]/2);

        // Button 2 is centered vertically in the bottom white bar and its left edge sits 1.5
        // widths from the right. With viewWidth 1080 and width 200 it spans 780 to 980, leaving
        // half a width at the right.
        ys[2] = (int)(this.screen.whiteBarBottomBounds.topY + (this.screen.whiteBarBottomBounds.height/2)) - this.drawHeights[2]/2;
        xs[2] = (int)(this.screen.viewWidth - this.drawWidths[2] * 1.5f);

        xs[6] = (int)(xs[1] + this.drawWidths[6] * 1.25f);
        ys[6] =  this.screen.viewHeight/2 - this.drawHeights[6]/2;

        // These final assignments replace the x values set above. Button 1 is centered, button 0's
        // left edge sits two drawWidths left of center, and button 6 starts one width right of
        // center.
        xs[1] = this.screen.viewWidth/2 - this.drawWidths[1]/2;
        // With viewWidth 1080 and all three widths 200, xs[1]=440, xs[0]=140 and xs[6]=740. This
        // leaves a 100-pixel gap on each side of button 1.
        xs[0] = (int)(this.screen.viewWidth / 2 - this.drawWidths[0] * 2f);

        xs[6] = (int)(this.screen.viewWidth / 2 + this.drawWidths[6] * 1f);

        centerX[0] = xs[0] + this.drawWidths[0]/2;
        centerY[0] = ys[0]  + this.drawHeights[0]/2;

        centerX[2] = xs[2] + this.drawWidths[2]/2;
        centerY[2] = ys[2]  + this.drawHeights[2]/2;

        centerX[1] = xs[1] + this.drawWidths[1]/2;
        centerY[1] = ys[1]  + this.drawHeights[1]/2;


        centerX[6] = xs[6] + this.drawWidths[6]/2;
        centerY[6] = ys[6]  + this.drawHeights[6]/2;

        // Overlay 3 is centered on button 1 and overlay 4 on button 0. With centerX[1]=540 and
        // width 140, xs[3] is 470.
        xs[3]  = centerX[1] - (this.drawWidths[3]/2);
        ys[3] = centerY[1] - (this.drawHeights[3]/2);

        xs[4]  = (centerX[0] - (this.drawWidths[4]/2));
        ys[4] = centerY[0] - (this.drawHeights[4]/2);



        // button7 halfway between labels and button[1]

        float buttonTop = ys[1];
        float labelBottom = this.screen.whiteBarTopBounds.topY + this.screen.whiteBarTopBounds.height;
        // The caption sits midway between the top bar's bottom and button 1's top. With
        // labelBottom 200 and buttonTop 500 this gives 200 + 150 = 350, and ys[7] is 350 minus
        // half its height.
        int captionYPos = ( (int)( labelBottom + (int)((buttonTop - labelBottom))/2));

        xs[7] = this.screen.viewWidth / 2 - this.drawWidths[7]/2;
        ys[7] = captionYPos - drawHeights[7]/2;

        // These centers can only be computed now, after xs and ys for 3 and 4 exist.
        centerX[3] = xs[3] + this.drawWidths[3]/2;
        centerY[3] = ys[3]  + this.drawHeights[3]/2;

        centerX[4] = xs[4] + this.drawWidths[4]/2;
        centerY[4] = ys[4]  + this.drawHeights[4]/2;

        // Offsets are synced for every sprite except 5 and 7.
        syncXOffset(0);
        syncYOffset(0);

        syncXOffset(2);
        syncYOffset(2);

        syncXOffset(1);
        syncYOffset(1);

        syncXOffset(3);
        syncYOffset(3);


        syncXOffset(4);
        syncYOffset(4);

        syncXOffset(6);
        syncYOffset(6);

	}


    /**
     * A point counts only when strictly inside the circle. With center (100,100) and radius 50,
     * the point (130,130) gives 900+900=1800 < 2500 and hits. A miss clears the pressed flag, so
     * each call overwrites the earlier state.
     */
    boolean hitTestButton2(float x, float y) {

        float x2 = getButton2CenterX();
        float y2 = getButton2CenterY();

        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow(getButton2Radius(),2) )  {
            setPressed(2, true);
            return true;
        }
        else {
            setPressed(2, false);
            return false;
        }

    }

    boolean hitTestButton6(float x, float y) {

        float x2 = getButton6CenterX();
        float y2 = getButton6CenterY();

        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow(getButton6Radius(),2) )  {
            setPressed(6, true);
            return true;
        }
        else {
            setPressed(6, false);
            return false;
        }
    }

    /**
     * A touch on button 0 also presses overlay 4, so both sprites animate together. The circle
     * comes from button 0 alone.
     */
    boolean hitTestButtons0And4(float x, float y) {

        float x2 = getButton0CenterX();
        float y2 = getButton0CenterY();

        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow(getButton0Radius(),2) )  {
            setPressed(0, true);
            setPressed(4, true);

            return true;
        }
        else {
            setPressed(0, false);
            setPressed(4, false);

            return false;
        }

    }

    /**
     * A touch on button 1 also presses overlay 3 on top of it, using button 1's circle.
     */
    boolean hitTestButtons1And3(float x, float y) {

        float x2 = getButton1CenterX();
        float y2 = getButton1CenterY();

        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow(getButton1Radius(),2) )  {
            setPressed(1, true);
            setPressed(3, true);

            return true;
        }
        else {
            setPressed(1, false);
            setPressed(3, false);

            return false;
        }

    }

    /**
     * Restores button 2's size from layoutButtons and repeats its position formula.
     */
    void resetButton2Layout() {
        // The hit-test getters read these values directly and follow the reset. centerX[2], the
        // size limits and the offsets keep what layoutButtons set.
        drawWidths[2] = toScreenX(scaleByPercent(200));
        drawHeights[2] = toScreenY(scaleByPercent(200));
        ys[2] = (int)(this.screen.whiteBarBottomBounds.topY + (this.screen.whiteBarBottomBounds.height/2)) - this.drawHeights[2]/2;
        xs[2] = (int)(this.screen.viewWidth - this.drawWidths[2] * 1.5f);

    }

    /**
     * The flag is inverted: enabling button 4 hides its overlay, and disabling it shows the
     * overlay.
     */
    void setButton4Enabled(boolean enabled) {
        if(enabled) {
            active[4] = false;
        }
        else {
            active[4] = true;
        }
    }

    /**
     * The same inversion applies to button 3: enabled hides sprite 3, disabled shows it.
     */
    void setButton3Enabled(boolean enabled) {
        if(enabled) {
            active[3] = false;
        }
        else {
            active[3] = true;
        }

    }


}
