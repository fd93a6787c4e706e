/*
 * Starts the app through Driver, taps buttons at the centres of their sprites, and reads private
 * fields by reflection to check sound effects, music, the banner and interstitial ads, and the
 * rate dialog. Each test begins with d.start(), called directly or through startReturning, so the
 * statics start from their defaults every time. Robolectric's shadows record what a real device
 * would do: sounds played, the player's position, activities started, and dialogs shown.
 */
package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound effects, music, the ads and the rate dialog, driven from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	final Driver d = new Driver();

	/**
	 * getDeclaredField sees only fields declared on the object's own runtime class, so a name
	 * inherited from a superclass throws NoSuchFieldException.
	 */
	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A round button of an AnimatedLayout: the hit circle's centre, as the layouts compute it. */
	void tapCircle(SpriteBatch b, int i) {
		// The hit centre is the sprite's corner plus half its size. For example, xs 100 and
		// drawWidths 200 gives a tap at x 200.
		d.tap(b.xs[i] + b.drawWidths[i] / 2, b.ys[i] + b.drawHeights[i] / 2);
		// Touches only mark a button, and the screen acts on it in a later update, so frames
		// follow the tap before anything is checked.
		d.frames(20);
	}

	/** A player who has seen the intros and the tutorial (their saved flags), on the main menu. */
	void startReturning() throws Exception {
		d.start();
		// These are set after d.start() because start resets them to a first run's values.
		MatchBoardScene.classicIntroSeen = true;
		GameSettings.tutorialPending = false;
		d.frames(30);
	}

	void playClassic() {
		ModeSelectLayout modes = d.renderer.game.modeSelectLayout;
		d.tap(modes.xs[0] + modes.drawWidths[0] / 2, modes.ys[0] + modes.drawHeights[0] / 2);
		d.frames(20);
	}

	/** Back pauses the game; the pause menu's quit button leaves it. */
	void quit() {
		d.back();
		d.frames(20);
		tapCircle(d.renderer.game.menuScreen, 5);
	}

	/** Hard drops until the board tops out, letting cleared tiles blink out. */
	void dropUntilGameOver() {
		PuzzleBoard board = d.renderer.game.puzzleBoard;
		// The cap of 100 drops ends a run that never tops out; the assertion below then fails.
		for (int i = 0; i < 100 && d.renderer.gameState != 4; i++) {
			d.swipe(540, 700, 540, 1700);
			d.frames(10);
			// Waits up to 20 × 2 frames while any of the 111 cleared flags is still set, so the
			// next drop lands on a settled board.
			for (int t = 0; t < 20 && java.util.stream.IntStream.range(0, 111).anyMatch(k -> board.cleared[k]); t++) {
				d.frames(2);
			}
		}
		assertEquals(4, d.renderer.gameState);
		// Runs main-looper tasks posted at game over, such as showing the rate dialog.
		d.idle();
	}

	static void press(View v) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up share one timestamp and both land on the view's centre.
			MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Lets click handlers and anything they post run before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	View decor() {
		return d.activity.getWindow().getDecorView();
	}

	@Test
	public void soundOffPlaysNothingOnAClickAndSoundOnPlaysIt() throws Exception {
		d.start();
		GameScene g = d.renderer.game;
		// The shadow of SoundManager's private pool records each play by its resource id.
		ShadowSoundPool pool = shadowOf((SoundPool) get(g.soundManager, "soundPool"));
		tapCircle(g.circleButtonLayout, 1);
		assertEquals(1, d.renderer.gameState);
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		// From here on, playbacks count only for the settings screen's buttons.
		pool.clearPlayed();
		tapCircle(g.buttonLayout2, 1);
		tapCircle(g.buttonLayout2, 2);
		assertEquals(0, d.renderer.gameState);
		assertFalse(game.ui.panel.BonusPanel.soundOn);
		// Not even the tap that turned sound off recorded a click, so the toggle takes effect
		// before its click would play.
		assertTrue(pool.getResourcePlaybacks(R.raw.click).isEmpty());
		tapCircle(g.circleButtonLayout, 1);
		tapCircle(g.buttonLayout2, 1);
		// The tap that turns sound back on plays its click.
		assertTrue(pool.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void musicPausesOnPauseAndResumesAtItsPosition() throws Exception {
		d.start();
		MediaPlayer music = (MediaPlayer) get(d.renderer.game.musicPlayer, "player");
		assertTrue(music.isPlaying());
		// 60 frames of 17 ms advance the looper about 1 s, so the position must pass 500 ms.
		d.frames(60);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		assertFalse(music.isPlaying());
		int at = music.getCurrentPosition();
		assertTrue(at > 500);
		// GameBoard.pause stores the position it paused at.
		assertEquals(at, d.renderer.game.musicPlayer.savedPosition);
		// Two seconds pass while paused; the position must not move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(d.activity);
		assertTrue(music.isPlaying());
		assertEquals(at, music.getCurrentPosition());
		d.frames(30);
		assertTrue(music.getCurrentPosition() > at);
	}

	@Test
	public void musicTurnedOffInSettingsStaysOffThroughAPauseAndResume() throws Exception {
		d.start();
		GameScene g = d.renderer.game;
		MediaPlayer music = (MediaPlayer) get(g.musicPlayer, "player");
		tapCircle(g.circleButtonLayout, 1);
		// Button 0 of the settings layout flips BannerPanel.musicOn, and GameBoard.toggle pauses
		// the music.
		tapCircle(g.buttonLayout2, 0);
		assertFalse(game.ui.panel.BannerPanel.musicOn);
		assertFalse(music.isPlaying());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(d.activity);
		// Resuming does not restart the music, because GameBoard.start checks musicOn.
		assertFalse(music.isPlaying());
	}

	@Test
	public void leavingTheAppReleasesTheSoundsAndTheMusic() throws Exception {
		d.start();
		GameScene g = d.renderer.game;
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(d.activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(d.activity);
		// Both release methods null their fields, which is what get reads back here.
		assertEquals(null, get(g.soundManager, "soundPool"));
		assertEquals(null, get(g.musicPlayer, "player"));
	}

	@Test
	public void bannerHidesInPlayAndTheInterstitialShowsOnTheThirdQuit() throws Exception {
		startReturning();
		View banner = (View) d.field("bannerAd");
		// The ad window recorded at start; it must stay the same until an interstitial is shown.
		long firstWindow = d.activity.lastAdTime;
		for (int quits = 1; quits <= 3; quits++) {
			playClassic();
			assertEquals(2, d.renderer.gameState);
			assertEquals(View.GONE, banner.getVisibility());
			quit();
			assertEquals(0, d.renderer.gameState);
			assertEquals(View.VISIBLE, banner.getVisibility());
			if (quits < 3) {
				// The countdown goes 3 to 2 after the first quit and to 1 after the second.
				assertEquals(3 - quits, d.activity.adCountdown);
				assertEquals(firstWindow, d.activity.lastAdTime);
			}
		}
		// shown: the window and the countdown start again, and a new one is loaded
		assertEquals(3, d.activity.adCountdown);
		assertNotEquals(firstWindow, d.activity.lastAdTime);
		assertTrue(((com.google.android.gms.ads.InterstitialAd) d.field("interstitialAd")).isLoaded());
	}

	@Test
	public void afterFourMinutesTheFirstQuitShowsTheInterstitial() throws Exception {
		startReturning();
		// the last ad was shown more than four minutes ago 
		d.activity.lastAdTime -= 240001L;
		playClassic();
		quit();
		long shownAt = d.activity.lastAdTime;
		assertEquals(3, d.activity.adCountdown);
		playClassic();
		quit();
		// With a fresh window, the next quit only counts down and keeps the time the ad was shown.
		assertEquals(2, d.activity.adCountdown);
		assertEquals(shownAt, d.activity.lastAdTime);
	}

	@Test
	public void rateDialogOpensAfterADueGameOverAndRateStartsTheStore() throws Exception {
		startReturning();
		// the first launch only counts down the launches before the prompt
		assertEquals(2, d.activity.launchesUntilRatePrompt);
		// A zero launch countdown and five started games make this game over due for the prompt.
		d.activity.launchesUntilRatePrompt = 0;
		d.activity.gamesStarted = 5;
		playClassic();
		dropUntilGameOver();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewFlipper flipper = dialog.findViewById(R.id.view_flipper);
		press(dialog.findViewById(R.id.enjoyyes));
		assertEquals(1, flipper.getDisplayedChild());
		// Clearing the UI flags lets the last assertion show that rating hides the navigation
		// again.
		decor().setSystemUiVisibility(0);
		press(dialog.findViewById(R.id.rateitbutton));
		Intent store = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(d.activity.getString(R.string.playStoreAddress)), store.getData());
		assertFalse(dialog.isShowing());
		assertFalse(d.activity.ratePromptWanted);
		assertNotEquals(0, decor().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Test
	public void rateFallsBackToTheWebAddressWithoutAStoreApp() throws Exception {
		d.start();
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(d.activity.getString(R.string.playStoreWebAddress)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(d.activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With activity checking on, an intent that nothing resolves fails to start. Only the web
		// address resolves here, so the store intent fails and the dialog uses the web address.
		shadowOf(d.activity.getApplication()).checkActivities(true);
		// Built directly, so the dialog opens without a game over.
		RateDialogView rate = new RateDialogView(d.activity, d.activity, d.activity.getScreenInches());
		rate.showDialog();
		press(rate.dialog.findViewById(R.id.enjoyyes));
		press(rate.dialog.findViewById(R.id.rateitbutton));
		assertEquals(web.getData(), shadowOf(d.activity).getNextStartedActivity().getData());
	}

	@Test
	public void feedbackWithNoAppForTheContactAddressStillClosesTheDialog() throws Exception {
		d.start();
		// Nothing resolves the feedback intent here, yet the dialog must still close and restart
		// the launch countdown.
		shadowOf(d.activity.getApplication()).checkActivities(true);
		RateDialogView rate = new RateDialogView(d.activity, d.activity, d.activity.getScreenInches());
		rate.showDialog();
		press(rate.dialog.findViewById(R.id.enjoyno));
		press(rate.dialog.findViewById(R.id.feedbackyes));
		assertFalse(rate.dialog.isShowing());
		assertEquals(3, d.activity.launchesUntilRatePrompt);
	}

	@Test
	public void remindMeRestartsTheCountdownAndTheNextPromptOpensOnTheReminder() throws Exception {
		d.start();
		RateDialogView rate = new RateDialogView(d.activity, d.activity, d.activity.getScreenInches());
		rate.showDialog();
		press(rate.dialog.findViewById(R.id.enjoyyes));
		press(rate.dialog.findViewById(R.id.remindmebutton));
		assertFalse(rate.dialog.isShowing());
		assertEquals(3, d.activity.launchesUntilRatePrompt);
		assertTrue(d.activity.ratePromptWanted);
		RateDialogView again = new RateDialogView(d.activity, d.activity, d.activity.getScreenInches());
		again.showDialog();
		// Child 1 is the page that enjoyyes flips to, shown here straight away with the reminder
		// title.
		assertEquals(1, ((ViewFlipper) again.dialog.findViewById(R.id.view_flipper)).getDisplayedChild());
		assertEquals(d.activity.getString(R.string.reminderTitle),
				((TextView) again.dialog.findViewById(R.id.ratetitle)).getText().toString());
	}
}
