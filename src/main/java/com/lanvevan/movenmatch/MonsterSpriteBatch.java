/*
 * Runs short-lived bursts of small monster sprites: spawnMonster claims a group of 8 slots at one
 * point, update moves the group's sprites apart in 8 directions while fading them, and
 * drawInterpolated packs the active sprites into one triangle list. Every per-sprite array is
 * indexed by slot, and a group's state is judged by its first slot. The constructor runs allocate,
 * which fills the texture-frame tables through initTexCoords. bindTexture must run before
 * drawInterpolated, because it creates the program and the attribute handles the draw uses.
 * saveState and restoreState copy the slot arrays through a Bundle under matching keys.
 */
package com.lanvevan.movenmatch;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import game.engine.util.GlRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class MonsterSpriteBatch extends SpriteBatch {
    /**
     * Passes a_opValue through unchanged as the varying v_opValue, so every vertex carries its own
     * opacity.
     */
    private String alphaVertexShaderSource = "uniform mat4 uMVPMatrix;" +
    		"attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoords;" +
    		"varying vec2 v_texCoords;" +
            "attribute float a_opValue;" +
    		"varying float v_opValue;" +
            "void main()\n" +
            "{\n" +
    		"gl_Position = uMVPMatrix * a_position;\n" +
            "v_texCoords = a_texCoords;" +
    		"v_opValue = a_opValue;" +
    		"}";
    
    /**
     * Multiplies all four texel channels by the opacity, so at v_opValue 0.5 a texel of (1, 1, 1,
     * 1) is drawn as (0.5, 0.5, 0.5, 0.5).
     */
    private String alphaFragmentShaderSource =
    		// Set the default precision to medium.
          	"precision mediump float;" +
          	"varying vec2 v_texCoords;" +
          	"varying float v_opValue;" +
          	"uniform sampler2D u_baseMap;" +
          	"void main()" +
                          "{" +
                          "gl_FragColor = texture2D(u_baseMap, v_texCoords);" +
        		"gl_FragColor *= v_opValue;" +
                        "}";

    /**
     * Taken from the context's frame interval and applied to every move step: a velocity of .1
     * with a speed of 2 moves 0.2 normalized units per update.
     */
    private float speed;

    /**
     * Per-slot velocities set by setVelocity; each axis is applied separately by the move helpers.
     */
    private float[] velocityX;
    private float[] velocityY;
    
    /**
     * Per-slot opacity: 1 at spawn, lowered by update, and written into all six vertices of the
     * sprite's quad.
     */
    private float[] alphas;
    /**
     * Slot count. update walks slots in steps of 8 while i <= capacity - 8, so any slots beyond
     * the last full group of 8 are never moved or faded.
     */
    private int capacity;
    private int opValueUniform;
	
	/**
	 * The second argument must be at least 12, because initTexCoords writes frame entries 0 to 11.
	 */
	MonsterSpriteBatch(int maxCapacity, int monsterTypes, GameScene context) {
		super(maxCapacity, 1, context);
		this.speed = context.getFrameInterval();
		allocate(maxCapacity, monsterTypes);
		this.capacity = maxCapacity;
		// 30 floats per sprite: 6 vertices of position (2), texture coordinates (2) and opacity (1)
		vertexData = new float[maxCapacity * 30];
		// Four bytes per float, in native byte order, because GLES20 reads vertex attributes
		// straight from this buffer.
		vertexBuffer = ByteBuffer
				.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	/**
	 * Frames are 22 texels square and start 23 texels apart along a row, for example 601 and 624.
	 * Entries 8 to 11 come from a row 24 texels lower, since 1024 - 798 = 226 against 1024 - 822 =
	 * 202.
	 */
	private void initTexCoords() {
		leftEdges[0] = toNormalizedX(601);
		topEdges[0] = toNormalizedY(1024 - 822);
		frameWidths[0] = toNormalizedX(22);
		frameHeights[0] = toNormalizedY(22);
		leftEdges[1] = toNormalizedX(624);
		topEdges[1] = toNormalizedY(1024 - 822);
		frameWidths[1] = toNormalizedX(22);
		frameHeights[1] = toNormalizedY(22);
		leftEdges[2] = toNormalizedX(647);
		topEdges[2] = toNormalizedY(1024 - 822);
		frameWidths[2] = toNormalizedX(22);
		frameHeights[2] = toNormalizedY(22);
		leftEdges[3] = toNormalizedX(670);
		topEdges[3] = toNormalizedY(1024 - 822);
		frameWidths[3] = toNormalizedX(22);
		frameHeights[3] = toNormalizedY(22);
		leftEdges[4] = toNormalizedX(693);
		topEdges[4] = toNormalizedY(1024 - 822);
		frameWidths[4] = toNormalizedX(22);
		frameHeights[4] = toNormalizedY(22);
		leftEdges[5] = toNormalizedX(716);
		topEdges[5] = toNormalizedY(1024 - 822);
		frameWidths[5] = toNormalizedX(22);
		frameHeights[5] = toNormalizedY(22);
		leftEdges[7] = toNormalizedX(1539);
		topEdges[7] = toNormalizedY(1024 - 822);
		frameWidths[7] = toNormalizedX(22);
		frameHeights[7] = toNormalizedY(22);
		leftEdges[6] = toNormalizedX(1562);
		topEdges[6] = toNormalizedY(1024 - 822);
		frameWidths[6] = toNormalizedX(22);
		frameHeights[6] = toNormalizedY(22);
		leftEdges[8] = toNormalizedX(601);
		topEdges[8] = toNormalizedY(1024 - 798);
		frameWidths[8] = toNormalizedX(22);
		frameHeights[8] = toNormalizedY(22);
		leftEdges[9] = toNormalizedX(624);
		topEdges[9] = toNormalizedY(1024 - 798);
		frameWidths[9] = toNormalizedX(22);
		frameHeights[9] = toNormalizedY(22);
		leftEdges[10] = toNormalizedX(647);
		topEdges[10] = toNormalizedY(1024 - 798);
		frameWidths[10] = toNormalizedX(22);
		frameHeights[10] = toNormalizedY(22);
		leftEdges[11] = toNormalizedX(670);
		topEdges[11] = toNormalizedY(1024 - 798);
		frameWidths[11] = toNormalizedX(22);
		frameHeights[11] = toNormalizedY(22);

	}
	
	/**
	 * Even slots in a group move along one axis and odd slots move along both, so the odd ones get
	 * .06 per axis. Their diagonal speed is then about 0.085, against 0.1 for the straight movers.
	 */
	private void setVelocity(int index) {
		
		boolean oddNumber = ((index & 1)==0) ? false : true;
		
		if (!oddNumber) {
			velocityX[index] = .1f;
			velocityY[index] = .1f;
		}
		else {
			velocityX[index] = .06f;
			velocityY[index] = .06f;
		}
	}
	
	/**
	 * The result becomes the sprite's sampleIndices entry, which indexes the frame tables. Types
	 * not listed map to frame 0.
	 */
	private float getFrameIndex(PuzzleBoard.MonsterType type) {
		float weight;
		
		switch (type) {
		case PinkMonster:
			weight = 1.0f;
			break;
		case GreenMonster:
			weight = 2.0f;
			break;
		case LightBlueMonster:
			weight = 3.0f;
			break;
		case YellowMonster:
			weight = 4.0f;
			break;
		case OrangeMonster:
			weight = 5.0f;
			break;
		case PurpleMonster:
			weight = 6.0f;
			break;
		case LightPinkMonster:
			weight = 7.0f;
			break;
		case BrownMonster:
			weight = 8.0f;
			break;
		case StripyMonster:
			weight = 9.0f;
			break;
		default:
			weight = 0.0f;
			break;
		}
			
		return weight;
	}
	
	/**
	 * Each move helper changes the normalized coordinate and then calls the matching denormalize
	 * so the pixel position follows.
	 */
	private void moveUp(int i) {
			normalizedY[i] += velocityY[i] * speed;
			denormalizeY(i);
	}
	
	private void moveLeft(int i) {
			normalizedX[i] -= velocityX[i] * speed;
			denormalizeX(i);
	}

	private void moveRight(int i) {
			normalizedX[i] += velocityX[i] * speed;
			denormalizeX(i);
	}
	
	private void moveDown(int i) {
		normalizedY[i] -= velocityY[i] * speed;
		denormalizeY(i);
	}

	/**
	 * Resets all monsters on the field by rendering them inactive.  
	 */
	public void reset() {
		// Only the active flags are cleared. The other arrays keep their values until spawnMonster
		// overwrites them.
		Arrays.fill(active, false);
	}
		
	/**
	 * Restores the batch state from the bundle and reapplies each opacity.
	 */
	void restoreState(Bundle bundle) {
		// Replaces the arrays outright, so the keys must match those in saveState. A key missing
		// from the bundle leaves its field null.
		xs = bundle.getIntArray("Iwxdu_iW");
		ys = bundle.getIntArray("Iwxdu_iX");
		startXs = bundle.getIntArray("Iwxdu_iNtT^");		
		startYs = bundle.getIntArray("Iwxdu_iNtT_");
		normalizedX = bundle.getFloatArray("Iwxdu_iMwjsS");
		normalizedY = bundle.getFloatArray("Iwxdu_iMwjsT");
		velocityX = bundle.getFloatArray("Iwxdu_iW^]r");
		velocityY = bundle.getFloatArray("Iwxdu_iX^]r");
		active = bundle.getBooleanArray("Iwxdu_iUqko]pd");
		alphas = bundle.getFloatArray("Iwxdu_iNxYidxx");
		sampleIndices = bundle.getFloatArray("Iwxdu_iEzYs`");
		for (int i = 0; i < alphas.length; i++)
			setOpValue(alphas[i]);
	}
	
	/**
	 * Saves positions, velocities, visibility, opacities and frames into the bundle.
	 */
	void saveState(Bundle bundle) {
		// drawWidths, drawHeights and the texture frame tables are not saved; they come from
		// allocate.
		bundle.putIntArray("Iwxdu_iW", xs);
		bundle.putIntArray("Iwxdu_iX", ys);
		bundle.putIntArray("Iwxdu_iNtT^", startXs);
		bundle.putIntArray("Iwxdu_iNtT_", startYs);		
		bundle.putFloatArray("Iwxdu_iMwjsS", normalizedX);
		bundle.putFloatArray("Iwxdu_iMwjsT", normalizedY);
		bundle.putFloatArray("Iwxdu_iW^]r", velocityX);
		bundle.putFloatArray("Iwxdu_iX^]r", velocityY);
		bundle.putBooleanArray("Iwxdu_iUqko]pd", active);
		bundle.putFloatArray("Iwxdu_iNxYidxx", alphas);
		bundle.putFloatArray("Iwxdu_iEzYs`", sampleIndices);
	}
		
	/** 
	 * Finds the first inactive slot and activates the next 8 slots as one group
	 * centered on the given point, using the frame of the given monster type.
	 */
	void spawnMonster(PuzzleBoard.MonsterType monsterType, int startXArg, int startYArg) {		
		// Because groups are claimed and released 8 at a time from slot 0 onward, the first
		// inactive slot found begins a free group of 8, provided capacity is a multiple of 8.
		float weight;
		int i = 0;
		while (i < capacity) {
			
			if (active[i] == true){
				i++;
				continue;
			}
	
			weight = getFrameIndex(monsterType);
			
			// Writes slots i to i+7. If the free group starts fewer than 8 slots before capacity,
			// the index runs past the arrays.
			for (int j = 0; j < 8; j++, i++) {
				if (active[i] == false) {						
					active[i] = true;
					xs[i] = startXArg - drawWidths[i]/2;
					ys[i] = startYArg - drawHeights[i]/2;
					startXs[i] = xs[i];
					startYs[i] = ys[i];
					alphas[i] = 1;
					sampleIndices[i] = weight;
					setVelocity(i);					
					normalizeX(i);
					normalizeY(i);
				}	
			}

			// Only one group is spawned per call. If every slot is active, nothing is spawned.
			break;
		}	
	}
	
	/**
	 * Compiles a fresh program and looks up the three attribute handles that drawInterpolated
	 * binds. It also records the texture as bound, so the comparison in drawInterpolated sees it.
	 */
	@Override
	public void bindTexture(int handle) {
		programId = GlRenderer.createProgram(alphaVertexShaderSource, alphaFragmentShaderSource);	
	    GLES20.glGetUniformLocation(programId, "u_baseMap");
        
		this.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_position");
	    this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "a_texCoords");
	    this.opValueHandle = GLES20.glGetAttribLocation(this.programId, "a_opValue");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
		GameEngine.boundTextureId = handle;
		textureId = handle;
	}
	
	/**
	 * Makes the batch's program current before setting the value, so bindTexture must already have
	 * created programId.
	 */
	@Override
	public void setOpValue(float opValue) {
        GLES20.glUseProgram(this.programId);
		opValueUniform = GLES20.glGetUniformLocation(this.programId, "v_opValue");
		GLES20.glUniform1f(opValueUniform, opValue);
		
	}

	@Override
	public void drawInterpolated(int[] motionUpdateMatrix, int[] startMatrix, 
			float[] modelViewProjMatrix, float interpolationFactor) {
		// spriteIndex advances for every sprite, active or not, while m advances only for active
		// ones. Active sprites are therefore packed at the front of vertexData.
		spriteIndex = 0;
        int totalSpritesToDraw = spriteCount;
        // k walks every slot and m is the write offset into vertexData, advancing 30 floats per
        // active sprite.
        for (int k = 0, m = 0; k < spriteCount; k++) {
			// The float frame index is truncated to an int, so the frame 3.0f selects entry 3.
			texLeft = leftEdges[(int)sampleIndices[k]];	
			texRight = texLeft + frameWidths[(int)sampleIndices[k]];	
			texTop = topEdges[(int)sampleIndices[k]];	
			texBottom = texTop + frameHeights[(int)sampleIndices[k]];
						
        	// only active sprites are interpolated and written to the vertex data
        	if (active[k] == true) {
				// Linear interpolation from the start position toward the current one: startYs 100,
				// ys 120 and factor 0.5 give 110.
				drawYs[spriteIndex] = (int)((ys[k] 
						- startYs[k]) * interpolationFactor + startYs[k]);	
				drawXs[spriteIndex] = (int)((xs[k] 
						- startXs[k]) * interpolationFactor + startXs[k]);
				
				// Maps pixels to GL units: x runs from -aspectRatio rightward, and y starts at 1
				// and decreases as the pixel row grows.
				quadLeft = ((-GameEngine.aspectRatio) + (drawXs[spriteIndex] * GameEngine.unitScaleX));
				quadTop = (1.0f - (drawYs[spriteIndex] * GameEngine.unitScaleY));
				quadRight = quadLeft + (drawWidths[k] * GameEngine.unitScaleX);
				quadBottom = quadTop - drawHeights[k] * GameEngine.unitScaleY;
				// Two triangles per quad, (top-left, top-right, bottom-left) and (top-right,
				// bottom-left, bottom-right), each vertex being x, y, u, v and opacity.
				vertexData[m] = quadLeft;
				vertexData[m + 1] = quadTop;
				vertexData[m + 2] = texLeft;
				vertexData[m + 3] = texTop;
				vertexData[m + 4] = alphas[k];
				vertexData[m + 5] = quadRight;
				vertexData[m + 6] = quadTop;
				vertexData[m + 7] = texRight;
				vertexData[m + 8] = texTop;
				vertexData[m + 9] = alphas[k];
				vertexData[m + 10] = quadLeft;
				vertexData[m + 11] = quadBottom;
				vertexData[m + 12] = texLeft;
				vertexData[m + 13] = texBottom;
				vertexData[m + 14] = alphas[k];
				vertexData[m + 15] = quadRight;
				vertexData[m + 16] = quadTop;
				vertexData[m + 17] = texRight;
				vertexData[m + 18] = texTop;
				vertexData[m + 19] = alphas[k];
				vertexData[m + 20] = quadLeft;
				vertexData[m + 21] = quadBottom;
				vertexData[m + 22] = texLeft;
				vertexData[m + 23] = texBottom;
				vertexData[m + 24] = alphas[k];
				vertexData[m + 25] = quadRight;
				vertexData[m + 26] = quadBottom;
				vertexData[m + 27] = texRight;
				vertexData[m + 28] = texBottom;
				vertexData[m + 29] = alphas[k];
					m+=30;
				}		
				spriteIndex++;	
			
			// Counts down to the number of active sprites, which is also how many quads were
			// packed at the front of vertexData.
			if (active[k] == false)
				totalSpritesToDraw--;
    	}
        	
        ((Buffer) vertexBuffer).rewind();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);
                
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        
		if (GameEngine.boundTextureId != textureId)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		
		GameEngine.boundTextureId = textureId;
		GLES20.glUseProgram(programId);
		// Combines the caller's matrix with this batch's model matrix before uploading it as
		// uMVPMatrix.
		Matrix.multiplyMM(mvpMatrix, 0, modelViewProjMatrix, 0, modelMatrix, 0);
		mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        
        // Bind Vertex Buffer
        ((Buffer) vertexBuffer).position(0);
        // A stride of 20 bytes is the 5 floats per vertex. The buffer positions 0, 2 and 4 select
        // position, texture coordinates and opacity.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
        		20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);     
        
        // Bind texture coordinate data
        ((Buffer) vertexBuffer).position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                        20, vertexBuffer);
                       
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        ((Buffer) vertexBuffer).position(4);
        GLES20.glVertexAttribPointer(opValueHandle, 1,
        		GLES20.GL_FLOAT, false, 20, vertexBuffer);
        		
        GLES20.glEnableVertexAttribArray(opValueHandle);
		
		
		// Six vertices per active sprite, so only the packed front of vertexData is drawn and any
		// stale data behind it is ignored.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (totalSpritesToDraw) * 6);		
		
	}
	
	void update() {
		// Only a group's first slot is checked. spawn and fade switch all 8 slots together, so it
		// stands for the whole group.
		for (int i = 0; i <= capacity - 8; i+=8) {
			if (active[i] == false)
				continue;
			moveDown(i);
			moveDown(i + 1);
			moveRight(i + 1);
			moveRight(i + 2);
			moveUp(i + 3);
			moveRight(i + 3);
			moveUp(i + 4);
			moveUp(i + 5);
			moveLeft(i + 5);
			moveLeft(i + 6);
			moveDown(i + 7);
			moveLeft(i + 7);

			// At .006 per update, an opacity starting at 1 reaches zero after about 167 updates.
			alphas[i] -= .006f;
			alphas[i+1] -= .006f;
			alphas[i+2] -= .006f;
			alphas[i+3] -= .006f;
			alphas[i+4] -= .006f;
			alphas[i+5] -= .006f;
			alphas[i+6] -= .006f;
			alphas[i+7] -= .006f;			
			
			// The whole group is released once its first slot's opacity reaches zero.
			if (alphas[i] <= 0.0f) {
				active[i] = false;
				active[i+1] = false;
				active[i+2] = false;
				active[i+3] = false;
				active[i+4] = false;
				active[i+5] = false;
				active[i+6] = false;
				active[i+7] = false;
			}			
		}	
	}
		
	/**
	 * Allocates the per-sprite and per-frame arrays and sets up the texture coordinates.
	 */
	void allocate(int mobCount2, int renderers) {
		// Per-sprite arrays take the first size and texture-frame tables take the second. The
		// active array is not created here and must already be at least mobCount2 long.
		drawWidths = new int[mobCount2];
		drawHeights = new int[mobCount2];
		alphas = new float[mobCount2];	
		sampleIndices = new float[mobCount2];	
		velocityX = new float[mobCount2];
		velocityY = new float[mobCount2];
		normalizedX = new float[mobCount2];
		normalizedY = new float[mobCount2];
		leftEdges = new float[renderers];
		topEdges = new float[renderers];
		frameWidths = new float[renderers];
		frameHeights = new float[renderers];
		this.spriteCount = mobCount2;        
		// Every sprite is a quarter of a board cell, so a cellSize of 80 gives 20 by 20 pixels.
		Arrays.fill(drawWidths, parent.cellSize / 4);
		Arrays.fill(drawHeights, parent.cellSize / 4);
		Arrays.fill(alphas, 1.0f);	
		Arrays.fill(active, false);
		// Writes entries 0 to renderers - 1 of sampleIndices, so renderers must not exceed
		// mobCount2.
		for (int i = 0; i < renderers; i++)
			sampleIndices[i] = i;
		initTexCoords();
	}

	/**
	 * initTexCoords passes its texel values through these two methods, so 202 becomes 202 / 402 ≈
	 * 0.502 and 601 becomes 601 / 2048 ≈ 0.293.
	 */
	float toNormalizedY(int valueTexels) {
       return ((float) valueTexels / 402);
   }
	
	float toNormalizedX(int valueTexels) {
	       return ((float) valueTexels/ 2048);
	   }
}
