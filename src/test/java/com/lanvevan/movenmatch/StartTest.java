/*
 * Runs a first launch through Driver and checks that the consent dialog gets dismissed and that
 * the renderer settles on its menu screen in state 0 with no splash view left. It then checks that
 * a second LaunchActivity start shows no new dialog and goes straight on to MainActivity.
 */
package com.lanvevan.movenmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartAcceptsConsentAndReachesMenuThenSecondStartSkipsConsent() throws Exception {
		Driver d = new Driver();
		d.start();
		Dialog consent = ShadowDialog.getLatestDialog();
		assertFalse(consent.isShowing());
		assertSame(d.renderer.screenController, ScreenHolder.getInstance().getScreen());
		assertEquals(0, d.renderer.gameState);
		assertNull(d.field("splashView"));

		// The consent is already stored by now, so if the latest dialog is still the same one,
		// this start opened no dialog of its own.
		LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertSame(consent, ShadowDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
