/*
 * Runs a staged tutorial over a board area. Each stage start sizes ballBounds to the summed
 * heights of its text slots, centres it vertically and stacks the slots inside it. It then zeroes
 * every alpha, pauses the stopwatch and enables only that stage's slot range. fadeIn, fadeOut and
 * tick drive a state machine held in state: 0 fades in to 2, 1 fades out to 3, and in 3 tick
 * counts frameTimer down until advanceStage opens the next stage. The layouts share the inherited
 * xs, ys, drawWidths, drawHeights and active arrays with the board, reel and title layers taken
 * from the parent, and saveState and restoreState carry them through a Bundle.
 */
package com.lanvevan.movenmatch;

import android.os.Bundle;

import java.util.Arrays;

class MatchBoardScene extends TutorialAtlasRenderer {
    static boolean classicIntroSeen;
    static boolean rushIntroSeen;
    /**
     * Fade state: 0 while fading in, 2 once fully shown, 1 while fading out, 3 once faded out. It
     * is volatile, so writes are visible across threads without locking.
     */
    volatile int state;
    /**
     * Ticks to wait in state 3 before the next stage. Each stage start resets it, and tick
     * advances as soon as it is zero or below.
     */
    int frameTimer;
    GlSprite ballBounds;
    private PlatformSprite platformSprite;
    private TitleScene titleScene;
    private LevelSprite levelSprite;
    private GameEngine gameModel;
    /**
     * Opacity that refreshSprites applies to every layer; only restoreState fills it, from the
     * saved opacity.
     */
    private float savedOpValue;
    /**
     * Stage number read by advanceStage, which increments it before switching; startStageZero
     * resets it to 0.
     */
    private int stageCounter;
    private Stopwatch stopwatch;
    /**
     * Stage currently laid out, 0 to 8. fadeOut uses it to choose between resuming the stopwatch
     * and restarting the game, and restoreState uses it to rebuild the layout.
     */
    private int phase;

    MatchBoardScene(MainActivity activity, GameScene parent, int screenWidth) {
        super(activity, parent, screenWidth);
        savedOpValue = 0.0f;
        stageCounter = 0;
        frameTimer = 60;
        // Caches references to the parent's layers, so the stage layouts move the parent's own
        // board, reel, title and level objects.
        ballBounds = parent.ballBounds;
        platformSprite = parent.platformSprite;
        titleScene = parent.titleScene;
        levelSprite = parent.levelSprite;
        gameModel = parent.gameModel;
    }

    // Stacks the given slots in a column centred on the board, with a wider gap after the first
    // one.
    private void placeWithGap(int... indices) {
        // An empty list leaves ys untouched; otherwise the list order is the top-to-bottom order.
        if (indices.length > 0) {
            // The centre is ballBounds.topY plus half of ballBounds.height; height / 2 is integer
            // division.
            float centerY = ballBounds.topY + ballBounds.height / 2;
            int totalHeight = 0;
            for (int i = 0; i < indices.length; ++i) {
                totalHeight += drawHeights[indices[i]];
            }
            // Half of the first slot's drawHeights is added to the total height to leave room for
            // the widened gap.
            totalHeight += drawHeights[indices[0]] / 2;
            for (int i = 0; i < indices.length; ++i) {
                if (i == 0) {
                    // Worked example: slots 100 and 200 high give a total of 100 + 200 + 50 = 350,
                    // so around centre 500 the first lands at 325 and the second at 475, ending at
                    // 675.
                    ys[indices[0]] = (int) (centerY - totalHeight / 2);
                } else {
                    if (i == 1) {
                        // Worked example: a first slot 100 high at y 300 puts the second at 300 +
                        // 150 = 450. Later slots start where the previous one ends.
                        ys[indices[i]] = (int) (ys[indices[i - 1]] + drawHeights[indices[i - 1]] * 1.5);
                    } else {
                        ys[indices[i]] = ys[indices[i - 1]] + drawHeights[indices[i - 1]];
                    }
                }
            }
        }
    }

