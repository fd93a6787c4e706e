/*
 * Drives the game from the GL thread as a GLSurfaceView renderer: each frame runs whole fixed
 * steps of the screen held by ScreenHolder, then renders it with the leftover fraction. initGame
 * builds the scene's assets and the screen controllers. switchState then maps a state number to
 * one controller, resets it and installs it in ScreenHolder. saveState and restoreState copy the
 * engine's fields and each scene part to and from a Bundle, and restoreState re-enters play
 * through switchState. Sign-in, leaderboard, achievement and banner requests go to MainActivity,
 * and toasts and banner changes are posted to its UI thread.
 */
package com.lanvevan.movenmatch;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameEngine implements GLSurfaceView.Renderer {
	/**
	 * Values of gameState. saveState stores the number and restoreState switches on it, so
	 * renumbering changes how saved Bundles come back.
	 */
	static final int STATE_GAMES_MENU = 3;
	static final int STATE_GAME_OVER = 4;
	static final int STATE_PAUSED = 6;
	static final int STATE_PAUSED_RESTORED = 7;
	static final int STATE_TUTORIAL = 8;
	static final int STATE_MODE_INTRO = 9;
	static final int STATE_MAIN_MENU = 0;
	static final int STATE_PLAYING = 2;
	static final int STATE_SETTINGS = 1;
	/**
	 * Bundle keys read by restoreState; each must equal the literal that saveState writes for the
	 * same value.
	 */
	private static final String MUSIC_POSITION_KEY = "TmyhiNplqnjip";
	private static final String FRAME_FRACTION_KEY = "Mm|]xkskilojr";
	private static final String GAME_STATE_KEY = "JmxqkluLk_o_";
	private static final String CLASSIC_MODE_KEY = "Qnl]Iger{ai";
	private static final String RUSH_MODE_KEY = "Qnl]Xpwg";
	static int boundTextureId;
	/**
	 * Shared pixel-to-GL scales: aspectRatio is width over height, and unitScaleX/Y map one pixel
	 * onto the ortho range of 2*aspectRatio by 2. For a 1080x1920 view, aspectRatio is 0.5625,
	 * unitScaleY is 2/1920 ≈ 0.00104 and unitScaleX is 2*0.5625/1080 ≈ 0.00104, so a pixel has the
	 * same size on both axes.
	 */
	static float aspectRatio;
	static float unitScaleX;
	static float unitScaleY;
	volatile boolean paused;
	/**
	 * Projection times look-at matrix, passed to every draw. onDrawFrame rebuilds it after
	 * rendering, so each frame draws with the matrix built at the end of the frame before.
	 */
	final float[] viewMatrix;
	GameScene game;
	GameScreen gameOverScreen;
	TouchHandler touchHandler;
	TouchController touchController;
	/**
	 * Pending Play Games request code: 0 none, 1 leaderboards, 3 achievements. It survives
	 * restarts through the Bundle.
	 */
	int gamesRequest;
	/**
	 * Leftover part of a fixed step, from 0 up to but not including 1, handed to render for
	 * interpolation.
	 */
	float frameFraction;
	int gameState;
	GameInputScene inputScene;
	GameScreen2 introScreen;
	ModeSelectController modeSelectController;
	/**
	 * Fixed update step in seconds, one sixtieth.
	 */
	float frameInterval;
	GameScreenController screenController;
	GameController gameController;
	BoardTouchController boardTouchController;
	int viewWidth;
	int viewHeight;
	/**
	 * Set by the first onSurfaceChanged, so the splash removal and the music start run once per
	 * engine.
	 */
	boolean surfaceReady;
	boolean started;
	final private Context context;
	final private KeyguardManager keyguardManager;
	final private GLSurfaceView glView;
	private double nowSeconds;
	private final float[] projectionMatrix;
	private double lastSeconds;
	private final float[] tempMatrix;
	/**
	 * Seconds of elapsed time not yet consumed by fixed update steps.
	 */
	private double accumulator;
	private double deltaSeconds;
	MainActivity activity;

	public GameEngine(GLSurfaceView glView, Context context,
			MainActivity activity)
	{
		gamesRequest = 0;
		paused = false;
		lastSeconds = SystemClock.uptimeMillis() / 1000L;
		accumulator = 0.0D;
		viewMatrix = new float[16];
		projectionMatrix = new float[16];
		gameState = STATE_MAIN_MENU;
		tempMatrix = new float[16];
		frameInterval = 0.016666668F;
		this.glView = glView;
		this.activity = activity;
		this.context = context;
		this.keyguardManager = ((KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE));
		// The scene exists from construction with zero dimensions; initGame sets its view size and
		// calls init before creating the screens that use it.
		game = new GameScene(this, 0, 0);
	}

	/**
	 * Marks the activity as waiting for sign-in and calls the games client when a network is
	 * connected; offline it shows a toast and clears gamesRequest and started instead.
	 */
	private void requestSignIn()
	{
		activity.signInRequested = true;
		if (isNetworkConnected()) {
			getApiClient().d();
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Toasts must be shown from the UI thread, not the GL thread.
					Toast.makeText(context, activity.getResources().getString(
							R.string.networkconnection), Toast.LENGTH_LONG).show();
				}
			});
			gamesRequest = 0;
			started = false;
		}
	}

	private com.google.android.gms.common.api.f getApiClient()
	{
		return activity.getGamesClient();
	}

	boolean isSignedIn()
	{
		return getApiClient().m();
	}

	void onAchievementsClicked()
	{
		if (isSignedIn()) {
			// The request code is set in both branches; requestSignIn clears it again when there is
			// no network.
			gamesRequest = 3;
			activity.showAchievements();
		} else {
			gamesRequest = 3;
			requestSignIn();
		}
	}

	void onLeaderboardClicked()
	{
		if (isSignedIn()) {
			gamesRequest = 1;
			activity.showLeaderboards();
		} else {
			gamesRequest = 1;
			requestSignIn();
		}
	}

	int getScore()
	{
		return game.scoreCounter.getScore();
	}

	/**
	 * Must run before switchState, since it creates every controller that switchState installs.
	 * The scales are computed here from the view's current width and the given surfaceHeight;
	 * onSurfaceChanged repeats the same math from the stored viewWidth and viewHeight.
	 */
	public void initGame(int boardWidth, int boardHeight, int surfaceHeight)
	{
		viewHeight = surfaceHeight;
		viewWidth = glView.getWidth();
		aspectRatio = (float) viewWidth / viewHeight;
		unitScaleY = 2.0f / viewHeight;
		unitScaleX = 2.0f * aspectRatio / viewWidth;
		// The scene takes the view width and height; TouchHandler bounds touches with both.
		game.viewWidth = glView.getWidth();
		game.viewHeight = viewHeight;
		game.initAudio(context);
		game.loadBitmaps(glView.getResources());
		game.init(boardWidth, boardHeight, surfaceHeight, this);
		screenController = new GameScreenController(this, game);
		// With no tutorial to show touchHandler stays null, and switchState(STATE_TUTORIAL) calls into it.
		if (GameSettings.tutorialPending) {
			touchHandler = new TouchHandler(this, game);
		}
		gameController = new GameController(this, game);
		boardTouchController = new BoardTouchController(this, game);
		inputScene = new GameInputScene(this, game);
		modeSelectController = new ModeSelectController(this, game);
		introScreen = new GameScreen2(this, game);
		gameOverScreen = new GameScreen(this, game);
		touchController = new TouchController(this, game);
		// Ends on the main menu, with screenController reset and installed.
		switchState(STATE_MAIN_MENU);
	}

	boolean isNetworkConnected()
	{
		ConnectivityManager connectivityManager = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// False when no network is active or the active one is not connected.
		return (networkInfo != null) && (networkInfo.isConnected());
	}

	void pauseMusic()
	{
		if (game.musicPlayer != null) {
			game.musicPlayer.pause();
		}
	}

	void releaseMusic()
	{
		if (game.musicPlayer != null) {
			game.musicPlayer.release();
		}
	}

	void releaseSounds()
	{
		if (game.soundManager != null) {
			game.soundManager.release();
		}
	}

	/**
	 * Does nothing before the achievement tracker exists.
	 */
	void resetScoreFlags()
	{
		if (isNull(game.achievementTracker)) {
			return;
		}
		game.achievementTracker.resetScoreFlags();
	}

	void loadPreferences(SharedPreferences preferences)
	{
		game.achievementTracker.loadState(preferences);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// deltaSeconds was measured at the end of the previous frame. Capping it at 0.25 s limits
		// one frame to at most 15 fixed steps (0.25 / 0.0167), however long the stall.
		if (deltaSeconds > 0.25D) {
			deltaSeconds = 0.25D;
		}
		lastSeconds = nowSeconds;
		accumulator += deltaSeconds;
		// Fixed-step updates; the leftover fraction interpolates the render.
		while (accumulator >= frameInterval) {
			// snapshotTargets runs before each update, so anything it records is the state from
			// before that step.
			ScreenHolder.getInstance().getScreen().snapshotTargets();
			ScreenHolder.getInstance().getScreen().update();
			accumulator -= frameInterval;
		}
		// Example: an accumulator of 0.025 s runs one step of 0.0167 and leaves 0.0083, so
		// frameFraction is about 0.5.
		frameFraction = (float) (accumulator / frameInterval);
		ScreenHolder.getInstance().getScreen().render(frameFraction);
		Matrix.setLookAtM(tempMatrix, 0, 0.0F, 0.0F, 3.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
				0.0F);
		Matrix.multiplyMM(viewMatrix, 0, projectionMatrix, 0, tempMatrix, 0);
		// Time is sampled after rendering, so the next delta covers this frame's updates and its
		// drawing.
		nowSeconds = (SystemClock.uptimeMillis() * 0.001D);
		deltaSeconds = (nowSeconds - lastSeconds);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The viewport and the scales use the viewWidth and viewHeight stored by initGame, not the
		// width and height passed in; only the viewport height is read from the view.
		GLES20.glViewport(0, 0, viewWidth, glView.getHeight());
		aspectRatio = (float) viewWidth / viewHeight;
		unitScaleY = 2.0f / viewHeight;
		unitScaleX = 2.0f * aspectRatio / viewWidth;
		// Orthographic box spanning -aspectRatio..aspectRatio by -1..1, with near 3 and far 7,
		// seen from the camera at z 3 that onDrawFrame sets.
		Matrix.orthoM(projectionMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, 3.0F,
				7.0F);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		if (!surfaceReady) {
			surfaceReady = true;
			activity.removeSplashOnUi();
			// Music starts only when the activity is not paused and the keyguard is not
			// restricting input, and it resumes from the saved position.
			if ((!activity.paused) && (!keyguardManager.inKeyguardRestrictedInputMode())) {
				game.startMusic();
				game.playMusicFrom(game.musicPlayer.savedPosition);
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Notifies any thread waiting on the startup task's monitor, then blocks the GL thread
		// until the task completes. Interruption and failure are only printed, so texture loading
		// runs in either case.
		synchronized (activity.startupTask) {
			activity.startupTask.notify();
		}
		try {
			activity.startupTask.get();
		} catch (InterruptedException interruptedException) {
			interruptedException.printStackTrace();
		} catch (ExecutionException executionException) {
			executionException.printStackTrace();
		}
		game.loadTextures(glView);
		System.gc();
	}

	public void restoreState(Bundle snapshot)
	{
		// A bundle saved before the surface was ready holds no game, which then starts fresh.
		if (!snapshot.containsKey(GAME_STATE_KEY)) {
			return;
		}
		// Engine fields come first, then each scene part reads its own keys; each reader must use
		// the keys its save counterpart writes.
		game.musicPlayer.savedPosition = snapshot.getInt(MUSIC_POSITION_KEY);
		frameFraction = snapshot.getFloat(FRAME_FRACTION_KEY);
		gameState = snapshot.getInt(GAME_STATE_KEY);
		GameScreenController.rushMode = snapshot.getBoolean(RUSH_MODE_KEY);
		GameScreenController.classicMode = snapshot.getBoolean(CLASSIC_MODE_KEY);
		gamesRequest = snapshot.getInt("NgufrcQeisH[odzKz`zst");
		paused = snapshot.getBoolean("NYsdV_vlm^");
		game.gameStarted = snapshot.getInt("JmxqkluEmpff");
		game.achievementTracker.restoreTapCount(snapshot);
		game.restoreState(snapshot);
		game.restorePanelState(snapshot);
		game.puzzleBoard.restoreState(snapshot);
		game.bouncingSprite.restoreState(snapshot);
		game.itemSprite.restoreItems(snapshot);
		game.monsterBatch.restoreState(snapshot);
		game.stopwatch.restoreState(snapshot);
		game.matchBoardScene.restoreState(snapshot);
		game.backdrop.restoreState(snapshot);
		// Game over is restored as is, a paused game comes back as STATE_PAUSED_RESTORED without pausing the
		// scene, and every other state falls back to idle.
		if (gameState == STATE_GAME_OVER) {
			switchState(gameState);
		} else if (gameState == STATE_PAUSED) {
			switchState(STATE_PAUSED_RESTORED);
		} else {
			switchState(STATE_MAIN_MENU);
		}
	}

	void resumeGame()
	{
		gameState = STATE_PLAYING;
		paused = false;
		hideBanner();
		// Rush mode resumes on the board controller after handling its pending action; any
		// other mode goes to gameController.
		if (GameScreenController.rushMode) {
			boardTouchController.resumeStopwatch();
			ScreenHolder.getInstance().setScreen(boardTouchController);
		} else {
			ScreenHolder.getInstance().setScreen(gameController);
		}
	}

	void savePreferences(SharedPreferences.Editor editor)
	{
		game.achievementTracker.saveState(editor);
	}

	public Bundle saveState(Bundle bundle)
	{
		// These literal keys must stay equal to the constants and literals that restoreState
		// reads.
		bundle.putInt("NgufrcQeisH[odzKz`zst", gamesRequest);
		bundle.putBoolean("NYsdV_vlm^", paused);
		// savedPosition is refreshed so the stored field and the saved value agree.
		game.musicPlayer.savedPosition = game.getMusicPosition();
		bundle.putInt("TmyhiNplqnjip", game.getMusicPosition());
		bundle.putInt("JmxqkluEmpff", game.gameStarted);
		bundle.putInt("JmxqkluLk_o_", gameState);
		bundle.putBoolean("Qnl]Xpwg", GameScreenController.rushMode);
		bundle.putBoolean("Qnl]Iger{ai", GameScreenController.classicMode);
		bundle.putFloat("Mm|]xkskilojr", frameFraction);
		bundle.putFloat("Z[xdklSZ|cp", aspectRatio);
		bundle.putFloat("ZlkoGkpnvnX", unitScaleX);
		bundle.putFloat("ZlkoGkpnvnI", unitScaleY);
		game.saveState(bundle);
		game.savePanelState(bundle);
		game.puzzleBoard.saveState(bundle);
		game.bouncingSprite.saveState(bundle);
		game.itemSprite.saveItems(bundle);
		game.monsterBatch.saveState(bundle);
		game.stopwatch.saveState(bundle);
		game.matchBoardScene.saveState(bundle);
		game.backdrop.saveState(bundle);
		// Only a started game in play, with gameStarted above 0, adds its tap count.
		if ((gameState == STATE_PLAYING) && (game.gameStarted > 0)) {
			game.savePanelState(bundle);
			game.achievementTracker.saveTapCount(bundle);
		}
		return bundle;
	}

	/**
	 * Classic mode takes priority over rush. With neither set, the current screen is kept.
	 */
	void restartGame()
	{
		gameState = STATE_PLAYING;
		// A paused restart leaves the banner as it is.
		if (!paused) {
			hideBanner();
		}
		if (GameScreenController.classicMode) {
			gameController.reset();
			ScreenHolder.getInstance().setScreen(gameController);
		} else if (GameScreenController.rushMode) {
			boardTouchController.resetGame();
			ScreenHolder.getInstance().setScreen(boardTouchController);
		}
	}

	/**
	 * Sets gameState, then resets and installs that state's screen. Values without a case,
	 * including STATE_PLAYING, go through restartGame, which sets STATE_PLAYING.
	 */
	void switchState(int nextState)
	{
		gameState = nextState;
		switch (gameState) {
		case STATE_MAIN_MENU:
			screenController.resetState();
			ScreenHolder.getInstance().setScreen(screenController);
			break;
		case STATE_SETTINGS:
			inputScene.resetState();
			ScreenHolder.getInstance().setScreen(inputScene);
			break;
		case STATE_GAMES_MENU:
			modeSelectController.resetState();
			ScreenHolder.getInstance().setScreen(modeSelectController);
			break;
		case STATE_GAME_OVER:
			gameOverScreen.onGameOver();
			ScreenHolder.getInstance().setScreen(gameOverScreen);
			break;
		case STATE_PAUSED:
			// Only rush mode pauses the stopwatch. Paused then shares the reset and screen of
			// STATE_PAUSED_RESTORED.
			if (GameScreenController.rushMode) {
				touchController.pauseStopwatch();
			}
			// falls through
		case STATE_PAUSED_RESTORED:
			touchController.resetState();
			ScreenHolder.getInstance().setScreen(touchController);
			break;
		case STATE_TUTORIAL:
			touchHandler.onStart();
			ScreenHolder.getInstance().setScreen(touchHandler);
			break;
		case STATE_MODE_INTRO:
			activity.gamesStarted++;
			introScreen.advanceState();
			ScreenHolder.getInstance().setScreen(introScreen);
			break;
		default:
			restartGame();
			break;
		}
	}

	void maybeShowInterstitial()
	{
		activity.maybeShowInterstitial();
	}

	void showBanner()
	{
		// Posted to the UI thread because renderer callbacks run on the GL thread, and Android
		// views may only be changed from the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showBanner();
			}
		});
	}

	void hideBanner()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideBanner();
			}
		});
	}

	void flushPendingAchievements()
	{
		game.achievementTracker.flushPendingAchievements();
	}

	/**
	 * Called after the games client connects, after a sign-out and on stop. Requests 1 and 3 open
	 * a Play Games screen whose result clears gamesRequest; request 2 (submit the score) opens
	 * none, so it is finished here.
	 */
	void updateGamesStatus()
	{
		if (gamesRequest == 2) {
			gamesRequest = 0;
		}
	}

	private boolean isNull(Object reference)
	{
		return reference == null;
	}
}
