/*
 * Holds the GL program, texture and model matrix for one textured quad, plus the column and row
 * layout of its sprite sheet. updateTransform turns a position and size in game units into
 * normalized corners and a matrix that rotates about the quad's center. bindTexture or loadTexture
 * builds the program and attaches a texture, and setOpValue writes the opValue uniform. No method
 * here issues a draw call; the class keeps the attribute handles and the matrix and allocates a
 * 20-float direct buffer.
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

public class SpriteRenderer
{
    private int opValueHandle;
    private float centerY;
    private float centerX;
    float texLeft;
    float texRight;
    float texTop;
    float texBottom;
    int mvpHandle;
    int positionHandle;
    int texCoordHandle;
    String vertexShaderSource = new StringBuilder().append("uniform mat4 uMVPMatrix;").append(
            "attribute vec4 a_position;\n").append("attribute vec2 a_texCoords;").append(
            "varying vec2 v_texCoords;").append(
            "void main()\n").append("{\n").append(
            "gl_Position = uMVPMatrix * a_position;\n").append("v_texCoords = a_texCoords;").append(
            "}").toString();
    /**
     * The same shader pair as the batch renderer, so opValue scales the whole sampled color, alpha
     * included.
     */
    String fragmentShaderSource =
            new StringBuilder().append("precision mediump float;").append("uniform float opValue;").append("varying vec2 v_texCoords;").append("uniform sampler2D u_baseMap;").append("void main()").append("{").append(
                    "gl_FragColor = texture2D(u_baseMap, v_texCoords);").append(
                    "gl_FragColor *= opValue;").append("}").toString();
    float[] quadVertices;
    float[] transformMatrix;
    final float[] tempMatrix;
    float opValue;
    public int width;
    public int height;
    protected GameScene host;
    FloatBuffer vertexBuffer;
    protected int textureId;
    int programId;
    float quadRight;
    float quadTop;
    float quadLeft;
    float quadBottom;
    int spriteColumns;
    int spriteRows;
    float posX;
    float posY;
    float angle;
    private float invWidth;

    /**
     * Starts at 50 by 50 with full opacity. The first updateTransform leaves transformMatrix
     * equivalent to identity, because translating to the center and back cancels when there is no
     * rotation.
     */
    public SpriteRenderer() {
        width = 50;
        height = 50;
        quadVertices = new float[20];
        transformMatrix = new float[16];
        tempMatrix = new float[16];
        opValue = 1.0F;
        updateTransform(0.0F, 0.0F, 0.0F);
        vertexBuffer = ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Known sheet sizes get fixed column counts. 240 frames in 20 columns give (239 / 20) + 1 = 12
     * rows, 8 in 4 give 2 rows, 6 in 2 give 3 rows, and 1 in 2 still gives (0 / 2) + 1 = 1 row.
     */
    public SpriteRenderer(int spriteCount, GameScene host) {
        this();
        this.host = host;
        // known frame counts use a fixed number of columns in the sprite sheet
        if((spriteCount == 240) || (spriteCount== 8)  || (spriteCount == 6)|| (spriteCount == 5)|| (spriteCount == 2)|| (spriteCount == 1)|| (spriteCount == 18))
        {
            if (spriteCount == 240)
            {
                this.spriteColumns= 20;
            }
            else if(spriteCount == 8) {
                this.spriteColumns =  4;
            }
            else
            {

                if (spriteCount == 6) {
                    this.spriteColumns = 2;
                }
                else
                {
                    if(spriteCount== 5)
                    {
                        this.spriteColumns =5;
                    }
                    else
                    {
                        if (spriteCount == 2) {
                            this.spriteColumns=2;
                        }
                        else
                        {
                            if (spriteCount == 1) {
                                this.spriteColumns=2;
                            }
                            else
                            {
                                if (spriteCount == 18) {
                                    this.spriteColumns=9;
                                }
                                else
                                {
                                    this.spriteColumns =  spriteCount;
                                }
                            }
                        }
                    }
                }
            }

        }
        else
        {

            // Any unlisted count puts every frame in one row. A count of 0 makes spriteColumns 0,
            // and the division below then throws.
            this.spriteColumns = spriteCount;
        }

        this.spriteRows = ((spriteCount - 1) / this.spriteColumns + 1);
    }

    /**
     * Builds a fresh program on each call, binds the given existing texture and records it in
     * GameEngine.boundTextureId. It needs a current GL context.
     */
    public void bindTexture(int textureId)
    {
        this.programId = GlRenderer.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
        GLES20.glGetUniformLocation(this.programId, "u_baseMap");
        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_position");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "a_texCoords");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GameEngine.boundTextureId = textureId;
        this.textureId = textureId;
        // Reapplies the stored opacity to the new program's uniform.
        setOpValue(this.opValue);
    }

    public float getOpValue()
    {
        return this.opValue;
    }

    public float getPosX()
    {
        return this.posX;
    }

    public float getPosY()
    {
        return this.posY;
    }

    public int getTextureId()
    {
        return this.textureId;
    }

    /**
     * The corners depend on the current width and height. The x, y and rotation passed in are not
     * stored in posX, posY or angle.
     */
    public void updateTransform(float x, float y,float rotation)
    {
        // For example, aspectRatio 1, unitScaleX 0.01, x 50 and width 50 give quadLeft -0.5 and
        // quadRight 0. With y 20, unitScaleY 0.01 and height 50, quadTop is 0.8 and quadBottom is
        // 0.3, so the center is (-0.25, 0.55).
        this.quadLeft = (-GameEngine.aspectRatio + x  * GameEngine.unitScaleX);
        this.quadTop = (1.0F - y * GameEngine.unitScaleY);
        this.quadRight = (this.quadLeft + this.width * GameEngine.unitScaleX);
        this.quadBottom = (this.quadTop - GameEngine.unitScaleY * this.height);
        this.centerX = (this.quadLeft + (this.quadRight - this.quadLeft) / 2.0F);
        this.centerY = (this.quadBottom + (this.quadTop - this.quadBottom) / 2.0F);
        // rotate around the sprite's center
        Matrix.setIdentityM(this.transformMatrix, 0);
        Matrix.translateM(this.transformMatrix, 0, this.centerX, this.centerY, 0.0F);
        // Rotates about the z axis with the angle negated.
        Matrix.rotateM(this.transformMatrix, 0, -rotation, 0.0F, 0.0F, 0.1F);
        Matrix.translateM(this.transformMatrix, 0, -this.centerX, -this.centerY, 0.0F);
    }

    public void loadHostHeight()
    {
        int h = this.host.screenHeight;
    }

    public void loadHostWidth()
    {
        int i = this.host.screenWidth;
    }

    /**
     * glUseProgram runs first, so this program stays in use afterwards; the uniform location is
     * looked up again on each call.
     */
    public void setOpValue(float opValue)
    {
        this.opValue =  opValue;
        GLES20.glUseProgram(this.programId);
        this.opValueHandle = GLES20.glGetUniformLocation(this.programId, "opValue");
        GLES20.glUniform1f(this.opValueHandle, opValue);
    }

    /**
     * Does not recompute the corners or the matrix; the new size takes effect on the next
     * updateTransform.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Unlike bindTexture, this uploads the bitmap as a new texture. The bitmap is recycled at the
     * end, so it cannot be used afterwards.
     */
    public void loadTexture(GLSurfaceView view, Bitmap bitmap)
    {
        this.programId = GlRenderer.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
        GLES20.glGetUniformLocation(this.programId, "u_baseMap");
        this.positionHandle = GLES20.glGetAttribLocation(this.programId, "a_position");
        this.texCoordHandle = GLES20.glGetAttribLocation(this.programId, "a_texCoords");
        this.textureId = GlRenderer.loadTexture(view, bitmap);
        GameEngine.boundTextureId = this.textureId;

        setOpValue(this.opValue);
        bitmap.recycle();
    }

    /**
     * The width has to be read before loadTexture, because that call recycles the bitmap. A
     * 256-pixel-wide bitmap gives invWidth 1/256 = 0.00390625.
     */
    public void loadScaledTexture(GLSurfaceView view, Bitmap bitmap) {
        this.invWidth = (1.0F / bitmap.getWidth());
        loadTexture(view, bitmap);
    }


}