    // Stacks the given slots back to back, centred on the board.
    private void placeTight(int... indices) {
        // An empty list leaves ys untouched. Halving an odd total in integer division drops half a
        // pixel before the cast truncates the result.
        if (indices.length > 0) {
            float centerY = ballBounds.topY + ballBounds.height / 2;
            int totalHeight = 0;
            for (int i = 0; i < indices.length; ++i) {
                totalHeight += drawHeights[indices[i]];
            }
            for (int i = 0; i < indices.length; ++i) {
                if (i == 0) {
                    // Worked example: a total height of 300 around a centre of 500 puts the first
                    // slot at 350. Each next slot starts at the previous y plus its height.
                    ys[indices[0]] = (int) (centerY - totalHeight / 2);
                } else {
                    ys[indices[i]] = ys[indices[i - 1]] + drawHeights[indices[i - 1]];
                }
            }
        }
    }

    private void clearOpValue() {
        setOpValue(0.0f);
    }

    private void advanceStage() {
        // Pre-increment, so from 0 the first call opens stage one. Counts above 6 match no case
        // and leave the layout as it is.
        switch (++stageCounter) {
            case 1: {
                startStageOne();
                break;
            }
            case 2: {
                startStageTwo();
                break;
            }
            case 3: {
                startStageThree();
                break;
            }
            case 4: {
                startStageFour();
                break;
            }
            case 5: {
                startStageFive();
                break;
            }
            case 6: {
                startStageSix();
                break;
            }
        }
    }

    /**
     * Stores one slot's atlas rectangle, given in pixels as left, top, width and height, converted
     * by toNormalizedX and toNormalizedY.
     */
    private void setSlot(int index, int u, int v, int tw, int th) {
        leftEdges[index] = toNormalizedX(u);
        topEdges[index] = toNormalizedY(v);
        frameWidths[index] = toNormalizedX(tw);
        frameHeights[index] = toNormalizedY(th);
    }

