/*
 * Draws many textured quads from one texture in a single glDrawArrays call. widths, heights and
 * spriteCount must be set before drawSprites, which turns per-sprite positions into a triangle
 * list in vertexData, copies it to a direct FloatBuffer and draws it with the program built by
 * bindTexture or loadTexture. updateTransform sets one model matrix for the whole batch, and
 * setOpValue sets the uniform that scales every pixel. GameEngine.boundTextureId is shared state
 * used to skip repeated texture binds.
 */
package com.lanvevan.movenmatch;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import game.engine.util.GlRenderer;

public class SpriteBatchRenderer
{
	public int mvpHandle;
	int opValueHandle;
	public int[] drawYs;
	int[] startYs;
	GameScene host;
    int frameCount;
    int spriteRows;
    int spriteColumns;
	int positionHandle;
	int texCoordHandle;
	/**
	 * The vertex shader applies uMVPMatrix and passes the texture coordinates through. The
	 * fragment shader multiplies the sampled color, alpha included, by opValue, so a value of 0.5
	 * halves every channel.
	 */
	String vertexShaderSource = new StringBuilder().append("uniform mat4 uMVPMatrix;").append(
			"attribute vec4 a_position;\n").append("attribute vec2 a_texCoords;")
			.append("varying vec2 v_texCoords;").append("void main()\n")
			.append("{\n").append("gl_Position = uMVPMatrix * a_position;\n")
			.append("v_texCoords = a_texCoords;").append("}").toString();
	String fragmentShaderSource = new StringBuilder()
			.append("precision mediump float;").append("uniform float opValue;")
			.append("varying vec2 v_texCoords;").append("uniform sampler2D u_baseMap;")
			.append("void main()").append("{")
			.append("gl_FragColor = texture2D(u_baseMap, v_texCoords);")
			.append("gl_FragColor *= opValue;").append("}").toString();
	/**
	 * Sized to total * 24 in the constructor: six vertices per sprite, each with x, y, u and v.
	 */
	float[] vertexData;
	float[] modelMatrix = new float[16];
	final float[] mvpMatrix = new float[16];
	float opValue = 1.0f;
	public int width = 50;
	public int height = 50;
	int[] startXs;
	FloatBuffer vertexBuffer;
	float quadRight;
	int textureId;
	int programId;
	float quadLeft;
	float quadBottom;
	public int[] xs;
	public int[] ys;
	public int[] widths;
	public int[] heights;
	int spriteCount;
	float quadTop;
	float texLeft;
	public int[] drawXs;
	float texRight;
	float texTop;
	int spriteIndex;
	int unusedIndex;
	float texBottom;
	

	public SpriteBatchRenderer(int total, int frameCount, GameScene host) {
		this(total);
		this.host = host;
		this.frameCount = frameCount;
		// known frame counts use a fixed number of columns in the sprite sheet
		if (frameCount == 4) {
			// spriteRows ends up as the row count. 60 frames in 6 columns give (59 / 6) + 1 = 10
			// rows, and 4 frames in 2 columns give 2. A frame count of 0 makes spriteColumns 0,
			// and the division then throws.
			spriteColumns = 2;
		} else if (frameCount == 5) {
			spriteColumns = 5;
		} else if (frameCount == 60) {
			spriteColumns =  6;
		} else if (frameCount == 18) {
			spriteColumns = 9;
		} else {
			spriteColumns = frameCount;
		}
		spriteRows = (frameCount - 1) / spriteColumns + 1;
	}

	/**
	 * Sprite capacity is fixed here. drawSprites indexes these arrays up to spriteCount, so
	 * spriteCount must not exceed total.
	 */
	public SpriteBatchRenderer(int total) {
		vertexData = new float[total * 24];
		xs = new int[total];
		ys = new int[total];
		startYs = new int[total];
		widths = new int[total];
		heights = new int[total];
		width = 50;
		height = 50;
		// With rotation 0 the translate there and back cancels, so modelMatrix starts out
		// equivalent to identity.
		updateTransform(0.0f, 0.0f, 0.0f);
		// Four bytes per float, in native order, as the GL attribute calls read it.
		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Builds a new program and attaches an existing texture id; it needs a current GL context.
	 */
	public void bindTexture(int textureId) {
		this.programId = GlRenderer.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
		GLES20.glGetUniformLocation(this.programId, "u_baseMap");
		this.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_position");
		this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "a_texCoords");
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GameEngine.boundTextureId = textureId;
		this.textureId = textureId;
		// The program is new, so the stored opValue has to be written into its uniform again.
		setOpValue(opValue);
	}

