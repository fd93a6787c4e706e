/*
 * Keeps the displayed score and moves pending points into it a tenth at a time. It splits the
 * score into seven digits that choose frames and positions for mScoreBoard's digit sprites, and it
 * records a best score and a best time. submitResult sends results through the activity when
 * signed in and online; otherwise it stores them and marks a PendingFlag.
 * savePrefs/loadFromPreferences keep only the bests and their flags. saveState/restoreState carry
 * the whole counter through a Bundle, and each pair must write and read matching keys.
 */
package com.lanvevan.movenmatch;

import android.content.SharedPreferences;
import android.os.Bundle;

import game.engine.util.PendingFlag;

import java.util.Arrays;

public class ScoreCounter {
    PendingFlag mBestScoreFlag;
    PendingFlag mBestTimeFlag;
    long mBestTime;
    int mBestScore;
    /**
     * This is the score the board was last laid out for; updateDigits compares against it.
     */
    int mLaidOutScore;
    int mDisplayedScore;
    /**
     * Points not yet moved into mDisplayedScore by rollScoreUp or rollScoreDown; it is a float so
     * the per-call step can be computed with ceil.
     */
    float mPendingPoints;
    private float mCurrentIncrement;
    /**
     * Seven digit slots: slot 0 holds the ones, slot 6 the millions.
     */
    float[] mDigitsOfCurrentScore;
    GameScene gameContext;
    /**
     * The board is read once here, so the counter keeps whatever gridBoard the context held at
     * construction.
     */
    GridBoard mScoreBoard;

    public ScoreCounter(GameScene context) {
        mDisplayedScore = 0;
        mBestTimeFlag = new PendingFlag();
        mBestScoreFlag = new PendingFlag();
        mDigitsOfCurrentScore = new float[7];
        gameContext = context;
        mScoreBoard = context.gridBoard;
        // At construction both the score and mLaidOutScore are 0, so this call lays nothing out.
        updateDigits();

    }

    private void subtractScore(int points){

        mDisplayedScore -= points;
    }

    private float[] getDigitsOfCurrentScore(){

        return mDigitsOfCurrentScore;
    }

    private void addScore(int points){

        mDisplayedScore += points;
    }

    private void setDigitsOfCurrentScore(float[] digits){

        mDigitsOfCurrentScore = digits;
    }

    private void setDigitOfCurrentScore(int targetSlot, float digitValue){

        mDigitsOfCurrentScore[targetSlot] = digitValue;
    }

    public int getScore(){

        return mDisplayedScore;
    }

    public void clearScore() {
        this.setScore(0);
        mPendingPoints = 0;
        mCurrentIncrement = 0;
        // mLaidOutScore and the board's sprites are left unchanged; the board changes only on a
        // later updateDigits call whose score differs from mLaidOutScore.
        Arrays.fill(getDigitsOfCurrentScore(), 0f);
    }

    public void setScore(int scoreToBe){

        this.mDisplayedScore = scoreToBe;
    }


    /**
     * Called once a turn ends. gamesRequest stays 2 while results are sent or stored, and returns
     * to 0 at the end. A left press sends the saved score. A right press sends the time, and only
     * when this counter's score is 0 or less.
     */
    void submitResult(){
        GameEngine engineContext = gameContext.gameModel;
        MainActivity mainContext = engineContext.activity;
        // Mark the engine as busy publishing results until this method is done
        engineContext.gamesRequest = 2;
        // Both sign-in and a network connection are needed to send now; otherwise the result is
        // stored instead.
        if ( engineContext.isSignedIn()  && engineContext.isNetworkConnected() ) {

            if (GameScreenController.classicMode) {

                mainContext.submitSavedScore();
            }

            else if (GameScreenController.rushMode && this.getScore() <= 0) {

                // The stopwatch's elapsed time is sent as the result here.
                mainContext.submitBestTime(gameContext.stopwatch.getElapsedTime());
            }
        }

        else{

            // Offline: keep the result so it can be submitted later
            if (GameScreenController.classicMode){

                mBestScoreFlag.setPending(true);
                // The stored best is the engine's score, not this counter's displayed score.
                mBestScore = engineContext.getScore();
            }

            else if (GameScreenController.rushMode && this.getScore() <= 0) {

                mBestTimeFlag.setPending(true);
                // The elapsed time is kept and flagged so it can be sent once the engine is signed
                // in and online again.
                mBestTime = gameContext.stopwatch.getElapsedTime();

            }

        }

        // The reset to 0 happens on every path, since this method has no early return.
        engineContext.gamesRequest = 0;

    }