    /**
     * Lays out the closing stage: three clear slots from the board top, titleScene rows below
     * them, then slot 23 beneath row 6.
     */
    private void startStageSix() {
        frameTimer = 120;
        // The board height covers the three clear slots, three of titleScene's heights, one cell and
        // the slot at index 23.
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[20], drawHeights[21], drawHeights[22], titleScene.drawHeights[0] * 3, parent.cellSize, drawHeights[23]));
        ballBounds.centerVertically();
        // Starts half a cell below the board's top edge; each next clear slot begins where the
        // previous one ends.
        ys[20] = (int) ballBounds.topY + parent.cellSize / 2;
        ys[21] = ys[20] + drawHeights[20];
        ys[22] = ys[21] + drawHeights[21];
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        Arrays.fill(active, false);
        // Enables slots 20 to 23, because the fill's end index is exclusive.
        Arrays.fill(active, 20, 24, true);
        stopwatch.pauseTiming();
        phase = 6;
        // This must run before slot 23 is placed, because slot 23 is positioned after
        // titleScene.ys[6].
        titleScene.layoutRows(ys[22] + drawHeights[22] + parent.cellSize / 2);
        // Puts slot 23 half a cell below title row 6, using the height of titleScene's first slot
        // as the row height.
        ys[23] = titleScene.ys[6] + titleScene.drawHeights[0] + parent.cellSize / 2;
        // Hides every reel part for this stage.
        Arrays.fill(platformSprite.active, false);
    }

    private void startStageFive() {
        frameTimer = 120;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[16], drawHeights[17], drawHeights[18], drawHeights[19]));
        ballBounds.centerVertically();
        placeTight(16, 17, 18, 19);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        // The reel sits past the board at ballBounds.topY + ballBounds.height, shifted by
        // platformSprite.drawHeights[2].
        platformSprite.setPosition((int) ballBounds.topY + ballBounds.height + platformSprite.drawHeights[2]);
        platformSprite.centerHorizontally();
        Arrays.fill(active, false);
        Arrays.fill(active, 16, 20, true);
        phase = 5;
        platformSprite.setupThird();
    }

    /**
     * Every stage start keeps one order: size and centre the board, place the slots, zero the
     * alphas, enter state 0, pause the stopwatch, then enable only its own slots.
     */
    private void startStageOne() {
        // A timer of 1 lets stage one move on after a single counted tick once it has faded out.
        frameTimer = 1;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[3], drawHeights[4], drawHeights[5], drawHeights[6], drawHeights[7]));
        ballBounds.centerVertically();
        placeTight(3, 4, 5, 6, 7);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 3, 8, true);
        phase = 1;
        platformSprite.showFirstState();
    }

    private void startStageTwo() {
        frameTimer = 120;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[8], drawHeights[9], drawHeights[10]));
        ballBounds.centerVertically();
        placeTight(8, 9, 10);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 8, 11, true);
        phase = 2;
        // Unlike stages three to five, this stage uses moveTo and does not recentre the reel
        // horizontally.
        platformSprite.moveTo((int) ballBounds.topY + ballBounds.height + platformSprite.drawHeights[2]);
    }

    private void startStageThree() {
        frameTimer = 120;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[11], drawHeights[12]));
        ballBounds.centerVertically();
        placeTight(11, 12);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 11, 13, true);
        phase = 3;
        platformSprite.centerHorizontally();
        platformSprite.setPosition((int) ballBounds.topY + ballBounds.height + platformSprite.drawHeights[2]);
        // Adds reel part 3 to whatever reel parts are already active.
        platformSprite.active[3] = true;
    }

    private void startStageFour() {
        frameTimer = 120;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[13], drawHeights[14], drawHeights[15]));
        ballBounds.centerVertically();
        placeTight(13, 14, 15);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 13, 16, true);
        phase = 4;
        platformSprite.centerHorizontally();
        platformSprite.setPosition((int) ballBounds.topY + ballBounds.height + platformSprite.drawHeights[2]);
        platformSprite.active[3] = true;
    }

    private void centerHorizontally(int index) {
        // Both halves use integer division. Example: viewWidth 1080 and drawWidths 200 give 440.
        xs[index] = parent.viewWidth / 2 - drawWidths[index] / 2;
    }

    void fadeIn() {
        // Acts only in state 0. The board's first alpha is the reference: every alpha becomes that
        // value plus 0.1, and the other three layers step by the same amount. About ten calls
        // bring them near 1, and the next call clamps all of them to exactly 1 and enters state 2.
        if (state == 0) {
            if (ballBounds.getAlpha(0) < 1.0f) {
                Arrays.fill(ballBounds.alphas, ballBounds.getAlpha(0) + 0.1f);
                setOpValue(getOpValue() + 0.1f);
                platformSprite.setOpValue(platformSprite.getOpValue() + 0.1f);
                titleScene.setOpValue(titleScene.getOpValue() + 0.1f);
            } else {
                Arrays.fill(ballBounds.alphas, 1.0f);
                setOpValue(1.0f);
                platformSprite.setOpValue(1.0f);
                titleScene.setOpValue(1.0f);
                state = 2;
            }
        }
    }

    void fadeOut() {
        if (state == 1) {
            // Mirrors fadeIn from state 1. It steps down by 0.1 until the first board alpha is no
            // longer above 0, then clamps every layer to 0 and enters state 3, where tick starts
            // counting frameTimer.
            if (ballBounds.getAlpha(0) > 0.0f) {
                Arrays.fill(ballBounds.alphas, ballBounds.getAlpha(0) - 0.1f);
                setOpValue(getOpValue() - 0.1f);
                platformSprite.setOpValue(platformSprite.getOpValue() - 0.1f);
                titleScene.setOpValue(titleScene.getOpValue() - 0.1f);
            } else {
                Arrays.fill(ballBounds.alphas, 0.0f);
                setOpValue(0.0f);
                platformSprite.setOpValue(0.0f);
                titleScene.setOpValue(0.0f);
                state = 3;
                // Phases 7 and 8 keep the stopwatch paused and restart the game instead of
                // resuming it.
                switch (phase) {
                    case 7:
                    case 8: {
                        break;
                    }
                    default: {
                        stopwatch.resumeTiming();
                        break;
                    }
                }
                switch (phase) {
                    case 7:
                    case 8: {
                        gameModel.restartGame();
                        break;
                    }
                    // After phase 6 the global GameSettings.tutorialPending flag is cleared. This is
                    // the last case, so no break is needed.
                    case 6: {
                        GameSettings.tutorialPending = false;
                    }
                }
            }
        }
    }

    int getPhase() {
        return phase;
    }

    /**
     * Fills the atlas rectangle, frame index, size and horizontal position of every slot from 0 to
     * 34, then enables all of them.
     */
    void initLayout() {
        state = 0;
        setSlot(0, introX, introY, introWidth, introHeight);
        setSlot(1, intro1X, intro1Y, intro1Width, intro1Height);
        setSlot(2, intro2X, intro2Y, intro2Width, intro2Height);
        setSlot(3, intro3X, intro3Y, intro3Width, intro3Height);
        setSlot(4, intro4X, intro4Y, intro4Width, intro4Height);
        setSlot(5, intro5X, intro5Y, intro5Width, intro5Height);
        setSlot(6, intro6X, intro6Y, intro6Width, intro6Height);
        setSlot(7, intro7X, intro7Y, intro7Width, intro7Height);
        setSlot(8, howToMoveX, howToMoveY, howToMoveWidth, howToMoveHeight);
        setSlot(9, howToMove1X, howToMove1Y, howToMove1Width, howToMove1Height);
        setSlot(10, tryItX, tryItY, tryItWidth, tryItHeight);
        setSlot(11, rotateX, rotateY, rotateWidth, rotateHeight);
        setSlot(12, rotate1X, rotate1Y, rotate1Width, rotate1Height);
        setSlot(13, speedUpX, speedUpY, speedUpWidth, speedUpHeight);
        setSlot(14, speedUp2X, speedUp2Y, speedUp2Width, speedUp2Height);
        setSlot(15, speedUp3X, speedUp3Y, speedUp3Width, speedUp3Height);
        setSlot(16, dropX, dropY, dropWidth, dropHeight);
        setSlot(17, drop1X, drop1Y, drop1Width, drop1Height);
        setSlot(18, drop2X, drop2Y, drop2Width, drop2Height);
        setSlot(19, drop3X, drop3Y, drop3Width, drop3Height);
        setSlot(20, clearX, clearY, clearWidth, clearHeight);
        setSlot(21, clear1X, clear1Y, clear1Width, clear1Height);
        setSlot(22, clear2X, clear2Y, clear2Width, clear2Height);
        setSlot(24, classicTitleX, classicTitleY, classicTitleWidth, classicTitleHeight);
        setSlot(25, classicX, classicY, classicWidth, classicHeight);
        setSlot(26, classic1X, classic1Y, classic1Width, classic1Height);
        setSlot(27, classic2X, classic2Y, classic2Width, classic2Height);
        setSlot(28, classic3X, classic3Y, classic3Width, classic3Height);
        setSlot(29, classic4X, classic4Y, classic4Width, classic4Height);
        setSlot(33, rushTitleX, rushTitleY, rushTitleWidth, rushHeight);
        setSlot(34, rushX, rushY, rushWidth, rushSpan);
        // Slots 30 to 32 take the same bullet rectangle, so one image is drawn in three places.
        setSlot(30, bulletPointX, bulletPointY, bulletPointWidth, bulletPointHeight);
        setSlot(31, bulletPointX, bulletPointY, bulletPointWidth, bulletPointHeight);
        setSlot(32, bulletPointX, bulletPointY, bulletPointWidth, bulletPointHeight);
        setSlot(23, funX, funY, funWidth, funHeight);
        // Each slot samples its own frame by index, except the bullet slots further down.
        sampleIndices[0] = 0.0f;
        sampleIndices[1] = 1.0f;
        sampleIndices[2] = 2.0f;
        sampleIndices[3] = 3.0f;
        sampleIndices[4] = 4.0f;
        sampleIndices[5] = 5.0f;
        sampleIndices[6] = 6.0f;
        sampleIndices[7] = 7.0f;
        sampleIndices[8] = 8.0f;
        sampleIndices[9] = 9.0f;
        sampleIndices[10] = 10.0f;
        sampleIndices[11] = 11.0f;
        sampleIndices[12] = 12.0f;
        sampleIndices[13] = 13.0f;
        sampleIndices[14] = 14.0f;
        sampleIndices[15] = 15.0f;
        sampleIndices[16] = 16.0f;
        sampleIndices[17] = 17.0f;
        sampleIndices[18] = 18.0f;
        sampleIndices[19] = 19.0f;
        sampleIndices[20] = 20.0f;
        sampleIndices[21] = 21.0f;
        sampleIndices[22] = 22.0f;
        sampleIndices[23] = 23.0f;
        sampleIndices[24] = 24.0f;
        sampleIndices[25] = 25.0f;
        sampleIndices[26] = 26.0f;
        sampleIndices[27] = 27.0f;
        sampleIndices[28] = 28.0f;
        sampleIndices[29] = 29.0f;
        sampleIndices[33] = 33.0f;
        sampleIndices[34] = 34.0f;
        sampleIndices[30] = 30.0f;
        // Slots 31 and 32 reuse frame index 30, the bullet frame.
        sampleIndices[31] = 30.0f;
        sampleIndices[32] = 30.0f;
        sampleIndices[32] = 30.0f;
        // updateSize runs for every slot before any centring call below, and those calls read
        // drawWidths.
        updateSize(0);
        updateSize(1);
        updateSize(2);
        updateSize(3);
        updateSize(4);
        updateSize(5);
        updateSize(6);
        updateSize(7);
        updateSize(8);
        updateSize(9);
        updateSize(10);
        updateSize(11);
        updateSize(12);
        updateSize(13);
        updateSize(14);
        updateSize(15);
        updateSize(16);
        updateSize(17);
        updateSize(18);
        updateSize(19);
        updateSize(20);
        updateSize(21);
        updateSize(22);
        updateSize(23);
        updateSize(24);
        updateSize(25);
        updateSize(26);
        updateSize(27);
        updateSize(28);
        updateSize(29);
        updateSize(33);
        updateSize(34);
        updateSize(30);
        updateSize(31);
        updateSize(32);
        // Slots 26 to 32 are not centred here. startStageSeven derives their xs from slot
        // 25.
        centerHorizontally(0);
        centerHorizontally(1);
        centerHorizontally(2);
        centerHorizontally(3);
        centerHorizontally(4);
        centerHorizontally(5);
        centerHorizontally(6);
        centerHorizontally(7);
        centerHorizontally(8);
        centerHorizontally(9);
        centerHorizontally(10);
        centerHorizontally(11);
        centerHorizontally(12);
        centerHorizontally(13);
        centerHorizontally(14);
        centerHorizontally(15);
        centerHorizontally(16);
        centerHorizontally(17);
        centerHorizontally(18);
        centerHorizontally(19);
        centerHorizontally(20);
        centerHorizontally(21);
        centerHorizontally(22);
        centerHorizontally(24);
        centerHorizontally(25);
        centerHorizontally(33);
        centerHorizontally(34);
        centerHorizontally(23);
        // Enables everything; each stage start later narrows active to its own range.
        Arrays.fill(active, true);
        spriteCount = tutorialSprites;
    }

    void tick() {
        if (state == 3) {
            // The countdown runs only once faded out. The check below runs in every state, so a
            // timer already at or below zero advances the stage at once.
            --frameTimer;
        }
        if (frameTimer <= 0) {
            advanceStage();
        }
    }

    /**
     * Every key must match saveState exactly. bindStopwatch must have run first, because every
     * stage start calls stopwatch.pauseTiming.
     */
    void restoreState(Bundle bundle) {
        // Overwrites the inherited arrays and counters with the values saveState wrote.
        stageCounter = bundle.getInt("Xt|gxdekU]ynefm");
        active = bundle.getBooleanArray("Xt|gxdek^aydfkm");
        xs = bundle.getIntArray("Xt|gxdek`");
        ys = bundle.getIntArray("Xt|gxdeka");
        drawWidths = bundle.getIntArray("Xt|gxdek_ajol");
        drawHeights = bundle.getIntArray("Xt|gxdekP]obls");
        savedOpValue = bundle.getFloat("Xt|gxdekWhg^ms*");
        state = bundle.getInt("Xt|gxdeR|Yz`");
        ballBounds.topY = bundle.getFloat("Fki[q=swa");
        ballBounds.height = bundle.getInt("Fki[q=swP]obls");
        ballBounds.alphas = bundle.getFloatArray("Fki[q=swWhg^ms*");
        phase = bundle.getInt("Gtzjkixk*Knj{hv_");
        frameTimer = bundle.getInt("Xhu]x");
        state = bundle.getInt("Wsilk");
        // This applies the restored savedOpValue to every layer before the stage is rebuilt.
        refreshSprites();
        // Rebuild the layout of the stage that was showing
        switch (phase) {
            // Phases 7 and 8 have no case, so their layout comes only from the restored arrays.
            // Each stage start resets frameTimer, state and every alpha to zero, so a rebuilt
            // stage fades in again.
            case 0: {
                startStageZero();
                break;
            }
            case 1: {
                startStageOne();
                break;
            }
            case 2: {
                startStageTwo();
                break;
            }
            case 5: {
                startStageFive();
                break;
            }
            case 4: {
                startStageFour();
                break;
            }
            case 3: {
                startStageThree();
                break;
            }
            case 6: {
                startStageSix();
            }
        }
    }

    void saveState(Bundle bundle) {
        // Writes under the same keys restoreState reads, so any new field needs a matching put and
        // get.
        bundle.putInt("Xt|gxdekU]ynefm", stageCounter);
        bundle.putBooleanArray("Xt|gxdek^aydfkm", active);
        bundle.putIntArray("Xt|gxdek`", xs);
        bundle.putIntArray("Xt|gxdeka", ys);
        bundle.putIntArray("Xt|gxdek_ajol", drawWidths);
        bundle.putIntArray("Xt|gxdekP]obls", drawHeights);
        // opValue is stored under the key that restoreState reads into savedOpValue.
        bundle.putFloat("Xt|gxdekWhg^ms*", opValue);
        bundle.putInt("Xt|gxdeR|Yz`", state);
        bundle.putFloat("Fki[q=swa", ballBounds.topY);
        bundle.putInt("Fki[q=swP]obls", ballBounds.height);
        bundle.putFloatArray("Fki[q=swWhg^ms*", ballBounds.alphas);
        bundle.putInt("Gtzjkixk*Knj{hv_", phase);
        bundle.putInt("Xhu]x", frameTimer);
        bundle.putInt("Wsilk", state);
    }

    void startStageSeven() {
        // Waits 350 ticks in state 3 before tick calls advanceStage.
        frameTimer = 350;
        // The first height is scaled by 1.5 to match the gap that placeWithGap leaves after slot
        // 24.
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesY((int) (drawHeights[24] * 1.5f), drawHeights[25], drawHeights[26], drawHeights[27], drawHeights[28], drawHeights[29]));
        ballBounds.centerVertically();
        placeWithGap(24, 25, 26, 27, 28, 29);
        // Bullets 30, 31 and 32 share y with slots 25, 27 and 28.
        ys[30] = ys[25];
        ys[31] = ys[27];
        ys[32] = ys[28];
        // Slots 26 to 29 take slot 25's left edge, so the text column is left aligned rather than
        // centred.
        xs[26] = xs[25];
        xs[27] = xs[25];
        xs[28] = xs[25];
        xs[29] = xs[25];
        // The bullet row is offset by drawWidths[30] from slot 25's row.
        xs[30] = xs[25] - drawWidths[30];
        xs[31] = xs[30];
        xs[32] = xs[30];
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        // Enables slots 24 to 32: the title, the text lines and all three bullets.
        Arrays.fill(active, 24, 33, true);
        // Phase 7 makes fadeOut restart the game instead of resuming the stopwatch.
        phase = 7;
    }

    void bindStopwatch() {
        // Until this runs, the stopwatch field is null.
        stopwatch = parent.stopwatch;
    }

    void refreshSprites() {
        // savedOpValue is only changed by restoreState. Otherwise it stays at the constructor's 0.
        Arrays.fill(ballBounds.alphas, savedOpValue);
        setOpValue(savedOpValue);
        platformSprite.setOpValue(savedOpValue);
        titleScene.setOpValue(savedOpValue);
    }

    /**
     * Lays out the second mode intro: a title, one text line, and a single bullet in slot 32, set
     * to the left of slot 34 on the same row.
     */
    void startStageEight() {
        frameTimer = 350;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesY(drawHeights[33], drawHeights[34]));
        ballBounds.centerVertically();
        placeWithGap(33, 34);
        // Uses slot 30's bullet width, since slot 32 shares the same frame.
        xs[32] = xs[34] - drawWidths[30];
        ys[32] = ys[34];
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 32, 35, true);
        // Phase 8, like phase 7, makes fadeOut restart the game.
        phase = 8;
    }

    /**
     * Restarts the tutorial from its first stage. Resetting stageCounter makes the next
     * advanceStage open stage one.
     */
    void startStageZero() {
        stageCounter = 0;
        frameTimer = 60;
        ballBounds.setSize(parent.viewWidth, ballBounds.sumIndicesX(drawHeights[0], drawHeights[1], drawHeights[2]));
        ballBounds.centerVertically();
        placeTight(0, 1, 2);
        ballBounds.clearAlpha();
        clearOpValue();
        state = 0;
        stopwatch.pauseTiming();
        Arrays.fill(active, false);
        Arrays.fill(active, 0, 3, true);
        phase = 0;
        // Midpoint between the bottom of the level row and the board's top edge
        int center = levelSprite.ys[0] + levelSprite.drawHeights[0] + ((int) ballBounds.topY - (levelSprite.ys[0] + levelSprite.drawHeights[0])) / 2;
        // Centres the reel on the midpoint by subtracting half its height. Example: row end 200 and
        // board edge 600 give 400. A reel 100 high then gets 350.
        platformSprite.setupSecond(center - platformSprite.drawHeights[2] / 2);
    }
}
