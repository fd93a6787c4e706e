/*
 * Drives the launcher's consent dialog and the main menu through Robolectric, feeding touches, key
 * events and rendered frames, then checking button backgrounds, started intents, the current
 * screen from ScreenHolder and the renderer's gameState. Apart from the two consent tests, each
 * test starts the Driver, whose renderer exposes the scene's layouts. The helpers turn a button
 * index into a tap at that button's centre, then run frames so the tap is handled before the
 * assertions. Screens are compared with assertSame, so a test passes only when the exact
 * controller object the renderer holds is current.
 */
package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import game.engine.core.SoundManager;
import game.ui.panel.BannerPanel;
import game.ui.panel.BonusPanel;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Used by every helper; backOnTheMenusAndNotUnderTheSplash replaces it with a subclass before
	 * starting.
	 */
	Driver d = new Driver();

	/**
	 * Sends one event straight to the given view, not through the Driver, so the consent buttons'
	 * own touch handling sees it; coordinates are view-local, so (-20, -20) lies outside the
	 * button.
	 */
	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled after dispatch because
		// obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static int background(View v) {
		// The shadow records which drawable resource the current background was built from, which
		// is how a switch between a button's normal and dark image shows up.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	GameLoop screen() {
		return ScreenHolder.getInstance().getScreen();
	}

	String string(int id) {
		return d.activity.getString(id);
	}

	/** The centre of a round button, as CircleButtonLayout, ButtonLayout, ButtonLayout2 and MenuScreen compute it. */
	void tapRound(SpriteBatch b, int i) {
		// Integer division halves the draw size, e.g. a button at x 200 and 101 wide is tapped at
		// 200 + 50 = 250.
		d.tap(b.xs[i] + b.drawWidths[i] / 2, b.ys[i] + b.drawHeights[i] / 2);
		// The two frames let the renderer act on the tap before the caller asserts.
		d.frames(2);
	}

	/** A bar of the mode panel (ModeSelectLayout) is a rectangle. */
	void tapBar(int i) {
		ModeSelectLayout m = d.renderer.game.modeSelectLayout;
		d.tap(m.xs[i] + m.drawWidths[i] / 2, m.ys[i] + m.drawHeights[i] / 2);
		d.frames(2);
	}

	/** Lets the mode intro fade in, taps it away and waits for its fade-out. */
	void finishIntro() {
		d.frames(120);
		d.tap(540, 900);
		d.frames(90);
	}

	@Test
	public void consentDragOffReadMoreAndAccept() throws Exception {
		// setup() runs the activity up to resumed, and by then the consent dialog is showing, so
		// getLatestDialog finds it.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		View accept = consent.findViewById(R.id.accept);
		View readMore = consent.findViewById(R.id.readmore);
		ShadowActivity shadow = shadowOf(launch);

		// Pressing inside darkens accept; moving outside its bounds restores the normal image, and
		// lifting there is no click, so nothing starts and the dialog stays.
		touch(accept, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.pinkbuttondark, background(accept));
		touch(accept, MotionEvent.ACTION_MOVE, -20, -20);
		assertEquals(R.drawable.pinkbutton, background(accept));
		touch(accept, MotionEvent.ACTION_UP, -20, -20);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(consent.isShowing());

		// Read more darkens while pressed and lightens on release; its release starts an
		// ACTION_VIEW of the privacy address from strings and leaves the dialog open.
		touch(readMore, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(R.drawable.greybluebuttondark, background(readMore));
		touch(readMore, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(R.drawable.greybluebutton, background(readMore));
		Intent privacy = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals(launch.getString(R.string.privacyeula), privacy.getDataString());
		assertTrue(consent.isShowing());
		// with no app for the address, nothing opens and the dialog stays
		shadowOf(launch.getApplication()).checkActivities(true);
		touch(readMore, MotionEvent.ACTION_DOWN, 1, 1);
		touch(readMore, MotionEvent.ACTION_UP, 1, 1);
		assertNull(shadow.getNextStartedActivity());
		assertTrue(consent.isShowing());
		// Until accept is clicked, no consent is stored under this preference key.
		assertFalse(launch.getPreferences(Context.MODE_PRIVATE).getBoolean("ConsentAquired2", false));

		// A full press and release inside accept closes the dialog, stores consent, starts
		// MainActivity and finishes the launcher.
		touch(accept, MotionEvent.ACTION_DOWN, 1, 1);
		touch(accept, MotionEvent.ACTION_UP, 1, 1);
		assertFalse(consent.isShowing());
		assertTrue(launch.getPreferences(Context.MODE_PRIVATE).getBoolean("ConsentAquired2", false));
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void consentBackClosesTheActivity() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Dialog consent = ShadowDialog.getLatestDialog();
		// Back goes to the dialog, not the activity; it finishes the launcher without starting
		// MainActivity.
		consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(launch.isFinishing());
		assertFalse(consent.isShowing());
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	@Test
	public void mainMenuCarouselAndRoundButtons() throws Exception {
		d.start();
		GameEngine r = d.renderer;
		// Widths are cloned before 30 frames; equal arrays afterwards would mean the carousel did
		// not move.
		int[] widths = r.game.scrollRenderer.drawWidths.clone();
		d.frames(30);
		assertFalse(Arrays.equals(widths, r.game.scrollRenderer.drawWidths));

		CircleButtonLayout circles = r.game.circleButtonLayout;
		// Round buttons 1 and 0 open settings (state 1) and another screen (state 3); back returns
		// to the menu between them.
		tapRound(circles, 1);
		assertSame(r.inputScene, screen());
		assertEquals(1, r.gameState);
		d.back();
		tapRound(circles, 0);
		assertSame(r.modeSelectController, screen());
		assertEquals(3, r.gameState);
		d.back();
		tapRound(circles, 2);
		// Sharing leaves the menu in state 0 and only starts a chooser wrapping an ACTION_SEND
		// with the share message followed by the store address.
		Intent chooser = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(string(R.string.shareTitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(string(R.string.shareMessage) + string(R.string.playStoreWebAddress), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(string(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(0, r.gameState);
	}

	@Test
	public void classicAndRushStartThroughTheirIntroOnlyTheFirstTime() throws Exception {
		d.start();
		GameEngine r = d.renderer;
		// After the intro the game; after a quit from the pause menu straight into the game.
		tapBar(0);
		assertSame(r.introScreen, screen());
		assertEquals(9, r.gameState);
		finishIntro();
		assertSame(r.gameController, screen());
		// Back pauses the game and button 5 of menuScreen quits to the main menu in state 0.
		d.back();
		tapRound(r.game.menuScreen, 5);
		assertEquals(0, r.gameState);
		// This time the same bar skips the intro and runs the game directly in state 2.
		tapBar(0);
		assertSame(r.gameController, screen());
		assertEquals(2, r.gameState);

		// Rush the same way.
		d.back();
		tapRound(r.game.menuScreen, 5);
		// Rush runs under boardTouchController rather than gameController, both after its intro
		// and on the second start.
		tapBar(1);
		assertSame(r.introScreen, screen());
		finishIntro();
		assertSame(r.boardTouchController, screen());
		d.back();
		tapRound(r.game.menuScreen, 5);
		tapBar(1);
		assertSame(r.boardTouchController, screen());
	}

	@Test
	public void settingsTogglesDeveloperPageAndBack() throws Exception {
		d.start();
		GameScene g = d.renderer.game;
		ButtonLayout2 b = g.buttonLayout2;
		tapRound(g.circleButtonLayout, 1);
		// The sound manager's pool is private, so it is read by reflection to let the shadow
		// report which sounds were played.
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(g.soundManager));

		assertTrue(g.musicPlayer.isPlaying());
		assertFalse(b.active[4]);
		// Settings button 0 toggles music, stopping the player and lighting index 4 in both the
		// settings layout and menuScreen.
		tapRound(b, 0);
		assertFalse(BannerPanel.musicOn);
		assertFalse(g.musicPlayer.isPlaying());
		assertTrue(b.active[4]);
		assertTrue(g.menuScreen.active[4]);

		assertFalse(b.active[3]);
		// Button 1 toggles sound and lights index 3 in both layouts the same way.
		tapRound(b, 1);
		assertFalse(BonusPanel.soundOn);
		assertTrue(b.active[3]);
		assertTrue(g.menuScreen.active[3]);
		// With the played list cleared, turning music back on while sound is off plays no click;
		// turning sound back on does.
		sounds.clearPlayed();
		tapRound(b, 0);
		assertTrue(BannerPanel.musicOn);
		assertTrue(g.musicPlayer.isPlaying());
		assertFalse(b.active[4]);
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
		tapRound(b, 1);
		assertTrue(BonusPanel.soundOn);
		assertFalse(b.active[3]);
		assertTrue(sounds.wasResourcePlayed(R.raw.click));

		// Button 6 starts the developer page and the settings stay in state 1.
		tapRound(b, 6);
		Intent page = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(string(R.string.developerPageAddress), page.getDataString());
		assertEquals(1, d.renderer.gameState);
		// with no app for the page, nothing opens and the settings stay
		shadowOf(d.activity.getApplication()).checkActivities(true);
		tapRound(b, 6);
		assertNull(shadowOf(d.activity).getNextStartedActivity());
		assertEquals(1, d.renderer.gameState);

		// Button 2 leaves settings for the main menu.
		tapRound(b, 2);
		assertSame(d.renderer.screenController, screen());
		assertEquals(0, d.renderer.gameState);
		// Opened again, its back button has the size it was laid out with.
		tapRound(g.circleButtonLayout, 1);
		assertEquals(b.minSize[2], b.drawWidths[2]);
	}

	@Test
	public void playGamesOverlayOpensAchievementsAndLeaderboards() throws Exception {
		d.start();
		GameScene g = d.renderer.game;
		ButtonLayout buttons = g.buttonLayout;
		tapRound(g.circleButtonLayout, 0);
		assertTrue(d.activity.getGamesClient().m());
		ShadowActivity shadow = shadowOf(d.activity);

		tapRound(buttons, 0);
		// Buttons 0 and 1 start activities for result with request codes 2 and 1; each is answered
		// with result code 0, as a cancel would be.
		assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
		tapRound(buttons, 1);
		assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
		d.activity.onActivityResult(2, 0, null);
		d.activity.onActivityResult(1, 0, null);

		// Signed out: the button signs in, and the connection opens what was asked for.
		d.activity.getGamesClient().f();
		tapRound(buttons, 1);
		d.idle();
		assertTrue(d.activity.getGamesClient().m());
		assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);

		// Offline: a toast and nothing pending.
		d.activity.getGamesClient().f();
		d.activity.onActivityResult(1, 0, null);
		// Clearing the active network info makes the device report no connection.
		ConnectivityManager cm = (ConnectivityManager) d.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tapRound(buttons, 0);
		d.idle();
		assertEquals(string(R.string.networkconnection), ShadowToast.getTextOfLatestToast());
		assertFalse(d.activity.getGamesClient().m());
		// (the recorder keeps the launcher's start of MainActivity, request code -1, underneath)
		assertEquals(-1, shadow.getNextStartedActivityForResult().requestCode);
		assertEquals(0, d.renderer.gamesRequest);

		// Button 2 leaves this screen for the main menu in state 0.
		tapRound(buttons, 2);
		assertSame(d.renderer.screenController, screen());
		assertEquals(0, d.renderer.gameState);
	}

	@Test
	public void backOnTheMenusAndNotUnderTheSplash() throws Exception {
		// An array, so the anonymous Driver can change it; it stays true only while each back
		// under the splash finishes the activity.
		boolean[] closedUnderSplash = {true};
		// While the surface is not ready, each idle presses back; if that finishes the activity
		// the flag stays true and the presses go on.
		d = new Driver() {
			@Override
			void idle() {
				super.idle();
				if (!renderer.surfaceReady && closedUnderSplash[0]) {
					activity.onBackPressed();
					closedUnderSplash[0] = activity.isFinishing();
				}
			}
		};
		d.start();
		// False here means a back pressed before the surface was ready left the activity running.
		assertFalse(closedUnderSplash[0]);
		GameEngine r = d.renderer;
		tapRound(r.game.circleButtonLayout, 1);
		d.back();
		assertSame(r.screenController, screen());
		tapRound(r.game.circleButtonLayout, 0);
		d.back();
		assertSame(r.screenController, screen());
		tapBar(0);
		assertSame(r.introScreen, screen());
		d.back();
		assertSame(r.screenController, screen());
		assertEquals(0, r.gameState);
		assertFalse(d.activity.isFinishing());
		// Only back on the main menu itself finishes the activity; back from settings, the other
		// round-button screen and the intro each returned to the menu.
		d.back();
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void backFromTheModeIntroShowsTheBannerOnTheMenu() throws Exception {
		d.start();
		// The banner view is fetched by field name through the Driver.
		View banner = (View) d.field("bannerAd");
		tapBar(0);
		// The banner is hidden while the intro shows and visible again once back reaches the menu.
		assertEquals(View.GONE, banner.getVisibility());
		d.back();
		assertSame(d.renderer.screenController, screen());
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void backAndOnPausePauseAGameAndBackResumesIt() throws Exception {
		d.start();
		GameEngine r = d.renderer;
		tapBar(0);
		finishIntro();
		assertSame(r.gameController, screen());
		// Back in a running game pauses it (touchController, state 6), and back on the pause menu
		// resumes it (state 2).
		d.back();
		assertSame(r.touchController, screen());
		assertEquals(6, r.gameState);
		d.back();
		assertSame(r.gameController, screen());
		assertEquals(2, r.gameState);
		// onPause pauses a running game just as back does, and after onResume the game stays
		// paused until back is pressed.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		assertSame(r.touchController, screen());
		assertEquals(6, r.gameState);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(d.activity);
		d.back();
		assertSame(r.gameController, screen());

		// The same checks for Rush, whose running screen is boardTouchController.
		d.back();
		tapRound(r.game.menuScreen, 5);
		tapBar(1);
		finishIntro();
		assertSame(r.boardTouchController, screen());
		d.back();
		assertSame(r.touchController, screen());
		d.back();
		assertSame(r.boardTouchController, screen());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(d.activity);
		assertSame(r.touchController, screen());
	}
}
