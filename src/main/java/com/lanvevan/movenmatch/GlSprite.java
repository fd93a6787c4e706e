/*
 * Draws one rectangle through OpenGL ES 2.0, with a colour and alpha for each corner chosen by a
 * SpriteStyle. The constructor fills the corner colours, and for background also the gradient stop
 * tables, but the GL program is assigned only in initHandles, which draw needs. Each draw converts
 * the sprite's position and size into view coordinates and packs four interleaved
 * position-and-colour vertices into a direct buffer. It then renders them as a triangle strip
 * through the caller's matrix times the rotation from setRotation. For background sprites, each
 * advance call counts one tick: it holds the current gradient, then fades to the next of six stop
 * pairs, wrapping around.
 */
package com.lanvevan.movenmatch;

import android.opengl.GLES20;
import android.opengl.Matrix;

import game.engine.util.GlRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class GlSprite {
	
	/**
	 * Selects the corner colours and alphas applyStyle sets; only background also builds the
	 * animated gradient tables.
	 */
	public enum SpriteStyle {
		background,
		white,
		whiteBarTop,
		whiteBarBottom,
		darkScreen,
		topPanel,
		separator,
		blackBox
	}
	
	/**
	 * Passes each corner's colour through unchanged, so the rasteriser blends it across the quad,
	 * and places the vertex with uMVPMatrix.
	 */
	String vertexShaderSource =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 a_position;" +
            "attribute vec4 a_color;" +
            "varying vec4 vColor;" +
            "void main() {" +
	            "   vColor = a_color;" + 
	            "   gl_Position = uMVPMatrix * a_position;" +
            "}";
	
	/**
	 * Scales the colour by opValue, then multiplies all four channels by the resulting alpha. For
	 * white at alpha 0.6 with opValue 0.5: (1, 1, 1, 0.6) becomes (0.5, 0.5, 0.5, 0.3), then
	 * (0.15, 0.15, 0.15, 0.09).
	 */
	String fragmentShaderSource =
			"precision mediump float;" +
			"uniform float opValue;" +
            "varying vec4 vColor; " +
		    "void main() {" +
			    "   gl_FragColor = vColor * opValue;" +
			    "   gl_FragColor *=gl_FragColor.a;" +
	   	    "}";
	
	/**
	 * Four vertices of seven floats each: x, y, z, then r, g, b, a, in the order top-left,
	 * top-right, bottom-left, bottom-right that the triangle strip in draw needs.
	 */
	float vertexData[] = new float[28];
	/**
	 * Direct, native-order buffer that GL reads; it holds the same 28 floats at 4 bytes each and
	 * is refilled on every draw.
	 */
	FloatBuffer vertexBuffer;
	
	/**
	 * Edges of the quad in view coordinates; both draw and setRotation overwrite them.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;
	
	/**
	 * Rotation about the sprite's pivot, built by setRotation and applied by draw after the
	 * caller's matrix.
	 */
	private float[] rotationMatrix = new float[16];
	/**
	 * Product of the caller's matrix and rotationMatrix, rebuilt on every draw.
	 */
	private final float[] mvpMatrix = new float[16];
	
	private int program;
	private int mvpHandle;
	int positionHandle;
	int colorHandle;
	private int opValueHandle;
	/**
	 * Kept so initHandles can send it again to a freshly built program.
	 */
	float opValue = 1f;
	
	protected GameScene scene;
	
	public int width;
	public int height;
	/**
	 * Centre of the quad as computed by setRotation.
	 */
	private float pivotX;
	private float pivotY;
	

    public GlSprite(GameScene scene, int width, int height, SpriteStyle style)
    {
    	this.scene = scene;
    	
    	// initGradients must run before applyStyle, because the background case copies the first
    	// stop pair from the tables it creates; other styles leave the tables null.
    	switch(style)
    	{
    	case background:
    		this.initGradients();
    		break;
    	}
    	
        // Set before applyStyle, which reads height for several styles, and before setRotation,
        // which reads both.
        this.width = width;
        this.height = height;

    	this.applyStyle(style);
    	
    	// With zero rotation the translate, rotate and translate back cancel, so rotationMatrix
    	// starts as the identity.
    	this.setRotation(0, 0, 0);
    	
    	this.vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
	}
    
    /**
     * Six stop pairs per channel: entries 2k and 2k+1 are the top and bottom colours of pair k.
     */
    float[] redStops;
    float[] greenStops;
    float[] blueStops;
    
    /**
     * Current corner colours; entries 0 and 1 are the top corners, 2 and 3 the bottom, and each
     * pair is kept equal so the gradient runs only vertically.
     */
    float[] colorR = new float[4];
    float[] colorG = new float[4];
    float[] colorB = new float[4];
    /**
     * Alpha for each corner, set by applyStyle and zeroed by clearAlpha.
     */
    float[] alphas = new float[4];

	/**
	 * Change per tick from pair k toward pair k+1, wrapping from the last pair to the first;
	 * advance subtracts it.
	 */
	float[] redSteps;

	float[] greenSteps;

	float[] blueSteps;

	/**
	 * Ticks to hold the current pair before fading; it keeps counting below zero during the fade
	 * and is reset afterwards.
	 */
	int cycleTicks = 1800; 
	
	/**
	 * Length of the fade in ticks; initGradients divides by it, so it must still be 240 when the
	 * steps are built.
	 */
	int segmentTicks = 240;
	
	/**
	 * index0 and index1 pick the step entries for the current pair, index2 and index3 the stop
	 * entries of the target pair; index2 stays one pair ahead of index0.
	 */
	int index0 = 0;
	
	int index1 = 1;
	
	int index2 = 2;
	
	int index3 = 3;
	
    /**
     * Step k is (stop[k] - stop[k+2]) / 240. For example redSteps[0] = (0.015686275 - 0.18431373)
     * / 240, about -0.000703, so the top red rises by about 0.000703 each fading tick.
     */
    void initGradients()
    {
    	redStops = new float[]{
    			0.015686275f, 0.29411766f,
    			0.18431373f, 0.5882353f,
    			0.043137256f, 0f,
    			0.5294118f, 0.32156864f,
    			0.98039216f, 0.8039216f,
    			0.73333335f, 0.5254902f
    	};
    	
    	greenStops = new float[]{
    			0.23529412f, 0.5176471f,
    			0.5882353f, 0.7529412f,
    			0.7137255f, 0.2784314f,
    			0.25882354f, 0.078431375f,
    			0.98039216f, 0.8039216f,
    			0f, 0f
    	};
    	
    	blueStops = new float[]{
    			0.30588236f, 0.44705883f,
    			0f, 0.17254902f,
    			0.83137256f, 0.69411767f,
    			0.34117648f, 0f,
    			0f, 0f,
    			1f, 0.7176471f
    	};
    	
    	// All three step tables use redStops.length; every stop table has 12 entries.
    	redSteps = new float[redStops.length];
    	greenSteps = new float[redStops.length];
    	blueSteps = new float[redStops.length];
    	
    	redSteps[0] = (redStops[0] - redStops[2]) / segmentTicks;
    	redSteps[1] = (redStops[1] - redStops[3]) / segmentTicks;
    	greenSteps[0] = (greenStops[0] - greenStops[2]) / segmentTicks;
    	greenSteps[1] = (greenStops[1] - greenStops[3]) / segmentTicks;
    	blueSteps[0] = (blueStops[0] - blueStops[2]) / segmentTicks;
    	blueSteps[1] = (blueStops[1] - blueStops[3]) / segmentTicks;
    	
    	redSteps[2] = (redStops[2] - redStops[4]) / segmentTicks;
    	redSteps[3] = (redStops[3] - redStops[5]) / segmentTicks;
    	greenSteps[2] = (greenStops[2] - greenStops[4]) / segmentTicks;
    	greenSteps[3] = (greenStops[3] - greenStops[5]) / segmentTicks;
    	blueSteps[2] = (blueStops[2] - blueStops[4]) / segmentTicks;
    	blueSteps[3] = (blueStops[3] - blueStops[5]) / segmentTicks;
    	
    	redSteps[4] = (redStops[4] - redStops[6]) / segmentTicks;
    	redSteps[5] = (redStops[5] - redStops[7]) / segmentTicks;
    	greenSteps[4] = (greenStops[4] - greenStops[6]) / segmentTicks;
    	greenSteps[5] = (greenStops[5] - greenStops[7]) / segmentTicks;
    	blueSteps[4] = (blueStops[4] - blueStops[6]) / segmentTicks;
    	blueSteps[5] = (blueStops[5] - blueStops[7]) / segmentTicks;
    	
    	redSteps[6] = (redStops[6] - redStops[8]) / segmentTicks;
    	redSteps[7] = (redStops[7] - redStops[9]) / segmentTicks;
    	greenSteps[6] = (greenStops[6] - greenStops[8]) / segmentTicks;
    	greenSteps[7] = (greenStops[7] - greenStops[9]) / segmentTicks;
    	blueSteps[6] = (blueStops[6] - blueStops[8]) / segmentTicks;
    	blueSteps[7] = (blueStops[7] - blueStops[9]) / segmentTicks;
    	
    	redSteps[8] = (redStops[8] - redStops[10]) / segmentTicks;
    	redSteps[9] = (redStops[9] - redStops[11]) / segmentTicks;
    	greenSteps[8] = (greenStops[8] - greenStops[10]) / segmentTicks;
    	greenSteps[9] = (greenStops[9] - greenStops[11]) / segmentTicks;
    	blueSteps[8] = (blueStops[8] - blueStops[10]) / segmentTicks;
    	blueSteps[9] = (blueStops[9] - blueStops[11]) / segmentTicks;
    	
    	// The last pair steps back toward the first, closing the loop.
    	redSteps[10] = (redStops[10] - redStops[0]) / segmentTicks;
    	redSteps[11] = (redStops[11] - redStops[1]) / segmentTicks;
    	greenSteps[10] = (greenStops[10] - greenStops[0]) / segmentTicks;
    	greenSteps[11] = (greenStops[11] - greenStops[1]) / segmentTicks;
    	blueSteps[10] = (blueStops[10] - blueStops[0]) / segmentTicks;
    	blueSteps[11] = (blueStops[11] - blueStops[1]) / segmentTicks;
    	
    }

    /**
     * Counts one animation tick; it reads the tables from initGradients, so it applies only to
     * background sprites.
     */
    public void advance()
    {
    	cycleTicks--;
    	
    	// With cycleTicks starting at 1800, the first 1799 calls return here and the fade starts
    	// on call 1800.
    	if (cycleTicks > 0)
    		return;

    	// Once the hold reaches zero, every call moves the colours one step. After 240 steps each
    	// colour has moved from its current stop to the next, for example redSteps[0] * 240 =
    	// redStops[0] - redStops[2].
    	segmentTicks--;
    	
    	// Subtracting the step moves each colour toward the next stop; the right-hand corners copy
    	// the left so each edge stays uniform.
    	colorR[0] -= redSteps[index0];
    	colorR[1] = colorR[0];
    	colorR[2] -= redSteps[index1];
    	colorR[3] = colorR[2];
    	
    	colorG[0] -= greenSteps[index0];
    	colorG[1] = colorG[0];
    	colorG[2] -= greenSteps[index1];
    	colorG[3] = colorG[2];
    	
    	colorB[0] -= blueSteps[index0];
    	colorB[1] = colorB[0];
    	colorB[2] -= blueSteps[index1];
    	colorB[3] = colorB[2];

    	// The fade continues until segmentTicks reaches zero, after 240 fading calls.
    	if (segmentTicks > 0)
    		return;

    	cycleTicks = 1800;
    	
    	segmentTicks = 240;
    	
    	// Snapping to the exact stop values drops the rounding error the 240 subtractions built
    	// up, so the next fade starts from the true stop.
    	colorR[0] = redStops[index2];
    	colorR[1] = redStops[index2];
    	colorR[2] = redStops[index3];
    	colorR[3] = redStops[index3];
    	
    	colorG[0] = greenStops[index2];
    	colorG[1] = greenStops[index2];
    	colorG[2] = greenStops[index3];
    	colorG[3] = greenStops[index3];
    	
    	colorB[0] = blueStops[index2];
    	colorB[1] = blueStops[index2];
    	colorB[2] = blueStops[index3];
    	colorB[3] = blueStops[index3];
    	
    	// Every index moves one pair forward, so the pair just reached becomes current.
    	index0 += 2;
    	index1 += 2;
    	index2 += 2;
    	index3 += 2;
    	
    	// index2 goes 2, 4, 6, 8, 10, then 12 wraps to 0, so after the fade into the last pair the
    	// next target is the first pair.
    	if (index2 > 10)
    	{
        	index2 = 0;
        	
        	index3 = 1;
        	
        }
        
    	// index0 wraps one pair after index2, once the fade from the last pair back to the first
    	// is done.
    	if (index0 > 10)
    	{
        	index0 = 0;
        	
        	index1 = 1;
    	}

    	return;
    	
    }
    
    /**
     * Top positions in the same units as draw's y, set by several styles and centerVertically;
     * tallTopY is set only by the two white bar styles.
     */
    public float topY;
    public float tallTopY;
    
    /**
     * Needs initHandles to have run. x and y are scaled by GameEngine.unitScaleX and unitScaleY,
     * with y growing downward from the top edge at 1.
     */
    public void draw(float x, float y, float[] mvpMatrix)
    {

    	// Example: x = 0, y = 0 puts the top-left corner at (-aspectRatio, 1), and a height of 10
    	// sets bottom to 1 - 10 * unitScaleY.
    	left =  - GameEngine.aspectRatio + (x * GameEngine.unitScaleX);
        top = 1f - GameEngine.unitScaleY * y;
        right = left + width * GameEngine.unitScaleX;
        bottom = top - height * GameEngine.unitScaleY;
        
    	//vertid = 0f
        vertexData[0] = left; 			vertexData[1] = top;    			vertexData[2] = 0f;
        vertexData[3] = colorR[0]; 		vertexData[4] = colorG[0]; 			vertexData[5] = colorB[0];			vertexData[6] = alphas[0];
        //vertid = 1f
        vertexData[7] = right; 			vertexData[8] = top;    			vertexData[9] = 0f;
        vertexData[10] = colorR[1]; 	vertexData[11] = colorG[1]; 		vertexData[12] = colorB[1];			vertexData[13] = alphas[1];
        //vertid = 2f
        vertexData[14] = left;			vertexData[15] = bottom;			vertexData[16] = 0f;
        vertexData[17] = colorR[2]; 	vertexData[18] = colorG[2]; 		vertexData[19] = colorB[2];			vertexData[20] = alphas[2];
        //vertid = 3f
        vertexData[21] = right;			vertexData[22] = bottom;			vertexData[23] = 0f;
        vertexData[24] = colorR[3]; 	vertexData[25] = colorG[3]; 		vertexData[26] = colorB[3];			vertexData[27] = alphas[3];
        
        // Rewinding before put writes the 28 floats from the start; position(0) leaves the buffer
        // ready to read.
        vertexBuffer.rewind();
        this.vertexBuffer.put(vertexData).position(0);
        
        GLES20.glUseProgram(program);
        
        // The parameter shadows the field, so this.mvpMatrix receives the product of the caller's
        // matrix and the rotation.
        Matrix.multiplyMM(this.mvpMatrix, 0, mvpMatrix, 0, this.rotationMatrix, 0);
        
	    mvpHandle = GLES20.glGetUniformLocation(program,  "uMVPMatrix");
	    GLES20.glUniformMatrix4fv(mvpHandle, 1, false, this.mvpMatrix, 0);        
	    
	    vertexBuffer.position(0);
	    // A stride of 28 bytes is one seven-float vertex; the position is its first three floats.
	    GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 28, vertexBuffer);
	    
	    GLES20.glEnableVertexAttribArray(positionHandle);
	    
	    // vertex color setup
	    vertexBuffer.position(3);
	    
	    // With the buffer at float 3, the colour attribute reads r, g, b, a from each vertex with
	    // the same stride.
	    GLES20.glVertexAttribPointer(this.colorHandle, 4, GLES20.GL_FLOAT, false, 28, vertexBuffer);
	    GLES20.glEnableVertexAttribArray(colorHandle);
    
        // Four vertices as a strip draw two triangles, top-left, top-right, bottom-left and
        // top-right, bottom-left, bottom-right, covering the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
    
    /**
     * Returns the sum of the values plus scene.cellSize; with no arguments it returns cellSize
     * alone, and (2, 3) with cellSize 40 gives 45.
     */
    int sumIndicesX(int... indices)
    {
    	int v = 0;
    	
    	for(int i=0; i < indices.length; i++)
    	{
    		v += indices[i];
    	}
    	
    	return v + scene.cellSize;
    }
    
    /**
     * Same sum as sumIndicesX.
     */
    int sumIndicesY(int... indices)
    {
    	int v = 0;

    	for(int i=0; i < indices.length; i++)
    	{
    		v += indices[i];
    	}
    	
    	return v + scene.cellSize;
    }

	/**
	 * vertid must be 0 to 3, in draw's vertex order; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public float getAlpha(int vertid) {

		return this.alphas[vertid];
	}

	/**
	 * Must run with a GL context current, before any draw.
	 */
	void initHandles() {
		//build the program from both shader sources
		 program = GlRenderer.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
	     
	     colorHandle = GLES20.glGetAttribLocation(program, "a_color");
		 positionHandle = GLES20.glGetAttribLocation(program, "a_position");

	     // A new program starts with opValue at 0, which would zero every fragment, so the stored
	     // value is sent again.
	     setOpValue(this.opValue);
	}
	
	/**
	 * height/2 is integer division, so a height of 101 gives 50.
	 */
	void centerVertically()
	{
		this.topY = scene.viewHeight / 2 - this.height/2;
	}

	/**
	 * Builds rotationMatrix to turn the quad by rz degrees about its centre at (tx, ty). draw
	 * never rebuilds it, so the pivot matches the sprite only while draw gets the same position
	 * and the size is unchanged.
	 */
	public void setRotation(float tx, float ty, float rz) {
		
        left =  - GameEngine.aspectRatio + (tx * GameEngine.unitScaleX);
        top = 1f - GameEngine.unitScaleY * ty;
        right = left + width * GameEngine.unitScaleX;
        bottom = top - height * GameEngine.unitScaleY;
        
        pivotX = left + (right - left) / 2f;
        pivotY = bottom + (top - bottom) / 2f;

		// Translate to the pivot, rotate, then translate back, applied right to left on a vertex,
		// so the quad turns about its centre instead of the origin.
		Matrix.setIdentityM(rotationMatrix, 0);
		
		Matrix.translateM(rotationMatrix, 0, pivotX, pivotY, 0);
		
		// rotateM scales the axis to unit length, so (0, 0, 0.1) is the z axis; the negated angle
		// makes a positive rz turn clockwise with y pointing up.
		Matrix.rotateM(rotationMatrix, 0, -rz, 0.0f, 0.0f, 0.1f);
		
		Matrix.translateM(rotationMatrix, 0, -pivotX, -pivotY, 0);
	}

	/**
	 * Sets corner colours, alphas and, for several styles, topY; the background case needs
	 * initGradients to have run.
	 */
	void applyStyle(SpriteStyle style) {
		
		switch(style)
		{
		case background:

	        this.colorR[0] = redStops[0];
	        this.colorR[1] = redStops[0];
	        this.colorR[2] = redStops[1];
	        this.colorR[3] = redStops[1];
	        
	        this.colorG[0] = greenStops[0];
	        this.colorG[1] = greenStops[0];
	        this.colorG[2] = greenStops[1];
	        this.colorG[3] = greenStops[1];

	        this.colorB[0] = blueStops[0];
	        this.colorB[1] = blueStops[0];
	        this.colorB[2] = blueStops[1];
	        this.colorB[3] = blueStops[1];
	        
	        this.alphas[0] = 1f;
	        this.alphas[1] = 1f;
	        this.alphas[2] = 1f;
	        this.alphas[3] = 1f;
	        
	        // Resetting the indices and counters restarts the gradient cycle from the first pair.
	        this.index0 = 0;
	        this.index1 = 1;
	        this.index2 = 2;
	        this.index3 = 3;

	    	this.cycleTicks = 1800;
	    	
	    	this.segmentTicks = 240;

			break;
		case white:
			
	        this.colorR[0] = 1f;
	        this.colorR[1] = 1f;
	        this.colorR[2] = 1f;
	        this.colorR[3] = 1f;

	        this.colorG[0] = 1f;
	        this.colorG[1] = 1f;
	        this.colorG[2] = 1f;
	        this.colorG[3] = 1f;

	        this.colorB[0] = 1f;
	        this.colorB[1] = 1f;
	        this.colorB[2] = 1f;
	        this.colorB[3] = 1f;

	        this.alphas[0] = 0.6f;
	        this.alphas[1] = 0.6f;
	        this.alphas[2] = 0.6f;
	        this.alphas[3] = 0.6f;

	        // Same centring as centerVertically.
	        this.topY = this.scene.viewHeight / 2 - this.height/2;
	        

			break;
			
		case whiteBarTop:
			
	        // Top corners at half brightness and bottom corners at full give a vertical fade.
	        this.colorR[0] = 0.5f;
	        this.colorR[1] = 0.5f;
	        this.colorR[2] = 1f;
	        this.colorR[3] = 1f;

	        this.colorG[0] = 0.5f;
	        this.colorG[1] = 0.5f;
	        this.colorG[2] = 1f;
	        this.colorG[3] = 1f;

	        this.colorB[0] = 0.5f;
	        this.colorB[1] = 0.5f;
	        this.colorB[2] = 1f;
	        this.colorB[3] = 1f;

	        this.alphas[0] = 1f;
	        this.alphas[1] = 1f;
	        this.alphas[2] = 1f;
	        this.alphas[3] = 1f;
	        
	        // This reads scene.whiteBounds and scene.whiteTallBounds, so both must be built before a
	        // sprite of this style.
	        this.topY = this.scene.whiteBounds.topY;
	        this.tallTopY = this.scene.whiteTallBounds.topY;
	        
			break;
			
		case whiteBarBottom:
			
	        this.colorR[0] = 1f;
	        this.colorR[1] = 1f;
	        this.colorR[2] = 0.5f;
	        this.colorR[3] = 0.5f;
	        
	        this.colorG[0] = 1f;
	        this.colorG[1] = 1f;
	        this.colorG[2] = 0.5f;
	        this.colorG[3] = 0.5f;

	        this.colorB[0] = 1f;
	        this.colorB[1] = 1f;
	        this.colorB[2] = 0.5f;
	        this.colorB[3] = 0.5f;

	        this.alphas[0] = 1f;
	        this.alphas[1] = 1f;
	        this.alphas[2] = 1f;
	        this.alphas[3] = 1f;
	        
	        // Aligns the bar's bottom with the bounds' bottom: bounds at topY 100 with height 400
	        // and a bar of height 10 give topY 490.
	        this.topY = this.scene.whiteBounds.topY + this.scene.whiteBounds.height - this.height;
	        this.tallTopY = this.scene.whiteTallBounds.topY + this.scene.whiteTallBounds.height - this.height;
	        
			break;
			
		case darkScreen:
			
	        // Black at alpha 0.9; with opValue 1 the shader's alpha multiply leaves a fragment
	        // alpha of 0.81.
	        this.colorR[0] = 0f;
	        this.colorR[1] = 0f;
	        this.colorR[2] = 0f;
	        this.colorR[3] = 0f;

	        this.colorG[0] = 0f;
	        this.colorG[1] = 0f;
	        this.colorG[2] = 0f;
	        this.colorG[3] = 0f;

	        this.colorB[0] = 0f;
	        this.colorB[1] = 0f;
	        this.colorB[2] = 0f;
	        this.colorB[3] = 0f;

	        this.alphas[0] = 0.9f;
	        this.alphas[1] = 0.9f;
	        this.alphas[2] = 0.9f;
	        this.alphas[3] = 0.9f;
	        
			break;
			
		case topPanel:

	        this.colorR[0] = 0f;
	        this.colorR[1] = 0f;
	        this.colorR[2] = 0f;
	        this.colorR[3] = 0f;

	        this.colorG[0] = 0f;
	        this.colorG[1] = 0f;
	        this.colorG[2] = 0f;
	        this.colorG[3] = 0f;

	        this.colorB[0] = 0f;
	        this.colorB[1] = 0f;
	        this.colorB[2] = 0f;
	        this.colorB[3] = 0f;

	        this.alphas[0] = 0.5f;
	        this.alphas[1] = 0.5f;
	        this.alphas[2] = 0.5f;
	        this.alphas[3] = 0.5f;
	        
			break;
			
		case separator:

	        // Same fade as whiteBarTop, at half alpha.
	        this.colorR[0] = 0.5f;
	        this.colorR[1] = 0.5f;
	        this.colorR[2] = 1f;
	        this.colorR[3] = 1f;

	        this.colorG[0] = 0.5f;
	        this.colorG[1] = 0.5f;
	        this.colorG[2] = 1f;
	        this.colorG[3] = 1f;

	        this.colorB[0] = 0.5f;
	        this.colorB[1] = 0.5f;
	        this.colorB[2] = 1f;
	        this.colorB[3] = 1f;

	        this.alphas[0] = 0.5f;
	        this.alphas[1] = 0.5f;
	        this.alphas[2] = 0.5f;
	        this.alphas[3] = 0.5f;

	        // This reads scene.topBounds, which must exist first.
	        this.topY = this.scene.topBounds.height - this.height;
	        
	        break;
	        
		case blackBox:

	        this.colorR[0] = 0f;
	        this.colorR[0] = 0f;
	        this.colorR[0] = 0f;
	        this.colorR[0] = 0f;

	        this.colorG[0] = 0f;
	        this.colorG[0] = 0f;
	        this.colorG[0] = 0f;
	        this.colorG[0] = 0f;

	        this.colorB[0] = 0f;
	        this.colorB[0] = 0f;
	        this.colorB[0] = 0f;
	        this.colorB[0] = 0f;

	        this.alphas[0] = 1f;
	        this.alphas[1] = 1f;
	        this.alphas[2] = 1f;
	        this.alphas[3] = 1f;
	        
	        break;
		}
		
	}

	/**
	 * With every alpha at 0, the fragment shader's alpha multiply turns every channel of every
	 * fragment to zero.
	 */
	void clearAlpha() {
		
		Arrays.fill(alphas, 0);
	}
	
	/**
	 * Must run with a GL context current, and leaves program bound. opValue multiplies every
	 * channel, alpha included, before the alpha multiply.
	 */
	public void setOpValue(float opValue) {
		this.opValue = opValue;
		GLES20.glUseProgram(program);
	    this.opValueHandle = GLES20.glGetUniformLocation(program, "opValue");//gets the shader "opValue" variable
	    GLES20.glUniform1f(opValueHandle, opValue);//sets the opValue variable
	}
	
	/**
	 * Takes effect on the next draw, but topY and the rotation pivot keep the old size until
	 * applyStyle, centerVertically or setRotation runs again.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
