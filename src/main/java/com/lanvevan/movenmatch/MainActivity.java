/*
 * Runs the game's single activity: it measures the screen and board, builds the ad views and a
 * games client, and stacks the GL game view, a top-centred banner and a touch-blocking splash in
 * one RelativeLayout. It then starts a background task that waits for the view to be laid out
 * before it initialises the engine. Lifecycle callbacks keep render mode, music, banner visibility
 * and the splash in step with focus, pauses and the games screens, with the renderer's
 * gamesRequest and started fields serving as shared flags. Leaderboard, achievement and sign-in
 * screens are launched for a result with request codes 1, 2 and 9001, and onActivityResult clears
 * the matching state. Settings are read from the activity's private preferences at startup and in
 * the task's onPostExecute, and all of them are written back in onStop.
 */
package com.lanvevan.movenmatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f;

import game.ui.panel.BannerPanel;
import game.ui.panel.BonusPanel;
import games.services.signin.support.utils.SignInUtils;

/**
 * v, x and t override methods declared by f.b and f.c, since Activity declares none of them; v
 * runs the games request queued in renderer.gamesRequest.
 */
public class MainActivity extends Activity implements f.b, f.c
{
    /**
     * Non-null while the splash covers the screen; onBackPressed ignores Back and onStop skips
     * saving engine state while it is set.
     */
    private View splashView;
    private KeyguardManager keyguardManager;

    /**
     * Full display size in pixels, filled by readScreenSize; computeScreenInches reads these
     * fields, so it must run afterwards.
     */
    private int screenWidth, screenHeight;

    /**
     * Diagonal, rounded to whole inches.
     */
    private double screenInches;

    /**
     * Copy of the instance state handed to StartupTask, which restores the engine from it once the
     * game is built.
     */
    Bundle savedState;
    private GLSurfaceView gameView;
    private GameEngine renderer;
    StartupTask startupTask;
    private RelativeLayout rootLayout;

    /**
     * One of TIER_SMALL, TIER_MED or TIER_LARGE; set by chooseBannerTier and read by
     * updateBannerSize.
     */
    private int bannerTier;

    private SharedPreferences prefs;
    private com.google.android.gms.common.api.f gamesClient;
    /**
     * True while a sign-in resolution is running, so x returns early instead of starting a second
     * one.
     */
    private boolean signInInProgress=false;
    /**
     * Allows automatic connection in connectGamesClient; cleared when the user cancels sign-in,
     * set again whenever v runs.
     */
    private boolean signInWanted=true;
    /**
     * When true, onStart does not reconnect; set on a cancelled sign-in or on response 10001 from
     * a games screen.
     */
    private boolean signInBlocked;
    private boolean leaderboardShowing;
    private boolean achievementsShowing;
    private boolean adShowing;
    /**
     * False only until the first onStart, so reconnecting happens on later starts and not on the
     * first.
     */
    private boolean started;

    private Intent leaderboardIntent;
    private Intent achievementsIntent;
    /**
     * Shared by the banner and the interstitial, and reused for every interstitial reload.
     */
    AdRequest adRequest;

    boolean paused;
    /**
     * Time in ms of the last interstitial shown, or of creation; the four-minute window counts
     * from it.
     */
    long lastAdTime;
    /**
     * Set in onPause; if StartupTask finishes after a pause, it leaves connecting to onStart.
     */
    private boolean wasPaused = false;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    private Runnable hideSplashRunnable, showAdRunnable;

    /**
     * Board width over height, set to 0.625 in onCreate and used in both board-size passes.
     */
    float boardAspectRatio;
    private int boardWidth;
    private int boardHeight;

    /**
     * Rate-prompt state; this class only loads and saves it.
     */
    boolean ratePromptWanted=true, rateReminderSet=false;
    int gamesStarted=0;
    /**
     * Counts down once per fresh launch in onCreate and stops at 0.
     */
    int launchesUntilRatePrompt=3;

