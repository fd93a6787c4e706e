/*
 * Lays out an eight-sprite pause menu and tests touches against its round buttons. The constructor
 * fills texture regions, draw sizes, animation size limits, positions and centres once through
 * layoutButtons, where later placements read earlier ones. Buttons 0, 1, 2, 5 and 6 each have a
 * circular hit test that also sets their pressed state. Sprites 3 and 4 are smaller overlays
 * centred on buttons 1 and 0, pressed together with them and toggled separately, while sprite 7 is
 * never hit-tested. relayoutRightButtons later recomputes buttons 2, 5 and 6 without touching the
 * rest.
 */
package com.lanvevan.movenmatch;

import java.util.Arrays;

/**
 * Pause menu of eight sprites. sampleIndices maps each sprite to one of seven texture regions, and
 * sprites 3 and 4 share region 3.
 */
public class MenuScreen extends AnimatedLayout {
	float startFraction = 0.1f;
	float endFraction = 0.435f;
	GlSprite whiteBarTopBounds;
	GameScene screen;

	public MenuScreen(GameScene screen) {
		// Eight sprites share seven texture regions, so the region arrays below get 7 entries
		// while sampleIndices gets one per sprite.
		super(8, 7, screen);
		this.screen = screen;

		whiteBarTopBounds = screen.whiteBarTopBounds;
		spriteCount = 8;
		leftEdges = new float[7];
		topEdges = new float[7];
		frameWidths = new float[7];
		frameHeights = new float[7];

		sampleIndices = new float[8];

		// Runs after whiteBarTopBounds is stored, since layoutButtons reads it to place sprite 7.
		layoutButtons();

	}

	/**
	 * Hit circles are centred on the button, xs plus half of drawWidths and ys plus half of
	 * drawHeights, with a radius of half of drawWidths.
	 */
	public int getButton2X() {
		return xs[2] + drawWidths[2] / 2;
	}

	public int getButton2Y() {
		return ys[2] + drawHeights[2] / 2;
	}

	public int getButton2Radius() {
		return drawWidths[2] / 2;
	}

	public int getButton5X() {
		return xs[5] + drawWidths[5] / 2;
	}

	public int getButton5Y() {
		return ys[5] + drawHeights[5] / 2;
	}

	public int getButton5Radius() {
		return drawWidths[5] / 2;
	}

	public int getButton0X() {
		return xs[0] + drawWidths[0] / 2;
	}

	public int getButton0Y() {
		return ys[0] + drawHeights[0] / 2;
	}

	public int getButton0Radius() {
		return drawWidths[0] / 2;
	}

	public int getButton6X() {
		return xs[6] + drawWidths[6] / 2;
	}

	public int getButton6Y() {
		return ys[6] + drawHeights[6] / 2;
	}

	public int getButton6Radius() {
		return drawWidths[6] / 2;
	}

	public int getButton1X() {
		return xs[1] + drawWidths[1] / 2;
	}

	public int getButton1Y() {
		return ys[1] + drawHeights[1] / 2;
	}

	public int getButton1Radius() {
		return drawWidths[1] / 2;
	}

