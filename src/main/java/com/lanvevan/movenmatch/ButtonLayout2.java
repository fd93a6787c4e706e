package com.lanvevan.movenmatch;

import java.util.Arrays;

public class ButtonLayout2 extends AnimatedLayout {

    float widthRatio = 0.1f;
    float sizeRatio = .435f;

    GameContext screen;

	public ButtonLayout2(GameContext screen){
		// The base arrays hold 7 entries, so only buttons 0 to 6 can have base values. Button 7
		// has none.
		super(8,7,screen);

        this.screen = screen;
        buttonCount = 8;

        baseX = new float[7];
        baseY = new float[7];
        baseWidth = new float[7];
        baseHeight = new float[7];


        orders = new float[8];

		layoutButtons();
	}

    public int getButton2CenterX() {
        return  xPositions[2] + heights[2]/2;
    }

    public int getButton2CenterY() {
        return  yPositions[2] + heights[2]/2;
    }

    public int getButton2Radius() {
        return widths[2]/2;
    }


    public int getButton6CenterX() {
        return  xPositions[6] + heights[6]/2;
    }

    public int getButton6CenterY() {
        return  yPositions[6] + heights[6]/2;
    }

    public int getButton6Radius() {
        return widths[6]/2;
    }

    public int getButton0CenterX() {
        return  xPositions[0] + heights[0]/2;
    }
    public int getButton0CenterY() {
        return  yPositions[0] + heights[0]/2;
    }
    public int getButton0Radius() {
        return widths[0]/2;
    }

    public int getButton1CenterX() {
        return  xPositions[1] + heights[1]/2;
    }
    public int getButton1CenterY() {
        return  yPositions[1] + heights[1]/2;
    }
    public int getButton1Radius() {
        return widths[1]/2;
    }


	void layoutButtons() {


        baseX[0] = normalizeX3(861);
        baseY[0] = normalizeY3(841);
        baseWidth[0] = normalizeX3(281);
        baseHeight[0] = normalizeY3(281);
        widths[0] = normalizeWidth(scaleByPercent(200));
        heights[0] = normalizeHeight(scaleByPercent(200));


        baseX[1] = normalizeX3(1145);
        baseY[1] = normalizeY3(841);
        baseWidth[1] = normalizeX3(281);
        baseHeight[1] = normalizeY3(281);
        widths[1] = normalizeWidth(scaleByPercent(200));
        heights[1] = normalizeHeight(scaleByPercent(200));

        baseX[2] = normalizeX3(5);
        baseY[2] = normalizeY3(1128);
        baseWidth[2] = normalizeX3(207);
        baseHeight[2] = normalizeY3(207);
        widths[2] = normalizeWidth(scaleByPercent(200));
        heights[2] = normalizeHeight(scaleByPercent(200));

        baseX[3] = normalizeX3(228);
        baseY[3] = normalizeY3(1136);
        baseWidth[3] = normalizeX3(190);
        baseHeight[3] = normalizeY3(190);
        widths[3] = normalizeWidth(scaleByPercent(140));
        heights[3] = normalizeHeight(scaleByPercent(140));


        // don't have base params set for button4
        widths[4] = normalizeWidth(scaleByPercent(140));
        heights[4] = normalizeHeight(scaleByPercent(140));

        baseX[5] = normalizeX3(576);
        baseY[5] = normalizeY3(554);
        baseWidth[5] = normalizeX3(281);
        baseHeight[5] = normalizeY3(281);


        widths[6] = normalizeWidth(scaleByPercent(200));
        heights[6] = normalizeHeight(scaleByPercent(200));

        baseX[6] = normalizeX3(1042);
        baseY[6] = normalizeY3(229);
        baseWidth[6] = normalizeX3(123);
        baseHeight[6] = normalizeY3(124);

        widths[7] = normalizeWidth(scaleByPercent(123));
        heights[7] = normalizeHeight(scaleByPercent(124));

        orders[0] = 0;
        orders[1] = 1;

        orders[2] = 2;
        orders[3] = 3;
        // Buttons 3 and 4 share draw order 3.
        orders[4] = 3;
        orders[6] = 5;
        orders[7] = 6;


        // Buttons grow by half of pageCount using integer division, e.g. 5 pages give +2. Button 7
        // gets no growth, so its max equals its min.
        maxSize[0] = this.widths[0] + this.screen.pageCount/2;
        shrunkSize[0] = this.heights[0];
        minSize[0] = this.widths[0];

        maxSize[2] = this.widths[2] + this.screen.pageCount/2;
        shrunkSize[2] = this.heights[2];
        minSize[2] = this.widths[2];

        maxSize[1] = this.widths[1] + this.screen.pageCount/2;
        shrunkSize[1] = this.heights[1];
        minSize[1] = this.widths[1];

        maxSize[3] = this.widths[3] + this.screen.pageCount/2;
        shrunkSize[3] = this.heights[3];
        minSize[3] = this.widths[3];


        maxSize[4] = this.widths[4] + this.screen.pageCount/2;
        shrunkSize[4] = this.heights[4];
        minSize[4] = this.widths[4];

        maxSize[6] = this.widths[6] + this.screen.pageCount/2;
        shrunkSize[6] = this.heights[6];
        minSize[6] = this.widths[6];

        maxSize[7] = this.widths[7] ;
        shrunkSize[7] = this.heights[7];
        minSize[7] = this.widths[7];



        // All buttons start enabled except 3 and 4, which stay off until setButton3Locked or
        // setButton4Locked(false) is called.
        Arrays.fill(enabled, true);

        enabled[3] = false;
        enabled[4] = false;

        xPositions[1] =  (int)((float)(this.screen.gridSize / 2) - (float)this.widths[1] *1.125f);
        yPositions[1] =   this.screen.levelIndex/2 - this.heights[1]/2;


        // Reads xPositions[1] before the recentering further down changes it.
        xPositions[0] = (int)((float)xPositions[1]  - (float)this.widths[0] *1.25f);
        yPositions[0] =  (this.screen.levelIndex/2 - this.heights[0]/2);

        yPositions[2] = (int)(this.screen.bounds.centerX + (this.screen.bounds.height/2)) - this.heights[2]/2;
        xPositions[2] = (int)((float)(this.screen.gridSize) - (float)this.widths[2] * 1.5f);

        xPositions[6] = (int)((float)(xPositions[1]) + (float)this.widths[6] * 1.25f);
        yPositions[6] =  this.screen.levelIndex/2 - this.heights[6]/2;

        // These final assignments replace the x values set above. Button 1 is centered, button 0's
        // left edge sits two widths left of center, and button 6 starts one width right of center.
        xPositions[1] = this.screen.gridSize/2 - this.widths[1]/2;
        xPositions[0] = (int)((float)(this.screen.gridSize / 2) - (float)this.widths[0] * 2f);

        xPositions[6] = (int)((float)(this.screen.gridSize / 2) + (float)this.widths[6] * 1f);

        centerX[0] = xPositions[0] + this.widths[0]/2;
        centerY[0] = yPositions[0]  + this.heights[0]/2;

        centerX[2] = xPositions[2] + this.widths[2]/2;
        centerY[2] = yPositions[2]  + this.heights[2]/2;

        centerX[1] = xPositions[1] + this.widths[1]/2;
        centerY[1] = yPositions[1]  + this.heights[1]/2;


        centerX[6] = xPositions[6] + this.widths[6]/2;
        centerY[6] = yPositions[6]  + this.heights[6]/2;

        // Buttons 3 and 4 are centered over buttons 1 and 0, so they must be placed after
        // centerX/centerY of 0 and 1 are set.
        xPositions[3]  = centerX[1] - (this.widths[3]/2);
        yPositions[3] = centerY[1] - (this.heights[3]/2);

        xPositions[4]  = (centerX[0] - (this.widths[4]/2));
        yPositions[4] = centerY[0] - (this.heights[4]/2);



        // button7 halfway between labels and button[1]

        float buttonTop = (float)yPositions[1];
        float labelBottom = (float)(this.screen.labelBounds.centerX + this.screen.labelBounds.height);
        // Midpoint between the label bottom and button 1's top. The gap is truncated to an int
        // before halving, e.g. label bottom 100.0 and top 301.0 give 100 + 201/2 = 200.
        int captionYPos = ( (int)( labelBottom + (int)((buttonTop - labelBottom))/2));

        xPositions[7] = this.screen.gridSize / 2 - this.widths[7]/2;
        yPositions[7] = captionYPos - heights[7]/2;

        centerX[3] = xPositions[3] + this.widths[3]/2;
        centerY[3] = yPositions[3]  + this.heights[3]/2;

        centerX[4] = xPositions[4] + this.widths[4]/2;
        centerY[4] = yPositions[4]  + this.heights[4]/2;

        // Offsets are synced only after every position is final, so they see the recentered
        // values.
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


    boolean hitTestButton2(float x, float y) {

        float x2 = (float)getButton2CenterX();
        float y2 = (float)getButton2CenterY();

        // Compares squared distances, so no square root is needed. The strict < treats a point
        // exactly on the circle's edge as a miss, and every miss also clears the active state.
        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow((float)getButton2Radius(),2) )  {
            setActive(2, true);
            return true;
        }
        else {
            setActive(2, false);
            return false;
        }

    }