    /**
     * On API 17 and later, getRealSize gives the whole display including system bars; older
     * versions use getMetrics, which can leave them out. Stores the size in the fields and also
     * returns it as {width, height}.
     */
    private int [] readScreenSize() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        return new int[]{ screenWidth, screenHeight };
    }

    /**
     * Lets x attempt a resolution even when signInWanted is false; consumed by the first attempt.
     */
    boolean signInRequested=false;

    /**
     * Uses density*160 as dpi, converts each side to inches, then takes the diagonal. Example:
     * 1080x1920 at density 3 gives dpi 480, sides of 2.25 and 4.0 inches, a diagonal of about
     * 4.59, rounded to 5. The second value is the width in dp, 1080/3 = 360.
     */
    private double [] computeScreenInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double dpi = dm.density * 160;
        double x = screenWidth/dpi;
        double y = screenHeight/dpi;
        x = Math.pow(x, 2);
        y = Math.pow(y, 2);
        double screenInches = Math.sqrt(x + y);
        // Rounding happens before the tier check, so a 6.6-inch diagonal becomes 7 and counts as a
        // large screen.
        screenInches = Math.round(screenInches);

        return new double[] { screenInches, screenWidth/dm.density };
    }

    /**
     * Restarts both gates of maybeShowInterstitial after an interstitial is shown.
     */
    private void resetAdCountdown() {
        lastAdTime = System.currentTimeMillis();
        adCountdown = AD_COUNTDOWN_INITIAL;
    }

    /**
     * Passes this activity to builder methods b and c, then keeps what e returns in gamesClient,
     * the object every later games call goes through.
     */
    @Deprecated
    private void buildGamesClient() {
        f.a builder = new f.a(this);
        builder.b(this);
        builder.c(this);
        builder.a(com.google.android.gms.games.a.f);
        builder.d(com.google.android.gms.games.a.d);
        gamesClient = builder.e();
    }

    private static final int TIER_SMALL = 0, TIER_MED = 1, TIER_LARGE = 2;
    /**
     * Screens under 7 inches always get the small banner; larger ones choose by width in dp.
     * Example: a tablet 1600 px wide at density 2 is 800 dp, at least 728, so it gets TIER_LARGE;
     * 600 dp gives TIER_MED.
     */
    private void chooseBannerTier(double screenInches, float widthDp) {
        if (screenInches < 7.0) {
            bannerTier = TIER_SMALL;
        } else {
            if (widthDp >= 728.0f) {
                bannerTier = TIER_LARGE;
            } else if (widthDp >= 468.0f){
                bannerTier = TIER_MED;
            } else {
                bannerTier = TIER_SMALL;
            }
        }
    }

    /**
     * Anchors the banner to the top of the root layout, centred horizontally, above the game view.
     */
    private RelativeLayout.LayoutParams createAdLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    public int getBoardHeight() { return boardHeight; }
    public int getBoardWidth() { return boardWidth; }
    double getScreenInches() { return screenInches; }
    public int getScreenWidth() { return screenWidth; }

    void incrementAchievement(String achievement, int num) {
        com.google.android.gms.games.a.h.b(gamesClient, achievement, num);
    }

    void unlockAchievement(String achievement) {
        com.google.android.gms.games.a.h.c(gamesClient, achievement);
    }

    /**
     * Builds both ads on one shared request that carries the npa extra and the keywords. A flavor
     * of 1 takes the unit IDs from resources; any other value uses the fixed ID strings written
     * here. bannerTier must already be set, because updateBannerSize reads it. Both ads start
     * loading at once, and the interstitial reloads after each close.
     */
    public void initAds(int flavor) {
        MobileAds.initialize(this, getString(R.string.admobAppID));

        bannerAd = new AdView(this);
        // The ad size has to be set before loadAd is called on the AdView.
        updateBannerSize();

        String adUnitID = flavor == 1 ? getString(R.string.admobBanner) : "ca-app-pub-3940256099942544/6300978111";
        bannerAd.setAdUnitId(adUnitID);
        Bundle extras = new Bundle();
        // Passed to the AdMob adapter as a network extra; "npa" set to "1" asks for
        // non-personalised ads.
        extras.putString("npa", "1");
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addKeyword("hexagon blocks")
                .addKeyword("matching game")
                .addKeyword("matching games")
                .addKeyword("casual games")
                .addKeyword("match 3")
                .addKeyword("match-3")
                .addKeyword("puzzle games")
                .build();
        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener() {
        /** Called when an ad is loaded. */
        @Override
        public void onAdLoaded() {

        }

            /** Called's when an ad request failed. Error code is one of ERROR_CODE_* constant. */
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        /** Called when an ad is clicked and going to start a new Activity that will leave the app. */
        @Override
        public void onAdLeftApplication() {
        }

            /** Called when an Activity is created in front of the app. */
        @Override
        public void onAdOpened() {
        }

            /** Called when a user is about to return to the application after clicking on an ad */
        @Override
        public void onAdClosed() {
        }
        });

        interstitialAd = new InterstitialAd(this);

        adUnitID = flavor == 1 ? getString(R.string.admobInterstitial) : "ca-app-pub-3940256099942544/1033173712";
        interstitialAd.setAdUnitId(adUnitID);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                // adShowing stops onStop from calling updateGamesStatus while the interstitial
                // covers the game.
                adShowing = true;
            }

            @Override
            public void onAdClosed() {
                adShowing = false;
                // Reloads straight away so that the next maybeShowInterstitial finds an ad ready.
                interstitialAd.loadAd(adRequest);
            }

            /** Called's when an ad request failed. Error code is one of ERROR_CODE_* constant. */
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            /** Called when an ad is clicked and going to start a new Activity that will leave the app. */
            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Only drops the reference; callers remove the view from the layout themselves.
     */
    void clearSplash() {
        splashView = null;
    }

    /**
     * KitKat and later use sticky immersive mode, so the bars hide again after a swipe; older
     * versions can only hide navigation, which comes back on the next touch.
     */
    public void hideSystemUi() {
        int uiOptions;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Maps the tier to BANNER (320x50), FULL_BANNER (468x60) or LEADERBOARD (728x90); any other
     * tier value leaves the size unchanged.
     */
    public void updateBannerSize() {
        switch (bannerTier) {
            case TIER_SMALL:
                bannerAd.setAdSize(AdSize.BANNER);
                break;
            case TIER_MED:
                bannerAd.setAdSize(AdSize.FULL_BANNER);
                break;
            case TIER_LARGE:
                bannerAd.setAdSize(AdSize.LEADERBOARD);
                break;
        }
    }

    /**
     * Defaults when a key is missing: sign-in wanted, not blocked, 3 launches before the rate prompt, both panels available.
     * The keys must match the ones onStop writes.
     */
    public void loadPreferences() {
        // getPreferences returns the file private to this activity, so onStop must write through
        // the same call.
        prefs = getPreferences(MODE_PRIVATE);
        signInWanted = prefs.getBoolean("ckkqJcdeqhf^Ct{gYhmlJg", true);
        signInBlocked = prefs.getBoolean("ckkqRmh`m^Pov", false);
        launchesUntilRatePrompt = prefs.getInt("SY{mifDh}hu_t", 3);
        BonusPanel.soundOn = prefs.getBoolean("Zg{mjCoZjff^", true);
        BannerPanel.musicOn = prefs.getBoolean("TmyhiCoZjff^", true);
    }

    private static final int AD_COUNTDOWN_INITIAL=3;
    int adCountdown = AD_COUNTDOWN_INITIAL;

    /**
     * Each call takes one step off the countdown. Example: right after an ad the countdown is 3,
     * and the third call brings it to 0 and shows an ad even within four minutes. If no ad is
     * loaded, the runnable only starts a load and leaves the countdown at or below zero, so the
     * next call tries again.
     */
    public void maybeShowInterstitial() {
        --adCountdown;
        // at most one interstitial every four minutes unless the countdown ran out
        if (System.currentTimeMillis() > lastAdTime + 240000L || adCountdown <= 0) {
            runOnUiThread(showAdRunnable);
        }
    }

    /**
     * Visibility changes on the calling thread, while resume is posted to the UI thread.
     */
    void showBanner() {
        bannerAd.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.resume();
            }
        });
    }

    /**
     * As in showBanner, visibility changes on the calling thread and pause is posted to the UI
     * thread.
     */
    void hideBanner() {
        bannerAd.setVisibility(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerAd.pause();
            }
        });
    }

    /**
     * Sends the best score only while its flag is pending, then clears the flag and zeroes the
     * stored score so it is not sent twice.
     */
    void submitPendingScore() {
        ScoreCounter scoreCounter = renderer.game.scoreCounter;
        if (scoreCounter.mBestScoreFlag.isPending()) {
            com.google.android.gms.games.a.i.b(gamesClient, "YOUR_BEST_SCORE_LEADERBOARD_ID", scoreCounter.mBestScore);
            scoreCounter.mBestScoreFlag.setPending(false);
            scoreCounter.mBestScore = 0;
        }
    }

    /**
     * Same pattern as submitPendingScore, for the best time, which is reset to 0.
     */
    void submitPendingTime() {
        ScoreCounter scoreCounter = renderer.game.scoreCounter;
        if (scoreCounter.mBestTimeFlag.isPending()) {
            com.google.android.gms.games.a.i.b(gamesClient, "YOUR_BEST_TIME_LEADERBOARD_ID", scoreCounter.mBestTime);
            scoreCounter.mBestTimeFlag.setPending(false);
            scoreCounter.mBestTime = 0L;
        }
    }

    /**
     * Sends the renderer's current score directly, without checking any pending flag; v calls it
     * when gamesRequest is 2.
     */
    void submitSavedScore() {
        com.google.android.gms.games.a.i.b(gamesClient, "YOUR_BEST_SCORE_LEADERBOARD_ID", renderer.getScore());
    }

    void submitBestTime(long time) {
        com.google.android.gms.games.a.i.b(gamesClient, "YOUR_BEST_TIME_LEADERBOARD_ID", time);
    }

    /**
     * Same as textToBitmapWithDescent, without underline.
     */
    public Bitmap textToBitmap(String text, float textSize, int color, int shadowRadius) {
        return textToBitmapWithDescent(text, textSize, color, shadowRadius, false);
    }

    /**
     * Width is the advance width plus twice the shadow radius, and the baseline sits at the bounds
     * height minus the descent. Example: bounds height 40, descent 8 and radius 2 give a bitmap 42
     * px tall with its baseline at y 32. The typeface is loaded from assets on every call.
     */
    public Bitmap textToBitmapWithDescent(String text, float textSize, int color, int shadowRadius, boolean underline) {
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FredokaOne-Regular.ttf");
        paint.setTextSize(textSize);
        paint.setUnderlineText(underline);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, 2.0f, 2.0f, Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + shadowRadius * 2),
                (int) (bounds.height() - paint.descent() + shadowRadius * 5), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0f, bounds.height() - paint.descent(), paint);
        return bitmap;
    }

    /**
     * Puts the baseline at the bounds height, and the height adds five radii plus one pixel, so
     * bounds of 40 with a radius of 2 give 51 px.
     */
    public Bitmap textToBitmapAtBaseline(String text, float textSize, int color, int shadowRadius, boolean underline) {
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FredokaOne-Regular.ttf");
        paint.setUnderlineText(underline);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, 2.0f, 2.0f, Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + shadowRadius * 2), bounds.height() + shadowRadius * 5 + 1,
                Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0f, bounds.height(), paint);
        return bitmap;
    }

    /**
     * The caller fixes the height, and the width follows the same formula as the other text
     * helpers; any text that extends past the bitmap is cut off.
     */
    public Bitmap textToBitmapWithHeight(int height, String text, float textSize, int color, int shadowRadius, boolean underline) {
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FredokaOne-Regular.ttf");
        paint.setUnderlineText(underline);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, 2.0f, 2.0f, Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + shadowRadius * 2), height, Bitmap.Config.ARGB_8888);
        // baseline placed at 65% of the requested height
        new Canvas(bitmap).drawText(text, 0.0f, height * 0.65f, paint);
        return bitmap;
    }

    /**
     * While the splash is up, Back does nothing. The intro, mode-select and input screens return
     * to the main menu, and the intro also brings the banner back. The three in-play screens set
     * GameSettings.paused and enter STATE_PAUSED. touchController resumes the game, and only
     * screenController passes Back on to the system. Any other screen ignores it.
     */
    @Override
    public void onBackPressed() {
        if (splashView != null) {
            return;
        } else if (ScreenHolder.getInstance().getScreen() == renderer.introScreen) {
            showBanner();
            renderer.switchState(GameEngine.STATE_MAIN_MENU);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.modeSelectController) {
            renderer.switchState(GameEngine.STATE_MAIN_MENU);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.inputScene) {
            renderer.switchState(GameEngine.STATE_MAIN_MENU);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.gameController) {
            GameSettings.paused = true;
            renderer.switchState(GameEngine.STATE_PAUSED);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.boardTouchController) {
            GameSettings.paused = true;
            renderer.switchState(GameEngine.STATE_PAUSED);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.touchHandler) {
            GameSettings.paused = true;
            renderer.switchState(GameEngine.STATE_PAUSED);
        } else if (ScreenHolder.getInstance().getScreen() == renderer.touchController) {
            renderer.resumeGame();
        } else if (ScreenHolder.getInstance().getScreen() == renderer.screenController) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On Android P and later, the window layout is kept clear of display cutouts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }

        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        lastAdTime = System.currentTimeMillis();

        // Loaded first, so prefs and the sound, music and sign-in flags are set before anything
        // reads them.
        loadPreferences();

        buildGamesClient();

        // The screen size must come before computeScreenInches, which reads these fields.
        int [] screenSize = readScreenSize();
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];

        double [] screenSizeArray = computeScreenInches();
        screenInches = screenSizeArray[0];
        // The tier is chosen before initAds, because updateBannerSize reads it.
        chooseBannerTier(screenInches, (float) screenSizeArray[1]);
        initAds(1);

        boardAspectRatio = 0.625f;
        // First board estimate, taken from the whole screen; StartupTask recomputes it from the
        // laid-out view. Example: 1080x1920 gives a width of min(1080, 1200) = 1080 and a height
        // of min(1920, 1728) = 1728.
        boardWidth = Math.round(Math.min(screenWidth, screenHeight * boardAspectRatio));
        boardHeight = Math.round(Math.min(screenHeight, screenWidth / boardAspectRatio));

        rootLayout = new RelativeLayout(this);

        // The constructor creates renderer, so renderer is null before this line; the restore
        // below depends on it.
        gameView = new GameSurfaceView(getApplication());

        // On recreation, the games request and the leaderboard flag are restored; only a fresh
        // launch counts toward the rate prompt, and that count stops at 0.
        if (savedInstanceState != null) {
            savedState = new Bundle(savedInstanceState);
            leaderboardShowing = savedInstanceState.getBoolean("LeaderShowing");
            renderer.gamesRequest = savedInstanceState.getInt("GooglePlayGamesStatus");
        } else {
            if (launchesUntilRatePrompt > 0) {
                --launchesUntilRatePrompt;
            }
        }

        // Inflated without a parent, so its layout params are set by hand to fill the root.
        splashView = getLayoutInflater().inflate(R.layout.splash, null);
        splashView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // the splash swallows all touches while it is shown
        splashView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(gameView);
        gameView.setKeepScreenOn(true);
        bannerAd.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(bannerAd, createAdLayoutParams());
        // Added last, so it sits above both the game view and the banner.
        rootLayout.addView(splashView);

        rootLayout.setBackgroundColor(Color.WHITE);

        setContentView(rootLayout);

        // Started after setContentView, so the view can be laid out while the task waits for a
        // height.
        startupTask = new StartupTask(savedState);
        startupTask.execute();

        // Removes the splash at most once, then lets the root layout take focus.
        hideSplashRunnable = new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    rootLayout.removeView(splashView);
                    splashView = null;
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                }
            }
        };

        // Shows the interstitial if one is loaded and resets both gates; otherwise it only
        // requests a load.
        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    resetAdCountdown();
                } else {
                    interstitialAd.loadAd(adRequest);
                }
            }
        };

        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the renderer for GL ES 2 with continuous drawing, and hands every touch to the
     * current screen in ScreenHolder.
     */
    class GameSurfaceView extends GLSurfaceView
    {
        @SuppressLint("NewApi")
        public GameSurfaceView(Context context){
            super(context);

            renderer = new GameEngine(this, context, MainActivity.this);
            setEGLContextClientVersion(2);
            setRenderer(renderer);
            setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            ScreenHolder.getInstance().getScreen().onTouchEvent(event);
            // Always consumes the event, so touches on the game view never fall through to other
            // views.
            return true;
        }
    }

    /**
     * Waits for layout off the UI thread, builds the game there, then applies settings and saved
     * state on the UI thread.
     */
    class StartupTask extends AsyncTask<Void, Void, Void> {
        Bundle savedState;

        StartupTask(Bundle savedState) {
            this.savedState = savedState;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // wait until the surface has been laid out
            synchronized (this) {
                // wait() returns on a notify on this task object, an interrupt or a spurious
                // wake-up; the loop waits again while the height is still 0, and an interrupt is
                // only printed.
                do {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (gameView.getHeight() == 0);
            }
            // Recomputed from the view's real size, which can differ from the screen estimate in
            // onCreate; initGame runs on this background thread.
            boardWidth = Math.round(Math.min(gameView.getWidth(), (gameView.getHeight() * boardAspectRatio)));
            boardHeight = Math.round(Math.min(gameView.getHeight(), gameView.getWidth() / boardAspectRatio));
            renderer.initGame(boardWidth, boardHeight, gameView.getHeight());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread after initGame, so renderer.game and its panels exist. It applies
         * stored settings before restoring any saved state, then connects unless the activity has
         * been paused in the meantime.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            GameScene gameScene = renderer.game;
            ButtonLayout2 buttonLayout = gameScene.buttonLayout2;
            MenuScreen menuScreen = gameScene.menuScreen;

            rateReminderSet = prefs.getBoolean("Vduat_QdTYz`v", false);
            gamesStarted = prefs.getInt("K`u]Ijym|]x", 0);
            ratePromptWanted = prefs.getBoolean("Z`uvX_u^U_Ciz", true);
            GameSettings.bestScore = prefs.getInt("BestScore", 0);
            // When no best time is stored, the default is 3600000 ms, one hour.
            GameSettings.bestTimeMillis = prefs.getLong("BestTime", 3600000L);
            MatchBoardScene.classicIntroSeen = prefs.getBoolean("GkikydgGqfz", false);
            MatchBoardScene.rushIntroSeen = prefs.getBoolean("Vt{`Ndrs", false);
            GameSettings.tutorialPending = prefs.getBoolean("WgwoZpxnzagg", true);

            // The sound and music controls, in both the in-game layout and the menu, mirror the
            // flags read in loadPreferences.
            buttonLayout.setButton3Enabled(BonusPanel.soundOn);
            menuScreen.setSlot3Enabled(BonusPanel.soundOn);

            buttonLayout.setButton4Enabled(BannerPanel.musicOn);
            menuScreen.setSlot4Enabled(BannerPanel.musicOn);

            ScoreCounter scoreCounter = gameScene.scoreCounter;

            renderer.loadPreferences(prefs);
            scoreCounter.loadFromPreferences(prefs);

            if (savedState != null) {
                renderer.restoreState(savedState);

                // 1: leaderboards were showing, 3: achievements were showing
                if (renderer.gamesRequest == 1) {
                    gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                } else if (renderer.gamesRequest == 3) {
                    gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            }

            // wasPaused stops this from connecting once the activity has been paused; a later
            // onStart reconnects instead.
            if (! wasPaused) {
                connectGamesClient();
            }
        }
    }

    //Google Play Games
    public void connectGamesClient() {
        // Does nothing while automatic sign-in is turned off.
        if (signInWanted) {
            gamesClient.d();
        }
    }

    public void removeSplashOnUi() {
        runOnUiThread (hideSplashRunnable);
    }

    /**
     * Builds the intent once and reuses it; achievementsShowing blocks a second launch until
     * onActivityResult for code 2 clears it.
     */
    void showAchievements() {
        if (achievementsIntent == null) {
            achievementsIntent = com.google.android.gms.games.a.h.a(gamesClient);
        }

        if (!achievementsShowing) {
            achievementsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(achievementsIntent, 2);
            achievementsShowing = true;
        }
    }

    /**
     * Runs the step queued in renderer.gamesRequest, then saves settings, sends any pending score
     * or time, and re-enables automatic sign-in.
     */
    @Override
    public void v(Bundle bundle) {
        // 3: show achievements, 1: show leaderboards, 2: submit the saved score
        if (renderer.gamesRequest == 3) {
            showAchievements();
        } else if (renderer.gamesRequest == 1) {
            showLeaderboards();
        } else if (renderer.gamesRequest == 2) {
            submitSavedScore();
        } else {
            renderer.gamesRequest = 0;
        }
        // Pending achievements and the games status are updated whichever request ran.
        renderer.flushPendingAchievements();
        renderer.updateGamesStatus();

        submitPendingScore();
        submitPendingTime();

        signInBlocked = false;
        signInWanted = true;
    }

    /**
     * Acts only when gamesClient.m() is true. It launches with request code 1, and
     * leaderboardShowing blocks a second launch until onActivityResult clears it.
     */
    void showLeaderboards() {
        if (gamesClient.m()) {
            if (leaderboardIntent == null) {
                leaderboardIntent = com.google.android.gms.games.a.i.a(gamesClient);
            }
            if (!leaderboardShowing) {
                leaderboardIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(leaderboardIntent, 1);
                leaderboardShowing = true;
            }
        }
    }

    @Override
    public void x(ConnectionResult connectionResult) {
        // A resolution is already running, and its outcome arrives in onActivityResult with code
        // 9001.
        if (signInInProgress) {
            return;
        }

        if (signInRequested || signInWanted) {
            signInRequested = false;
            signInInProgress = true;
            // 9001 is the request code onActivityResult checks. If no resolution could start, the
            // in-progress flag is cleared at once so that a later failure can try again.
            if (!SignInUtils.resolveConnectionFailure(this, gamesClient, connectionResult, 9001, R.string.signin_other)) {
                signInInProgress = false;
            }
        }
    }

    @Override
    public void t(int i) {
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // request codes: 1 leaderboards, 2 achievements, 9001 sign-in
        if (requestCode == 1) {
            renderer.gamesRequest = 0;
            renderer.started = false;
            leaderboardShowing = false;
            // On 10001 the client's f() is called and sign-in is blocked, so onStart will not
            // reconnect; the achievements branch does the same.
            if (responseCode == 10001) {
                gamesClient.f();
                signInBlocked = true;
                renderer.updateGamesStatus();
            }
        } else if (requestCode == 2) {
            renderer.gamesRequest = 0;
            renderer.started = false;
            achievementsShowing = false;
            if (responseCode == 10001) {
                gamesClient.f();
                signInBlocked = true;
                renderer.updateGamesStatus();
            }
        } else if (requestCode == 9001) {
            signInRequested = false;
            signInInProgress = false;
            // RESULT_OK retries the connection through d().
            if (responseCode == RESULT_OK) {
                gamesClient.d();
            } else if (responseCode == RESULT_CANCELED) {
                // Cancelling while sign-in was wanted shows an error once and turns automatic
                // sign-in off; it stays off until v runs again.
                if (signInWanted) {
                    SignInUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_aborted);
                    signInWanted = false;
                    signInBlocked = true;
                }
                renderer.gamesRequest = 0;
                renderer.started = false;

            } else if (responseCode == 10004) {
                renderer.gamesRequest = 0;
                renderer.started = false;
            } else {
                SignInUtils.showActivityResultError(this, requestCode, responseCode, R.string.signin_other);
                renderer.gamesRequest = 0;
                renderer.started = false;
            }

        }
        // Music restarts from its saved position only when the window has focus, no games request
        // is pending, the surface is ready, the game is not paused and the player is idle; each
        // games branch above has already cleared started.
        if (hasWindowFocus() && renderer.gamesRequest == 0 && renderer.surfaceReady && renderer.game.musicPlayer != null && !renderer.paused && ! renderer.started && ! renderer.game.musicPlayer.isPlaying()) {
            renderer.started = false;
            renderer.game.startMusic();
            renderer.game.playMusicFrom(renderer.game.musicPlayer.savedPosition);
        }
        // Continuous drawing resumes once no games request is pending; onPause and a restored
        // games request had set it to when-dirty.
        if (hasWindowFocus() && renderer.gamesRequest == 0) {
            gameView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        super.onActivityResult(requestCode, responseCode, data);
    }

    public f getGamesClient() {
        return gamesClient;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            // Sounds and music are released before the references are dropped.
            renderer.releaseSounds();
            renderer.releaseMusic();
        }
        if (bannerAd != null) {
            rootLayout.removeView(bannerAd);
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (gameView != null) {
            gameView.onPause();
            gameView = null;
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
        if (renderer != null) {
            renderer = null;
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps StartupTask from connecting once this has run.
        wasPaused = true;

        if (renderer.game.musicPlayer != null && renderer.game.musicPlayer.isPlaying()) {
            renderer.pauseMusic();
        }

        if (renderer != null) {
            // Only the two board screens switch to STATE_PAUSED; every other screen keeps its
            // state.
            if ((renderer.gameController != null && ScreenHolder.getInstance().getScreen() == renderer.gameController) || (renderer.boardTouchController != null && ScreenHolder.getInstance().getScreen() == renderer.boardTouchController)) {
                renderer.switchState(GameEngine.STATE_PAUSED);
            }
        }

        paused = true;

        hideBanner();

        // Stops continuous drawing in the background; started = true keeps focus and result
        // callbacks from restarting music until onResume clears it.
        gameView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer.started=true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();

        paused=false;
        // Banner shows unless in play or the tutorial; paused overrides that.
        if (renderer.paused || ! (renderer.gameState == GameEngine.STATE_PLAYING
                || renderer.gameState == GameEngine.STATE_TUTORIAL)) {
            showBanner();
        }

        // Cleared so that the music check below and later focus callbacks may restart music.
        renderer.started = false;

        keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

        // Music starts only when the lock screen is not restricting input, so it does not play
        // behind the keyguard.
        if (! keyguardManager.inKeyguardRestrictedInputMode() && renderer.gamesRequest == 0 && renderer.surfaceReady && renderer.game.musicPlayer != null && !renderer.paused && ! renderer.started && ! renderer.game.musicPlayer.isPlaying()) {
            renderer.started = false;
            renderer.game.startMusic();
        }

        // Once the surface is ready, the splash is also removed here; clearSplash only drops the
        // reference.
        if (renderer.surfaceReady) {
            if (splashView != null) {
                rootLayout.removeView(splashView);
                clearSplash();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Engine state is saved only once the surface is ready; the two keys below are read back
        // in onCreate.
        super.onSaveInstanceState(outState);
        if (renderer.surfaceReady) {
            renderer.saveState(outState);
        }
        outState.putBoolean("LeaderShowing", leaderboardShowing);
        outState.putInt("GooglePlayGamesStatus", renderer.gamesRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart only records that the activity has started. Later ones call d() when
        // sign-in is not blocked and either m() or n() is false.
        if (started) {
            if ((! signInBlocked) && ((! gamesClient.m()) || (! gamesClient.n()))) {
                gamesClient.d();
            }
        } else {
            started = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while an interstitial is open.
        if (!adShowing) {
            renderer.updateGamesStatus();
        }

        GameScene gameScene = renderer.game;
        // Also writes the keys that StartupTask.onPostExecute reads, under the same strings;
        // renaming one here loses the stored value.
        SharedPreferences.Editor editor = (prefs = getPreferences(MODE_PRIVATE)).edit();
        editor.putBoolean("Zg{mjCoZjff^", BonusPanel.soundOn);
        editor.putBoolean("TmyhiCoZjff^", BannerPanel.musicOn);
        editor.putInt("SY{mifDh}hu_t", launchesUntilRatePrompt);
        editor.putInt("K`u]Ijym|]x", gamesStarted);
        editor.putBoolean("Z`uvX_u^U_Ciz", ratePromptWanted);
        editor.putBoolean("Vduat_QdTYz`v", rateReminderSet);
        editor.putBoolean("ckkqJcdeqhf^Ct{gYhmlJg", signInWanted);
        editor.putBoolean("ckkqRmh`m^Pov", signInBlocked);
        editor.putInt("BestScore", GameSettings.bestScore);
        editor.putLong("BestTime", GameSettings.bestTimeMillis);
        editor.putBoolean("GkikydgGqfz", MatchBoardScene.classicIntroSeen);
        editor.putBoolean("Vt{`Ndrs", MatchBoardScene.rushIntroSeen);
        editor.putBoolean("WgwoZpxnzagg", GameSettings.tutorialPending);

        // The engine and score counter prefs are written only once the splash is gone, and
        // gamesClient.f() is called only in that case.
        if (splashView == null) {
            ScoreCounter scoreCounter = gameScene.scoreCounter;

            renderer.savePreferences(editor);
            scoreCounter.savePrefs(editor);
            gamesClient.f();
        }
        // commit writes synchronously, so the values are stored before onStop returns.
        editor.commit();
    }

    /**
     * Runs the same music and render-mode checks as onActivityResult each time focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus  && renderer.gamesRequest == 0 && renderer.surfaceReady && renderer.game.musicPlayer != null && !renderer.paused && ! renderer.started && ! renderer.game.musicPlayer.isPlaying()) {
            renderer.started = false;
            renderer.game.startMusic();
            renderer.game.playMusicFrom(renderer.game.musicPlayer.savedPosition);
        }
        if (hasFocus && renderer.gamesRequest == 0) {
            gameView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }
}