	/**
	 * Order matters here. Buttons 5 and 6 are placed from xs[0] and xs[1], buttons 3 and 4
	 * from the centres of 1 and 0, and sprite 7 from ys[5].
	 */
	void layoutButtons() {
		leftEdges[0] = toNormalizedX(861);
		topEdges[0] = toNormalizedY(841);

		frameWidths[0] = toNormalizedX(281);
		frameHeights[0] = toNormalizedY(281);

		// Buttons are sized from scaleByPercent(200) and the overlays 3 and 4 from
		// scaleByPercent(140), so the overlays stay smaller than the buttons they cover.
		drawHeights[0] = toScreenX(scaleByPercent(200));
		drawWidths[0] = toScreenY(scaleByPercent(200));

		leftEdges[1] = toNormalizedX(1145);
		topEdges[1] = toNormalizedY(841);

		frameWidths[1] = toNormalizedX(281);
		frameHeights[1] = toNormalizedY(281);

		drawHeights[1] = toScreenX(scaleByPercent(200));
		drawWidths[1] = toScreenY(scaleByPercent(200));

		leftEdges[2] = toNormalizedX(5);
		topEdges[2] = toNormalizedY(1128);

		frameWidths[2] = toNormalizedX(207);
		frameHeights[2] = toNormalizedY(207);

		drawHeights[2] = toScreenX(scaleByPercent(200));
		drawWidths[2] = toScreenY(scaleByPercent(200));

		leftEdges[3] = toNormalizedX(228);
		topEdges[3] = toNormalizedY(1136);

		frameWidths[3] = toNormalizedX(190);
		frameHeights[3] = toNormalizedY(190);

		drawHeights[3] = toScreenX(scaleByPercent(140));
		drawWidths[3] = toScreenY(scaleByPercent(140));

		drawHeights[4] = toScreenX(scaleByPercent(140));
		drawWidths[4] = toScreenY(scaleByPercent(140));

		// leftEdges and the other region arrays are indexed by region, while drawWidths and
		// drawHeights are indexed by sprite. Per sampleIndices, region 4 set here is drawn by
		// sprite 5, region 5 by sprite 6 and region 6 by sprite 7.
		leftEdges[4] = toNormalizedX(0);
		topEdges[4] = toNormalizedY(554);

		frameWidths[4] = toNormalizedX(281);
		frameHeights[4] = toNormalizedY(281);

		drawHeights[5] = toScreenX(scaleByPercent(200));
		drawWidths[5] = toScreenY(scaleByPercent(200));

		leftEdges[5] = toNormalizedX(577);
		topEdges[5] = toNormalizedY(1126);

		frameWidths[5] = toNormalizedX(281);
		frameHeights[5] = toNormalizedY(281);

		drawHeights[6] = toScreenX(scaleByPercent(200));
		drawWidths[6] = toScreenY(scaleByPercent(200));

		leftEdges[6] = toNormalizedX(458);
		topEdges[6] = toNormalizedY(1280);

		frameWidths[6] = toNormalizedX(73);
		frameHeights[6] = toNormalizedY(109);
		// already normalized
		drawHeights[7] = toScreenX(109);
		drawWidths[7] = toScreenY(69);

		sampleIndices[0] = 0;
		sampleIndices[1] = 1;

		sampleIndices[2] = 2;
		sampleIndices[3] = 3;

		sampleIndices[4] = 3;
		sampleIndices[5] = 4;

		sampleIndices[6] = 5;
		sampleIndices[7] = 6;

		// Buttons get maxSize = width + padding / 2. Sprite 7 gets equal sizes, so it has no
		// extra room.
		maxSize[0] = drawWidths[0] + screen.padding / 2;
		shrunkSize[0] = drawHeights[0];
		minSize[0] = drawWidths[0];

		maxSize[2] = drawWidths[2] + screen.padding / 2;
		shrunkSize[2] = drawHeights[2];
		minSize[2] = drawWidths[2];

		maxSize[1] = drawWidths[1] + screen.padding / 2;
		shrunkSize[1] = drawHeights[1];
		minSize[1] = drawWidths[1];

		maxSize[3] = drawWidths[3] + screen.padding / 2;
		shrunkSize[3] = drawHeights[3];
		minSize[3] = drawWidths[3];

		maxSize[4] = drawWidths[4] + screen.padding / 2;
		shrunkSize[4] = drawHeights[4];
		minSize[4] = drawWidths[4];

		maxSize[5] = drawWidths[5] + screen.padding / 2;
		shrunkSize[5] = drawHeights[5];
		minSize[5] = drawWidths[5];

		maxSize[6] = drawWidths[6] + screen.padding / 2;
		shrunkSize[6] = drawHeights[6];
		minSize[6] = drawWidths[6];

		maxSize[7] = drawWidths[7];
		shrunkSize[7] = drawHeights[7];
		minSize[7] = drawWidths[7];

		// reverse direction from the get-go
		xSpeed[7] = -xSpeed[7];
		ySpeed[7] = -ySpeed[7];

		// Every sprite starts visible except the overlays 3 and 4.
		Arrays.fill(active, true);
		active[3] = false;
		active[4] = false;

		// Buttons 0 and 1 sit a quarter width apart around the centre. With viewWidth 1080 and
		// width 200, xs[0] = 540 - 225 = 315 (ending at 515) and xs[1] = 540 + 25 = 565.
		xs[0] = (int) (screen.viewWidth / 2 - drawWidths[0] * 1.125f);
		ys[0] = screen.viewHeight / 2 - drawHeights[0] / 2;

		// Button 5 sits left of button 0, shifted by 1.25 of its own width. With xs[0] = 315 and
		// width 200 it starts at 65 and ends at 265, 50 pixels before button 0.
		xs[5] = (int) (xs[0] - drawWidths[5] * 1.25f);
		ys[5] = screen.viewHeight / 2 - drawHeights[5] / 2;

		// Button 2 is centred vertically on the bottom white bar and starts one and a half widths
		// from the right edge. With viewWidth 1080 and width 200 that is 780, ending 100 pixels
		// from the edge.
		ys[2] = (int) (screen.whiteBarBottomBounds.topY + screen.whiteBarBottomBounds.height / 2) - drawHeights[2] / 2;
		xs[2] = (int) (screen.viewWidth - drawWidths[2] * 1.5f);

		xs[1] = (int) (screen.viewWidth / 2 + drawWidths[1] * 0.125f);
		ys[1] = screen.viewHeight / 2 - drawHeights[1] / 2;

		// Mirrors button 5: with xs[1] = 565 and width 200, button 6 starts at 815, 50 pixels
		// after button 1 ends.
		xs[6] = (int) (xs[1] + drawWidths[6] * 1.25f);
		ys[6] = screen.viewHeight / 2 - drawHeights[6] / 2;

		centerX[0] = xs[0] + drawWidths[0] / 2;
		centerY[0] = ys[0] + drawHeights[0] / 2;

		centerX[2] = xs[2] + drawWidths[2] / 2;
		centerY[2] = ys[2] + drawHeights[2] / 2;

		centerX[1] = xs[1] + drawWidths[1] / 2;
		centerY[1] = ys[1] + drawHeights[1] / 2;

		// This centre uses button 1's size, which matches button 5's because both come from
		// scaleByPercent(200); changing one alone would shift it.
		centerX[5] = xs[5] + drawWidths[1] / 2;
		centerY[5] = ys[5] + drawHeights[1] / 2;

		centerX[6] = xs[6] + drawWidths[6] / 2;
		centerY[6] = ys[6] + drawHeights[6] / 2;

		float button5Top = ys[5];

		xs[7] = screen.viewWidth / 2 - drawWidths[7] / 2;
		// Sprite 7 is centred vertically midway between whiteBarTopBounds.centerX + height and the top
		// of button 5.
		ys[7] = (int) (whiteBarTopBounds.topY + whiteBarTopBounds.height
				+ (int) (button5Top - (whiteBarTopBounds.topY + whiteBarTopBounds.height)) / 2) - drawHeights[7] / 2;

		// buttons 3 and 4 are centred on buttons 1 and 0
		xs[3] = centerX[1] - drawWidths[3] / 2;
		ys[3] = centerY[1] - drawHeights[3] / 2;

		xs[4] = centerX[0] - drawWidths[4] / 2;
		ys[4] = centerY[0] - drawHeights[4] / 2;

		centerX[3] = xs[3] + drawWidths[3] / 2;
		centerY[3] = ys[3] + drawHeights[3] / 2;

		centerX[4] = xs[4] + drawWidths[4] / 2;
		centerY[4] = ys[4] + drawHeights[4] / 2;

		// Offsets are synced only after every position and centre is final; sprite 7 is not
		// synced.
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

		syncXOffset(5);
		syncYOffset(5);

		syncXOffset(6);
		syncYOffset(6);

	}

