package game.engine.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Shader programs, texture upload and the blend state of the three draw passes of a frame. Every
 * method must run on the GL thread.
 */
public final class GlRenderer {

	private static final String TAG = "GlRenderer";

	private GlRenderer() {
	}

	/**
	 * Compiles both shaders and links them. Returns the program id, or 0 when compiling or
	 * linking failed (the log says why).
	 */
	public static int createProgram(String vertexSrc, String fragmentSrc) {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);
		if (vertexShader == 0 || fragmentShader == 0) {
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		// The shaders are freed together with the program.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Uploads the bitmap into a new texture (linear filtering, clamped edges) and returns its id.
	 * The texture stays bound. The view is not used; the caller recycles the bitmap.
	 */
	public static int loadTexture(GLSurfaceView view, Bitmap bitmap) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return ids[0];
	}

	/**
	 * Pass 1, before the untextured quads. Their fragment shaders multiply the colour by its
	 * alpha, so blending is for premultiplied alpha.
	 */
	public static void beginBackgroundPass() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Pass 2, before the textured batches. Bitmap textures are premultiplied and the shaders scale
	 * the whole colour by the opacity, so the blending is the same.
	 */
	public static void beginSpritePass() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Pass 3, end of the frame: blending off, so the next frame's backdrop is drawn opaque. */
	public static void flush() {
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
