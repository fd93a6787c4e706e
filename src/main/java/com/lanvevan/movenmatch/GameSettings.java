/*
 * Holds process-wide settings in static fields, defaulting to a one-hour best time, unit size
 * scale and a pending tutorial.
 */
package com.lanvevan.movenmatch;

public class GameSettings {
    static int bestScore;
    static long bestTimeMillis;
    static float sizeScale;
    static boolean tutorialPending;
    static volatile boolean paused;

    static {
        GameSettings.bestTimeMillis = 3600000L;
        GameSettings.sizeScale = 1.0f;
        GameSettings.tutorialPending = true;
    }
}
