/*
 * Draws fifteen textured quads from one atlas in a single call: a row of seven items (0 to 6),
 * their faded, upside-down reflections (7 to 13) and one wide banner (14). initPositions lays out
 * atlas regions, sizes and screen positions once. bindTexture must run before drawFrame because it
 * builds the shader program and attribute handles. Each frame, countdownTurn periodically starts a
 * flip on item stepOrder[0]. updateItems then shrinks each flipping item's width through zero to
 * its negative and back, handing the flip to the next item in stepOrder at the halfway point, so a
 * wave crosses the row. Reflection t + 7 always moves with item t.
 */
package com.lanvevan.movenmatch;

import android.opengl.GLES20;
import android.opengl.Matrix;

import game.engine.util.GlRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class ScrollRenderer extends SpriteBatch {

	private static int itemCount = 15;
	private static int regionCount = 8;

	/**
	 * The vertex shader passes a per-vertex opacity to the fragment shader, which multiplies all
	 * four colour channels by it, so an opacity of 0.05 leaves the reflections faint.
	 */
	private String vertexShaderSource = "uniform mat4 uMVPMatrix;attribute vec4 a_position;\nattribute vec2 a_texCoords;varying vec2 v_texCoords;attribute float a_opValue;varying float v_opValue;void main()\n{\ngl_Position = uMVPMatrix * a_position;\nv_texCoords = a_texCoords;v_opValue = a_opValue;}";
	private String fragmentShaderSource = "precision mediump float;varying vec2 v_texCoords;varying float v_opValue;uniform sampler2D u_baseMap;void main(){gl_FragColor = texture2D(u_baseMap, v_texCoords);gl_FragColor *= v_opValue;}";

	/**
	 * Change in progress per unit of timeStep; its sign flips at each end of a flip.
	 */
	private float[] itemVelocity = new float[itemCount];
    private int[] stepOrder;
    /**
     * Starts at 0, so the first wave begins on the second countdownTurn call.
     */
    private int turnCountdown = 0;
	/**
	 * Each item's width in maxOffset units: 1 is full width, 0 is edge-on and -1 is mirrored full
	 * width.
	 */
	private float[] itemProgress = new float[itemCount];
	private boolean[] itemReversed = new boolean[itemCount];
	private float[] itemAlpha = new float[itemCount];
	private int[] itemCenterX = new int[itemCount];
    /**
     * Only indices 0 to 6 are ever set; updateItems moves each reflection together with its item.
     */
    private boolean[] itemFlipping = new boolean[itemCount];
	private int maxOffset;
    private float timeStep;

	ScrollRenderer(GameScene gm) {
		super(itemCount, regionCount, gm);

		// Left-to-right screen order of the seven top items (see xs). The flip wave follows it.
		stepOrder = new int[] {0,2,4,6,5,3,1};

        timeStep = gm.getFrameInterval();

		// Six vertices per quad (two triangles) and five floats per vertex: x, y, u, v and
		// opacity.
		vertexData = new float[itemCount*30];
		// Direct buffer in native byte order at four bytes per float, the form GLES20 vertex
		// pointers read.
		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		initPositions();
	}

	private void initPositions() {
		
		// Regions are given in atlas pixels and converted with toUnitX and toUnitY: six 220-square
		// frames across the top row, one below the first, and an 808 by 103 strip as region 7.
		leftEdges = new float[regionCount];
		topEdges = new float[regionCount];
        frameWidths = new float[regionCount];
        frameHeights = new float[regionCount];
		
		sampleIndices = new float[itemCount];
				
        leftEdges[0] = toUnitX(0);
        topEdges[0] = toUnitY(0);
        frameWidths[0] = toUnitX(220);
        frameHeights[0] = toUnitY(220);
        
        leftEdges[2] = toUnitX(220);
        topEdges[2] = toUnitY(0);
        frameWidths[2] = toUnitX(220);
        frameHeights[2] = toUnitY(220);
        
        leftEdges[4] = toUnitX(440);
        topEdges[4] = toUnitY(0);
        frameWidths[4] = toUnitX(220);
        frameHeights[4] = toUnitY(220);
        
        leftEdges[6] = toUnitX(660);
        topEdges[6] = toUnitY(0);
        frameWidths[6] = toUnitX(220);
        frameHeights[6] = toUnitY(220);
        
        leftEdges[5] = toUnitX(880);
        topEdges[5] = toUnitY(0);
        frameWidths[5] = toUnitX(220);
        frameHeights[5] = toUnitY(220);
        
        leftEdges[3] = toUnitX(1100);
        topEdges[3] = toUnitY(0);
        frameWidths[3] = toUnitX(220);
        frameHeights[3] = toUnitY(220);
        
        leftEdges[1] = toUnitX(0);
        topEdges[1] = toUnitY(220);
        frameWidths[1] = toUnitX(220);
        frameHeights[1] = toUnitY(220);
        
        leftEdges[7] = toUnitX(221);
        topEdges[7] = toUnitY(222);
        frameWidths[7] = toUnitX(808);
        frameHeights[7] = toUnitY(103);


		
		// Items 0 to 6 and their reflections 7 to 13 read the same regions 0 to 6; item 14 reads
		// region 7.
		sampleIndices[0] = 0;
        sampleIndices[1] = 1;
        sampleIndices[2] = 2;
        sampleIndices[3] = 3;
        sampleIndices[4] = 4;
        sampleIndices[5] = 5;
        sampleIndices[6] = 6;
        sampleIndices[7] = 0;
        sampleIndices[8] = 1;
        sampleIndices[9] = 2;
        sampleIndices[10] = 3;
        sampleIndices[11] = 4;
        sampleIndices[12] = 5;
        sampleIndices[13] = 6;
        sampleIndices[14] = 7;

		// Every item except the banner is drawn at 220 scaled by scaleByPercent and converted with
		// toScreenX and toScreenY; the banner keeps its 808 by 103 proportions.
		drawWidths[0] = toScreenX(this.scaleByPercent(220));
        drawHeights[0] = toScreenY(this.scaleByPercent(220));
        drawWidths[2] = toScreenX(this.scaleByPercent(220));
        drawHeights[2] = toScreenY(this.scaleByPercent(220));
        drawWidths[4] = toScreenX(this.scaleByPercent(220));
        drawHeights[4] = toScreenY(this.scaleByPercent(220));
        drawWidths[6] = toScreenX(this.scaleByPercent(220));
        drawHeights[6] = toScreenY(this.scaleByPercent(220));
        drawWidths[5] = toScreenX(this.scaleByPercent(220));
        drawHeights[5] = toScreenY(this.scaleByPercent(220));
        drawWidths[3] = toScreenX(this.scaleByPercent(220));
        drawHeights[3] = toScreenY(this.scaleByPercent(220));
        drawWidths[1] = toScreenX(this.scaleByPercent(220));
        drawHeights[1] = toScreenY(this.scaleByPercent(220));
        drawWidths[7] = toScreenX(this.scaleByPercent(220));
        drawHeights[7] = toScreenY(this.scaleByPercent(220));
        drawWidths[9] = toScreenX(this.scaleByPercent(220));
        drawHeights[9] = toScreenY(this.scaleByPercent(220));
        drawWidths[11] = toScreenX(this.scaleByPercent(220));
        drawHeights[11] = toScreenY(this.scaleByPercent(220));
        drawWidths[13] = toScreenX(this.scaleByPercent(220));
        drawHeights[13] = toScreenY(this.scaleByPercent(220));
        drawWidths[12] = toScreenX(this.scaleByPercent(220));
        drawHeights[12] = toScreenY(this.scaleByPercent(220));
        drawWidths[10] = toScreenX(this.scaleByPercent(220));
        drawHeights[10] = toScreenY(this.scaleByPercent(220));
        drawWidths[8] = toScreenX(this.scaleByPercent(220));
        drawHeights[8] = toScreenY(this.scaleByPercent(220));
        drawWidths[14] = toScreenX(this.scaleByPercent(808));
        drawHeights[14] = toScreenY(this.scaleByPercent(103));


		
		
		// Item 6 is centred and the others step outward by 0.9 of a width, so neighbours overlap
		// by a tenth. With screenWidth 1080 and width 200: xs[6]=440, xs[4]=260, xs[2]=80,
		// xs[0]=-100, xs[5]=620, xs[3]=800, xs[1]=980.
		xs[6] = parent.screenWidth / 2 - drawWidths[6] / 2;

        xs[4] = (int)(xs[6] - drawWidths[2] * 0.9);

        xs[2] = (int)(xs[4] - drawWidths[2] * 0.9);

        xs[0] = (int)(xs[2] - drawWidths[0] * 0.9);

        xs[5] = (int)(xs[6] + drawWidths[5] * 0.9);

        xs[3] = (int)(xs[5] + drawWidths[3] * 0.9);

        xs[1] = (int)(xs[3] + drawWidths[1] * 0.9);

		// Item 6 sits highest. Toward the edges the others drop 0.2, 0.3 and 0.5 grid units; with
		// cellSize 100, items 0 and 1 sit 50 pixels lower.
		ys[6] = parent.screenHeight / 2 - parent.cellSize * 6;

		ys[0] = (int)(ys[6] + parent.cellSize * 0.5);

        ys[2] = (int)(ys[6] + parent.cellSize * 0.3);

        ys[4] = (int)(ys[6] + parent.cellSize * 0.2);

        ys[5] = (int)(ys[6] + parent.cellSize * 0.2);

        ys[3] = (int)(ys[6] + parent.cellSize * 0.3);

        ys[1] = (int)(ys[6] + parent.cellSize * 0.5);

        // xs[t + 7] ends up equal to xs[t].
        xs[13] = parent.screenWidth / 2 - drawWidths[6] / 2;

        xs[11] = (int)(xs[6] - drawWidths[2] * 0.9);

        xs[9] = (int)(xs[4] - drawWidths[2] * 0.9);

        xs[7] = (int)(xs[2] - drawWidths[0] * 0.9);

        xs[12] = (int)(xs[6] + drawWidths[5] * 0.9);

        xs[10] = (int)(xs[5] + drawWidths[3] * 0.9);

        xs[8] = (int)(xs[3] + drawWidths[1] * 0.9);
		
		// All widths are equal here, so drawWidths[0] serves for every item. These centres stay
		// fixed while updateItems changes the widths.
		itemCenterX[0] = xs[0] + drawWidths[0] / 2;
		itemCenterX[2] = xs[2] + drawWidths[0] / 2;
		itemCenterX[4] = xs[4] + drawWidths[0] / 2;
		itemCenterX[6] = xs[6] + drawWidths[0] / 2;
		itemCenterX[5] = xs[5] + drawWidths[0] / 2;
		itemCenterX[3] = xs[3] + drawWidths[0] / 2;
		itemCenterX[1] = xs[1] + drawWidths[0] / 2;

        /* Dependance set relative to base */
        ys[7] = ys[0] + drawHeights[0];

        // Reflections are placed relative to item 0's bottom edge (ys[7]), with 8 level with 7.
        ys[9] = ys[7] + this.scaleByPercent((int)(parent.cellSize * 0.2));

        ys[11] = ys[7] + this.scaleByPercent((int)(parent.cellSize * 0.3));

        ys[13] = ys[7] + this.scaleByPercent((int)(parent.cellSize * 0.5));

        ys[12] = ys[7] + this.scaleByPercent((int)(parent.cellSize * 0.3));

        ys[10] = ys[7] + this.scaleByPercent((int)(parent.cellSize * 0.2));

        ys[8] = ys[7];

        // The banner is centred horizontally and placed below item 2's bottom edge with a scaled
        // gap of 0.2 cells.
        xs[14] = parent.screenWidth / 2 - drawWidths[14] / 2;
        ys[14] = ys[2] + drawHeights[2] + this.scaleByPercent((int)(parent.cellSize * 0.2));
		
		// Widths during a flip run from -maxOffset to maxOffset.
		maxOffset = drawWidths[0];
		
		// Integer division of drawWidths[0] by itself, so every progress starts at 1 (full width).
		// drawWidths[0] must not be 0.
		Arrays.fill(itemProgress, drawWidths[0] / maxOffset);
		
		spriteCount = itemCount;
		// All 15 items are drawn from the start. The flipping is governed by itemFlipping, which
		// starts all false.
		Arrays.fill(active, true);

		// Items and the banner are opaque; reflections 7 to 13 get 0.05, because the end index 14
		// is exclusive.
		Arrays.fill(itemAlpha, 1);
		Arrays.fill(itemAlpha, 7, 14, 0.05f);


		Arrays.fill(itemReversed, false);
		// These items have their top and bottom swapped in drawFrame.
		Arrays.fill(itemReversed, 7, 14, true);

		// With timeStep 0.016, each advance lowers progress by about 0.178.
		Arrays.fill(itemVelocity, 1000f/90f);

	}

	/**
	 * The int cast truncates toward zero: with maxOffset 200 and progress 0.499 the width is 99. A
	 * negative progress gives a negative width, which drawFrame draws mirrored.
	 */
	private void updateWidth(int i) {
		drawWidths[i] = (int)(maxOffset*itemProgress[i]);
	}


	/**
	 * Moves progress by velocity times the frame interval and refreshes the width; clamping is
	 * left to updateItems.
	 */
	private void advanceItem(int i) {
		itemProgress[i] -= this.itemVelocity[i] * timeStep;
		this.updateWidth(i);
	}

    /**
     * Grows size by parent.scaleFactor percent and truncates to int; for example, 220 with
     * scaleFactor 10 gives 242.
     */
    private int scaleByPercent(int size) {
        float scaleFactor = this.parent.scaleFactor/100.0f;
        return (int)(size + scaleFactor * size);
    }
	
	@Override
	public void bindTexture(int textureId) {
		// A new program is built on each call. This must run before drawFrame, which uses
		// programId and the three attribute handles set here.
		programId = GlRenderer.createProgram(vertexShaderSource, fragmentShaderSource);
		GLES20.glGetUniformLocation(programId, "u_baseMap");
		positionHandle = GLES20.glGetAttribLocation(programId, "a_position");
		texCoordHandle = GLES20.glGetAttribLocation(programId, "a_texCoords");
		opValueHandle = GLES20.glGetAttribLocation(programId, "a_opValue");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GameEngine.boundTextureId = textureId;
		this.textureId = textureId;
	}
	
	@Override
	public void drawFrame(int[] xPositions, int[] yPositions, float[] mvpMatrix) {
		spriteIndex = 0;
		int vi = 0;
		int count = this.spriteCount;
		// The loop runs over this.spriteCount while the local count drops for each inactive item, so
		// active items pack into vertexData with no gaps.
		for(int i = 0; i < this.spriteCount; i++) {

			// Texture coordinates come from each item's atlas region through sampleIndices, and
			// are read before the active check.
			texLeft = leftEdges[(int)sampleIndices[i]];
			texRight = texLeft + frameWidths[(int)sampleIndices[i]];			
			texTop = topEdges[(int)sampleIndices[i]];
			texBottom = texTop + frameHeights[(int)sampleIndices[i]];

			if(active[i]) {
				float op = this.itemAlpha[i];
				// spriteIndex always equals i here. x starts at -aspectRatio, and y is flipped so
				// a larger y position goes down the screen.
				quadLeft = -GameEngine.aspectRatio + xPositions[spriteIndex] *  GameEngine.unitScaleX;
				quadTop = 1f - yPositions[spriteIndex] *  GameEngine.unitScaleY;
				// A negative drawWidths value puts quadRight to the left of quadLeft, so the
				// texture appears mirrored horizontally.
				quadRight = quadLeft + drawWidths[i] * GameEngine.unitScaleX;
				quadBottom = quadTop - drawHeights[i] * GameEngine.unitScaleY;

				// Mirrored items are drawn upside down
				if(itemReversed[i]) {
					float swap = quadTop;
					quadTop = quadBottom;
					quadBottom = swap;
				}
				
				// Two triangles per quad: top-left, top-right, bottom-left, then top-right,
				// bottom-left, bottom-right.
				vertexData[vi++] = quadLeft;
				vertexData[vi++] = quadTop;
				vertexData[vi++] = texLeft;
				vertexData[vi++] = texTop;
				vertexData[vi++] = op;
				
				vertexData[vi++] = quadRight;
				vertexData[vi++] = quadTop;
				vertexData[vi++] = texRight;
				vertexData[vi++] = texTop;
				vertexData[vi++] = op;
				
				vertexData[vi++] = quadLeft;
				vertexData[vi++] = quadBottom;
				vertexData[vi++] = texLeft;
				vertexData[vi++] = texBottom;
				vertexData[vi++] = op;
				
				vertexData[vi++] = quadRight;
				vertexData[vi++] = quadTop;
				vertexData[vi++] = texRight;
				vertexData[vi++] = texTop;
				vertexData[vi++] = op;
				
				vertexData[vi++] = quadLeft;
				vertexData[vi++] = quadBottom;
				vertexData[vi++] = texLeft;
				vertexData[vi++] = texBottom;
				vertexData[vi++] = op;
				
				vertexData[vi++] = quadRight;
				vertexData[vi++] = quadBottom;
				vertexData[vi++] = texRight;
				vertexData[vi++] = texBottom;
				vertexData[vi++] = op;				
				
			} else {
				count--;
			}
			spriteIndex++;
		}
		
		// The whole of vertexData is uploaded, but only the first count quads are drawn.
		vertexBuffer.rewind();
		vertexBuffer.put(vertexData).position(0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		
		if(GameEngine.boundTextureId != textureId) GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GameEngine.boundTextureId = textureId;

        GLES20.glUseProgram(programId);

        // Apply a ModelView Projection transformation
        Matrix.multiplyMM(this.mvpMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
        // The caller's view matrix is multiplied by this batch's model matrix, and the uniform
        // location is looked up on every draw.
        mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, this.mvpMatrix, 0);

		vertexBuffer.position(0);
		// A stride of 20 bytes is five floats; position, texture coordinates and opacity start at
		// float offsets 0, 2 and 4.
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		
		vertexBuffer.position(2);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		vertexBuffer.position(4);
		GLES20.glVertexAttribPointer(opValueHandle, 1, GLES20.GL_FLOAT, false, 20, vertexBuffer);
		GLES20.glEnableVertexAttribArray(opValueHandle);

        // Six vertices per drawn quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);

	}
	
	// Items flip one after another in stepOrder; each one bounces between -maxOffset and maxOffset
	void updateItems() {

		// The loop walks stepOrder, so an item started by the one before it is advanced in the
		// same pass.
		for(int i = 0; i < 7; i++) {
			int t = stepOrder[i];
			if(itemFlipping[t]) {
				
				advanceItem(t);
				advanceItem(t + 7);
				
				// drawWidths is maxOffset times itemProgress, so these bounds are progress -1 and 1.
				// Only drawWidths is clamped; itemProgress keeps its overshoot, and the next advance
				// recomputes the width from it.
				if(drawWidths[t] < -maxOffset || drawWidths[t] > maxOffset) {
					
					// Example with maxOffset 200 and a step of 0.178: eleven advances leave
					// progress near -0.956 (width -191). The twelfth gives -1.133 (width -226),
					// which is clamped to -200; the next item in stepOrder then starts and this
					// one turns back. The last item in stepOrder starts no other.
					if(drawWidths[t] < -maxOffset) {
						drawWidths[t] = -maxOffset;
						drawWidths[t + 7] = -maxOffset;
						if (i < 6) itemFlipping[stepOrder[i + 1]] = true;
                    } else if(drawWidths[t] > maxOffset) {
						drawWidths[t] = maxOffset;
						drawWidths[t + 7] = maxOffset;
						itemFlipping[t] = false;
					}
					itemVelocity[t] = -itemVelocity[t];
					itemVelocity[t + 7] = -itemVelocity[t + 7];
					
				}
				
				// Keeps each item centred on its fixed centre while its width changes; the
				// reflection uses the same centre.
				xs[t] = itemCenterX[t] - drawWidths[t] / 2;
				xs[t + 7] = itemCenterX[t] - drawWidths[t + 7] / 2;
				
			}
		}
		
	}

    /**
     * Counts down once per call. When the counter passes below 0 it starts a wave at stepOrder[0]
     * and reloads 360, so after the first wave a new one starts every 362 calls.
     */
    void countdownTurn() {
        if(turnCountdown >= 0) {
            turnCountdown--;
        } else {
            itemFlipping[stepOrder[0]] = true;
            turnCountdown = 360;
        }
    }

	/**
	 * Turns an atlas pixel offset into a texture coordinate as a fraction of 1430, so 220 gives
	 * about 0.154; toUnitY divides by 1410 instead.
	 */
	float toUnitX(int value) {
		return value / 1430f;
	}
	
	float toUnitY(int value) {
		return value / 1410f;
	}
	
}