    void rollScoreUp(){

        // The step is a tenth of the pending points, rounded up, and it is stored even when
        // nothing is pending. With 25 pending, the first call adds 3 and leaves 22; the next adds
        // 3 and leaves 19. A fraction such as 0.5 still moves 1 and leaves pending at -0.5, which
        // ends the roll.
        mCurrentIncrement = (float) Math.ceil(mPendingPoints / 10);
        if (mPendingPoints > 0) {

            this.addScore((int) mCurrentIncrement);
            mPendingPoints = mPendingPoints - mCurrentIncrement;
        }

    }

    void loadFromPreferences(SharedPreferences prefs) {

        // These keys must match the ones in savePrefs, and the defaults apply on first run.
        mBestScore = prefs.getInt("GkikydgNn^rdrd[[umiFtghWp", 0);
        mBestTime = prefs.getLong("Vt{`UajkqfkOmlm?rjf`t", 0L);
        mBestScoreFlag.setPending(prefs.getBoolean("GkikydgNn^rdrdOdu]ek", false));
        mBestTimeFlag.setPending(prefs.getBoolean("Vt{`UajkqfkBpnjYr", false));
    }

    public void restoreState(Bundle savedInstanceState) {
        // Each key must match the one saveState wrote.
        this.setScore(savedInstanceState.getInt("TkiqkmwRkgx`"));
        this.mLaidOutScore = savedInstanceState.getInt("Wbwjk=ebsmv");
        // The digit array is replaced by the one taken from the bundle.
        setDigitsOfCurrentScore(savedInstanceState.getFloatArray("TkiqkmwRkgx`EqzY "));
        mPendingPoints = savedInstanceState.getFloat("Ebkmspp`|gx");
        mCurrentIncrement = savedInstanceState.getFloat("Vdlmi`v");
        mBestScore = savedInstanceState.getInt("GkikydgNn^rdrd[[umi", 0);
        mBestTime = savedInstanceState.getLong("Vt{`UajkqfkOmlm", 0L);
        mBestScoreFlag.setPending(savedInstanceState.getBoolean("GkikydgNn^rdrd", false));
        mBestTimeFlag.setPending(savedInstanceState.getBoolean("Vt{`Uajkqfk", false));
        // Zeroing this after reading it forces updateDigits to lay out again, unless the restored
        // score is 0.
        mLaidOutScore = 0;
        this.updateDigits();
    }

    /**
     * Only the bests and their pending flags persist here; the running score travels through
     * saveState.
     */
    void savePrefs(SharedPreferences.Editor editor) {
        editor.putInt("GkikydgNn^rdrd[[umiFtghWp", mBestScore);
        editor.putLong("Vt{`UajkqfkOmlm?rjf`t", mBestTime);
        editor.putBoolean("GkikydgNn^rdrdOdu]ek", mBestScoreFlag.isPending());
        editor.putBoolean("Vt{`UajkqfkBpnjYr", mBestTimeFlag.isPending());
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("TkiqkmwRkgx`", this.getScore());
        bundle.putInt("Wbwjk=ebsmv", mLaidOutScore);
        // The digit array is stored as it is, and restoreState reads it back under the same key.
        bundle.putFloatArray("TkiqkmwRkgx`EqzY ", getDigitsOfCurrentScore());
        bundle.putFloat("Ebkmspp`|gx", mPendingPoints);
        bundle.putFloat("Vdlmi`v", mCurrentIncrement);
        bundle.putInt("GkikydgNn^rdrd[[umi", mBestScore);
        bundle.putLong("Vt{`UajkqfkOmlm", mBestTime);
        bundle.putBoolean("GkikydgNn^rdrd", mBestScoreFlag.isPending());
        bundle.putBoolean("Vt{`Uajkqfk", mBestTimeFlag.isPending());

    }

