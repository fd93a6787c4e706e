package com.lanvevan.movenmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app from LaunchActivity under Robolectric and plays the part of Android's GL thread
 * and touch screen: GLSurfaceView never calls its renderer here, so this does, one frame per
 * 1/60 s of the looper clock. GL draws nothing. Input lines: tap x y, swipe x1 y1 x2 y2,
 * press x y ms, back, frames n. Run: mvn -q test -Dtest=Driver -Dinput=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Driver {
	LaunchActivity launch;
	MainActivity activity;
	GameEngine renderer;
	GLSurfaceView view;
	boolean trace;

	/** The program's statics outlive an activity; a new start in the same process begins from their defaults. */
	static void resetStatics() throws Exception {
		GameSettings.bestScore = 0;
		GameSettings.bestTimeMillis = 3600000L;
		GameSettings.sizeScale = 1.0f;
		GameSettings.tutorialPending = true;
		GameSettings.paused = false;
		MatchBoardScene.classicIntroSeen = false;
		MatchBoardScene.rushIntroSeen = false;
		GameScreenController.classicMode = false;
		GameScreenController.rushMode = false;
		AchievementTracker.tapCount = 0;
		AchievementTracker.fourMatchCount = AchievementTracker.fiveMatchCount = AchievementTracker.sixMatchCount = 0;
		AchievementTracker.flatLandingCount = AchievementTracker.uprightLandingCount = 0;
		game.ui.panel.BannerPanel.musicOn = true;
		game.ui.panel.BonusPanel.soundOn = true;
		for (Class<?> c : new Class<?>[] {GameController2.class, MonsterDeck.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Launches LaunchActivity, accepts the consent if asked, and brings MainActivity to its first frame. */
	MainActivity start() throws Exception {
		resetStatics();
		return launch();
	}

	/** A launch as the user makes it, with the statics as the process left them. */
	MainActivity launch() throws Exception {
		// A track longer than any run: each loop of a looping player leaves more scheduled events
		// behind, and the looper slows down with them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) Duration.ofDays(1).toMillis(), 0));
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		if (consent != null && consent.isShowing()) {
			print("LaunchActivity: consent shown");
			touch(consent.findViewById(R.id.accept), MotionEvent.ACTION_DOWN);
			touch(consent.findViewById(R.id.accept), MotionEvent.ACTION_UP);
		}
		Intent next = shadowOf(launch).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		renderer = (GameEngine) field("renderer");
		view = (GLSurfaceView) field("gameView");
		surface();
		return activity;
	}

	/** What the GL thread does: wake StartupTask once the view has a size, create and size the surface. */
	void surface() throws Exception {
		while (view.getHeight() == 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// The task's single notify() is lost if it comes before its wait(): wake it until it is done.
		MainActivity.StartupTask task = activity.startupTask;
		while (true) {
			synchronized (task) {
				task.notifyAll();
			}
			try {
				task.get(10, java.util.concurrent.TimeUnit.MILLISECONDS);
				break;
			} catch (TimeoutException e) {
				// not yet
			}
		}
		renderer.onSurfaceCreated(null, null);
		idle();
		renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		idle();
		frames(2);
	}

	Object field(String name) throws Exception {
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(activity);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			renderer.onDrawFrame(null);
			if (trace) {
				state(false);
			}
		}
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 1, 1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger on the game view, one frame after each event, as the GL thread would see it. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		frames(1);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	void swipe(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	/** A finger held still for ms milliseconds, then lifted. */
	void press(float x, float y, int ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(ms / 17);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	void back() {
		activity.onBackPressed();
		idle();
		frames(1);
	}

	String last = "";

	/** Prints the screen, state and score: always after an input line, else when they change. */
	void state(boolean always) {
		GameLoop screen = ScreenHolder.getInstance().getScreen();
		String now = (screen == null ? "none" : screen.getClass().getSimpleName()) + " state="
				+ renderer.gameState + " score=" + renderer.getScore();
		if (always || !now.equals(last)) {
			print((always ? "MainActivity: " : "  passes ") + now);
			last = now;
		}
	}

	static void print(String s) {
		System.out.println(s);
	}

	void run(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			float[] n = new float[w.length];
			for (int i = 1; i < w.length; i++) {
				n[i] = Float.parseFloat(w[i]);
			}
			print("> " + line);
			switch (w[0]) {
				case "tap": tap(n[1], n[2]); break;
				case "swipe": swipe(n[1], n[2], n[3], n[4]); break;
				case "press": press(n[1], n[2], (int) n[3]); break;
				case "back": back(); break;
				case "frames": frames((int) n[1]); break;
				default: print("unknown: " + line);
			}
			state(true);
		}
	}

	@Test
	public void play() throws Exception {
		trace = true;
		start();
		state(true);
		String input = System.getProperty("input");
		run(new BufferedReader(input == null || input.isEmpty() ? new StringReader("frames 180")
				: new FileReader(input)));
	}
}
