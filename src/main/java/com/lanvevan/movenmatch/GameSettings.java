package com.lanvevan.movenmatch;

public class GameSettings {
    static int level;
    static long hourMillis;
    static float speedScale;
    static boolean soundEnabled;
    static volatile boolean paused;

    static {
        // 3,600,000 ms is one hour.
        GameSettings.hourMillis = 3600000L;
        GameSettings.speedScale = 1.0f;
        GameSettings.soundEnabled = true;
    }
}