	/**
	 * Positions come from the xs and ys parameters, not the fields, while sizes come from widths
	 * and heights. For example, with aspectRatio 1.5, unitScaleX 0.01 and x 100, quadLeft is -1.5
	 * + 1.0 = -0.5; y 0 puts quadTop at 1.0, the top edge.
	 */
	public void drawSprites(int[] xs, int[] ys, float[] vpMatrix) {
		spriteIndex = 0;
		// Every sprite samples the full texture, from 0 to 1 on both axes.
		texLeft = 0.0f;
		texRight = 1.0f;
		texTop = 0.0f;
		texBottom = 1.0f;
		int j = 0;
		// two triangles per sprite, each vertex holding x, y, u, v
		for (int i = 0; i < this.spriteCount; i++) {
			this.quadLeft = (-GameEngine.aspectRatio + xs[spriteIndex]
					* GameEngine.unitScaleX);
			this.quadTop = (1.0f - ys[spriteIndex]
					* GameEngine.unitScaleY);
			this.quadRight = (this.widths[i] * GameEngine.unitScaleX + this.quadLeft);
			this.quadBottom = (this.quadTop - this.heights[i]
					* GameEngine.unitScaleY);
			// The first triangle starts with top-left and top-right.
			this.vertexData[j] = this.quadLeft;
			this.vertexData[(j + 1)] = this.quadTop;
			this.vertexData[(j + 2)] = this.texLeft;
			this.vertexData[(j + 3)] = this.texTop;
			this.vertexData[(j + 4)] = this.quadRight;
			this.vertexData[(j + 5)] = this.quadTop;
			this.vertexData[(j + 6)] = this.texRight;
			this.vertexData[(j + 7)] = this.texTop;
			
			// Bottom-left closes the first triangle, and top-right starts the second.
			this.vertexData[(j + 8)] = this.quadLeft;
			this.vertexData[(j + 9)] = this.quadBottom;
			this.vertexData[(j + 10)] = this.texLeft;
			this.vertexData[(j + 11)] = this.texBottom;
			this.vertexData[(j + 12)] = this.quadRight;
			this.vertexData[(j + 13)] = this.quadTop;
			this.vertexData[(j + 14)] = this.texRight;
			this.vertexData[(j + 15)] = this.texTop;
			
			// The second triangle ends at bottom-left and bottom-right, so the two triangles share
			// the diagonal.
			this.vertexData[(j + 16)] = this.quadLeft;
			this.vertexData[(j + 17)] = this.quadBottom;
			this.vertexData[(j + 18)] = this.texLeft;
			this.vertexData[(j + 19)] = this.texBottom;
			this.vertexData[(j + 20)] = this.quadRight;
			this.vertexData[(j + 21)] = this.quadBottom;
			this.vertexData[(j + 22)] = this.texRight;
			this.vertexData[(j + 23)] = this.texBottom;
			j += 24;
			this.spriteIndex += 1;
		}
		this.vertexBuffer.rewind();
		// The whole array is copied, but glDrawArrays reads only the first spriteCount * 6
		// vertices.
		this.vertexBuffer.put(vertexData).position(0);
	
		
		// This skips a redundant bind. Any other code that binds a texture must update
		// GameEngine.boundTextureId too, or this check will skip a bind it needs.
		if (GameEngine.boundTextureId != textureId)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GameEngine.boundTextureId = textureId;
		GLES20.glUseProgram(this.programId);
		// mvp = vp × model, so the rotation from updateTransform is applied before the
		// view-projection.
		Matrix.multiplyMM(this.mvpMatrix, 0, vpMatrix, 0, this.modelMatrix, 0);
		this.mvpHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
		GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
		vertexBuffer.position(0);
		// 16 bytes is four floats, one vertex. position(2) below skips x and y, so the texture
		// attribute starts at u.
		int stride = 16;
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT,
				false, stride, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		vertexBuffer.position(2);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
				false, stride, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		// Six vertices per sprite, matching the layout built above.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.spriteCount * 6);
	}



	public float getOpValue() {
		return opValue;
	}

	public int getTextureId() {
		return textureId;
	}

	/**
	 * Uses the single width and height fields, not per-sprite sizes, to find the rotation center.
	 * With aspectRatio 1, both unit scales 0.01, x and y 0 and the default 50 by 50, the area runs
	 * from -1 to -0.5 across and 1 to 0.5 down, so the center is (-0.75, 0.75).
	 */
	public void updateTransform(float x, float y, float rotation) {
		quadLeft = (-GameEngine.aspectRatio + x * GameEngine.unitScaleX);
		quadTop = (1.0f - y * GameEngine.unitScaleY);
		quadRight = (quadLeft + width * GameEngine.unitScaleX);
		quadBottom = (quadTop - height * GameEngine.unitScaleY);
		float centerX = (quadLeft + (quadRight - quadLeft) / 2.0f);
		float centerY = (quadBottom + (quadTop - quadBottom) / 2.0f);
		// rotate around the center of the area
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, centerX, centerY, 0.0f);
		// Rotates about the z axis with the angle negated.
		Matrix.rotateM(modelMatrix, 0, -rotation, 0.0f, 0.0f, 0.1f);
		Matrix.translateM(modelMatrix, 0, -centerX, -centerY, 0.0f);
	}

	/**
	 * ys and startYs both have total entries, so the copy covers the whole array.
	 */
	public void snapshotYs() {
		System.arraycopy(ys, 0, startYs, 0, ys.length);
	}

	/**
	 * Leaves this program in use as a side effect and needs a current GL context.
	 */
	public void setOpValue(float value) {
		opValue = value;
		GLES20.glUseProgram(programId);
		opValueHandle = GLES20.glGetUniformLocation(programId, "opValue");
		GLES20.glUniform1f(opValueHandle, opValue);
	}

	/**
	 * The bitmap is recycled after upload, so the caller must not use it afterwards.
	 */
	public void loadTexture(GLSurfaceView view, Bitmap bitmap) {
		this.programId = GlRenderer.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
		GLES20.glGetUniformLocation(this.programId, "u_baseMap");
		this.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_position");
		this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "a_texCoords");
		this.textureId = GlRenderer.loadTexture(view, bitmap);
		GameEngine.boundTextureId = this.textureId;
		this.setOpValue(1.0F);
		bitmap.recycle();
	}

}