	/**
	 * The test is strict. With radius 100, a touch 60 across and 80 down from the centre gives
	 * 3600 + 6400 = 10000, which is not below 10000, so it misses. A miss also clears the pressed
	 * state, so every call updates the button either way.
	 */
	boolean hitButton2(float fingerx, float fingery) {

		double dx = Math.pow(fingerx - getButton2X(), 2);
		double dy = Math.pow(fingery - getButton2Y(), 2);
		if ((dx + dy) < Math.pow(getButton2Radius(), 2)) {
			setPressed(2, true);
			return true;
		} else {
			setPressed(2, false);
			return false;
		}
	}

	boolean hitButton5(float fingerx, float fingery) {

		double dx = Math.pow(fingerx - getButton5X(), 2);
		double dy = Math.pow(fingery - getButton5Y(), 2);
		if ((dx + dy) < Math.pow(getButton5Radius(), 2)) {
			setPressed(5, true);
			return true;
		} else {
			setPressed(5, false);
			return false;
		}
	}

	boolean hitButton0(float fingerx, float fingery) {

		double dx = Math.pow(fingerx - getButton0X(), 2);
		double dy = Math.pow(fingery - getButton0Y(), 2);
		// Button 0 presses and releases its overlay, sprite 4, together with it.
		if ((dx + dy) < Math.pow(getButton0Radius(), 2)) {
			setPressed(0, true);
			setPressed(4, true);
			return true;
		} else {
			setPressed(0, false);
			setPressed(4, false);
			return false;
		}
	}