    void rollScoreDown(){

        // This mirrors rollScoreUp but subtracts; with 25 pending, the score falls by 3 and 22
        // remain.
        mCurrentIncrement = (float) Math.ceil(mPendingPoints / 10);
        if (mPendingPoints > 0) {

            this.subtractScore((int) mCurrentIncrement);
            mPendingPoints = mPendingPoints - mCurrentIncrement;
        }
    }

    // Splits the score into seven digits and places the digit sprites around the board's center
    void updateDigits() {
        int number = this.getScore();
        // Layout is skipped when the score equals mLaidOutScore.
        if (mLaidOutScore != number){

            if (number >= 10000000) {
                // Only the last seven digits are shown: 12,345,678 becomes 2,345,678.
                number -= ((number / 10000000) * 10000000);
            }
            // Digits come from integer division and remainder; 305 gives slot 2 = 3, slot 1 = 0,
            // slot 0 = 5.
            setDigitOfCurrentScore(6, (number / 1000000) % 10);
            setDigitOfCurrentScore(5, (number / 100000) % 10);
            setDigitOfCurrentScore(4, (number / 10000 ) % 10);
            setDigitOfCurrentScore(3, (number / 1000) % 10);
            setDigitOfCurrentScore(2, (number / 100) % 10);
            setDigitOfCurrentScore(1, (number / 10) % 10);
            setDigitOfCurrentScore(0, number % 10);

            // A negative score also takes this branch, and Java's remainder leaves a negative
            // value in slot 0.
            if (number < 10){

                // One digit, centered
                mScoreBoard.xs[0] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[0] / 2;
                // Each active sprite's sample index is set to its digit's value, 0 to 9.
                mScoreBoard.sampleIndices[0] = getDigitsOfCurrentScore()[0];
                // Only sprites 1 and 2 are turned off here; higher slots keep their active state.
                mScoreBoard.active[1] = false;
                mScoreBoard.active[2] = false;
            }

            else if (number < 100) {

                // Two digits
                mScoreBoard.active[1] = true;

                // Slot 0 starts at leftCenterX and slot 1 sits one width to its left, so the pair
                // meets at leftCenterX.
                mScoreBoard.xs[0] = mScoreBoard.leftCenterX ;
                mScoreBoard.xs[1] = mScoreBoard.xs[0] - mScoreBoard.drawWidths[1];
                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.active[2] = false;
            }

            else if (number < 1000) {
                // Three digits
                mScoreBoard.active[2] = true;

                // The tens digit is centered on leftCenterX, with the ones to its right and the
                // hundreds to its left.
                mScoreBoard.xs[1] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[1] / 2;
                mScoreBoard.xs[0] = mScoreBoard.xs[1] + mScoreBoard.drawWidths[0];
                mScoreBoard.xs[2] = mScoreBoard.xs[1] - mScoreBoard.drawWidths[2];
                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.sampleIndices[2] = (getDigitsOfCurrentScore()[2]);
            }

            else if (number < 10000) {

                // Four digits
                mScoreBoard.active[3] = true;

                // The thousands digit starts two widths left of leftCenterX, and each lower digit
                // follows one width to the right.
                mScoreBoard.xs[3] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[2] * 2;
                mScoreBoard.xs[2] = mScoreBoard.xs[3] + mScoreBoard.drawWidths[2];
                mScoreBoard.xs[1] = mScoreBoard.xs[2] + mScoreBoard.drawWidths[1];
                mScoreBoard.xs[0] = mScoreBoard.xs[1] + mScoreBoard.drawWidths[0];
                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.sampleIndices[2] = (getDigitsOfCurrentScore()[2]);
                mScoreBoard.sampleIndices[3] = (getDigitsOfCurrentScore()[3]);

            }

            else if (number < 100000) {
                // Five digits
                mScoreBoard.active[4] = true;

                // The hundreds digit is centered; the thousands and ten-thousands go leftwards
                // from it, the tens and ones rightwards.
                mScoreBoard.xs[2] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[2] / 2;
                mScoreBoard.xs[3] = mScoreBoard.xs[2] - mScoreBoard.drawWidths[3];
                mScoreBoard.xs[4] = mScoreBoard.xs[3] - mScoreBoard.drawWidths[4];

                mScoreBoard.xs[1] = mScoreBoard.xs[2] + mScoreBoard.drawWidths[5];
                mScoreBoard.xs[0] = mScoreBoard.xs[1] + mScoreBoard.drawWidths[6];

                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.sampleIndices[2] = (getDigitsOfCurrentScore()[2]);
                mScoreBoard.sampleIndices[3] = (getDigitsOfCurrentScore()[3]);
                mScoreBoard.sampleIndices[4] = (getDigitsOfCurrentScore()[4]);

            }

            else if (number < 1000000) {

                // We have 6 digit places
                mScoreBoard.active[5] = true;

                // The hundred-thousands digit starts three widths left of leftCenterX, and each
                // following digit steps one width right.
                mScoreBoard.xs[5] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[5] * 3;
                mScoreBoard.xs[4] = mScoreBoard.xs[5] + mScoreBoard.drawWidths[4];
                mScoreBoard.xs[3] = mScoreBoard.xs[4] + mScoreBoard.drawWidths[3];

                mScoreBoard.xs[2] = mScoreBoard.xs[3] + mScoreBoard.drawWidths[2];
                mScoreBoard.xs[1] = mScoreBoard.xs[2] + mScoreBoard.drawWidths[1];
                mScoreBoard.xs[0] = mScoreBoard.xs[1] + mScoreBoard.drawWidths[0];

                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.sampleIndices[2] = (getDigitsOfCurrentScore()[2]);
                mScoreBoard.sampleIndices[3] = (getDigitsOfCurrentScore()[3]);
                mScoreBoard.sampleIndices[4] = (getDigitsOfCurrentScore()[4]);
                mScoreBoard.sampleIndices[5] = (getDigitsOfCurrentScore()[5]);

            }

            else if (number < 10000000) {

                // we have 7 digits places
                mScoreBoard.active[6] = true;

                // Slot 3 is placed near leftCenterX; slots 4 to 6 go leftwards from it and slots 2
                // to 0 go rightwards.
                mScoreBoard.xs[3] = mScoreBoard.leftCenterX - mScoreBoard.drawWidths[5] / 2;
                mScoreBoard.xs[4] = mScoreBoard.xs[3] - mScoreBoard.drawWidths[4];
                mScoreBoard.xs[5] = mScoreBoard.xs[4] - mScoreBoard.drawWidths[3];
                mScoreBoard.xs[6] = mScoreBoard.xs[5] - mScoreBoard.drawWidths[2];

                mScoreBoard.xs[2] = mScoreBoard.xs[3] + mScoreBoard.drawWidths[2];
                mScoreBoard.xs[1] = mScoreBoard.xs[2] + mScoreBoard.drawWidths[1];
                mScoreBoard.xs[0] = mScoreBoard.xs[1] + mScoreBoard.drawWidths[0];

                mScoreBoard.sampleIndices[0] = (getDigitsOfCurrentScore()[0]);
                mScoreBoard.sampleIndices[1] = (getDigitsOfCurrentScore()[1]);
                mScoreBoard.sampleIndices[2] = (getDigitsOfCurrentScore()[2]);
                mScoreBoard.sampleIndices[3] = (getDigitsOfCurrentScore()[3]);
                mScoreBoard.sampleIndices[4] = (getDigitsOfCurrentScore()[4]);
                mScoreBoard.sampleIndices[5] = (getDigitsOfCurrentScore()[5]);
                mScoreBoard.sampleIndices[6] = (getDigitsOfCurrentScore()[6]);
            }
        }

    }

}
