package game.ui.panel;

/**
 * Music on or off. GameBoard.toggle flips it and GameBoard starts the music only while it is
 * true.
 */
public class BannerPanel {

	public static boolean musicOn = true;
}