	boolean hitButton6(float fingerx, float fingery) {

		double dx = Math.pow(fingerx - getButton6X(), 2);
		double dy = Math.pow(fingery - getButton6Y(), 2);
		if ((dx + dy) < Math.pow(getButton6Radius(), 2)) {
			setPressed(6, true);
			return true;
		} else {
			setPressed(6, false);
			return false;
		}
	}

	boolean hitButton1(float fingerx, float fingery) {

		double dx = Math.pow(fingerx - getButton1X(), 2);
		double dy = Math.pow(fingery - getButton1Y(), 2);
		// Button 1 likewise carries sprite 3.
		if ((dx + dy) < Math.pow(getButton1Radius(), 2)) {
			setPressed(1, true);
			setPressed(3, true);
			return true;
		} else {
			setPressed(1, false);
			setPressed(3, false);
			return false;
		}
	}

	/**
	 * This recomputes size and position only for buttons 2, 5 and 6. Buttons 5 and 6 still depend
	 * on the existing xs[0] and xs[1].
	 */
	void relayoutRightButtons() {
		drawHeights[2] = toScreenX(scaleByPercent(200));
		drawWidths[2] = toScreenY(scaleByPercent(200));

		drawHeights[5] = toScreenX(scaleByPercent(200));
		drawWidths[5] = toScreenY(scaleByPercent(200));

		drawHeights[6] = toScreenX(scaleByPercent(200));
		drawWidths[6] = toScreenY(scaleByPercent(200));

		ys[2] = (int) (screen.whiteBarBottomBounds.topY + screen.whiteBarBottomBounds.height / 2) - drawHeights[2] / 2;
		xs[2] = (int) (screen.viewWidth - drawWidths[2] * 1.5f);

		xs[5] = (int) (xs[0] - drawWidths[5] * 1.25f);
		ys[5] = screen.viewHeight / 2 - drawHeights[5] / 2;

		xs[6] = (int) (xs[1] + drawWidths[6] * 1.25f);
		ys[6] = screen.viewHeight / 2 - drawHeights[6] / 2;
	}

	void setSlot4Enabled(boolean enabled) {
		// true deactivates sprite 4 and false activates it.
		if (enabled)
			active[4] = false;
		else
			active[4] = true;
	}
	
	void setSlot3Enabled(boolean enabled) {
		// Same inverted mapping for sprite 3: true deactivates it.
		if (enabled)
			active[3] = false;
		else
			active[3] = true;
	}
}