    boolean hitTestButton6(float x, float y) {

        float x2 = (float)getButton6CenterX();
        float y2 = (float)getButton6CenterY();

        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow((float)getButton6Radius(),2) )  {
            setActive(6, true);
            return true;
        }
        else {
            setActive(6, false);
            return false;
        }
    }

    boolean hitTestButtons0And4(float x, float y) {

        float x2 = (float)getButton0CenterX();
        float y2 = (float)getButton0CenterY();

        // Button 4 sits over button 0, so a hit on 0 switches both on or off together.
        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow((float)getButton0Radius(),2) )  {
            setActive(0, true);
            setActive(4, true);

            return true;
        }
        else {
            setActive(0, false);
            setActive(4, false);

            return false;
        }

    }

    boolean hitTestButtons1And3(float x, float y) {

        float x2 = (float)getButton1CenterX();
        float y2 = (float)getButton1CenterY();

        // Button 3 sits over button 1, so both change state together.
        if(Math.pow((x-x2), 2) + Math.pow((y- y2), 2)  <  Math.pow((float)getButton1Radius(),2) )  {
            setActive(1, true);
            setActive(3, true);

            return true;
        }
        else {
            setActive(1, false);
            setActive(3, false);

            return false;
        }

    }

    /**
     * Uses an unscaled 200 instead of scaleByPercent(200), then repeats the position formula from
     * layoutButtons for the new size.
     */
    void resetButton2Layout() {
        widths[2] = normalizeWidth(200);
        heights[2] = normalizeHeight(200);
        yPositions[2] = (int)(this.screen.bounds.centerX + (this.screen.bounds.height/2)) - this.heights[2]/2;
        xPositions[2] = (int)((float)(this.screen.gridSize) - (float)this.widths[2] * 1.5f);

    }

    /**
     * Locked means disabled, so true turns button 4 off and false turns it on.
     */
    void setButton4Locked(boolean value) {
        if(value) {
            enabled[4] = false;
        }
        else {
            enabled[4] = true;
        }
    }

    void setButton3Locked(boolean value) {
        if(value) {
            enabled[3] = false;
        }
        else {
            enabled[3] = true;
        }

    }


}
