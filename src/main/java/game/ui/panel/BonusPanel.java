package game.ui.panel;

/**
 * Sound effects on or off. SoundManager.toggleSound flips it and SoundManager.play is silent
 * while it is false.
 */
public class BonusPanel {

	public static boolean soundOn = true;
}
