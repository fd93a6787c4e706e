/*
 * Tracks game milestones and counters and reports them to MainActivity as achievement unlocks or
 * increments. Anything it cannot send while GameEngine reports no sign-in or no network is held
 * back for later. Score, tap and time thresholds each fire at most once until their sent flag is
 * cleared, and they go through unlockOrDefer; the static per-game counts go through
 * submitOrDeferCounter. Deferred work sits in PendingFlag and PendingCounter objects, which
 * saveState and loadState persist through SharedPreferences under matching keys.
 * flushPendingAchievements later sends these and clears them.
 */
package com.lanvevan.movenmatch;

import android.content.SharedPreferences;
import android.os.Bundle;
import game.engine.util.PendingCounter;
import game.engine.util.PendingFlag;

public class AchievementTracker
{
    /**
     * Static, so the value is shared by every instance and survives replacing the tracker. This
     * class only reads it, zeroes it in resetTapCount and moves it through a Bundle.
     */
    static int tapCount = 0;
    /**
     * Like tapCount these per-game counts are static; submitGameCounts reads them and
     * resetPendingCounters zeroes them.
     */
    static int fourMatchCount = 0;
    static int fiveMatchCount = 0;
    static int sixMatchCount = 0;
    static int flatLandingCount = 0;
    static int uprightLandingCount = 0;
    GameEngine renderer;
    MainActivity activity;
    /**
     * One flag per one-shot achievement. It is set when an unlock could not be sent and cleared by
     * flushPendingAchievements.
     */
    private PendingFlag pending50Flag = new PendingFlag();
    private PendingFlag pending180Flag = new PendingFlag();
    private PendingFlag pending120Flag = new PendingFlag();
    private PendingFlag pending240Flag = new PendingFlag();
    private PendingFlag pending250Flag = new PendingFlag();
    private PendingFlag pending650Flag = new PendingFlag();
    private PendingFlag pending1000Flag = new PendingFlag();
    private PendingFlag pending1500Flag = new PendingFlag();
    /**
     * Package-visible counters that this class never adds to itself; it only loads, saves and
     * flushes them.
     */
    PendingCounter pendingRewardA = new PendingCounter();
    PendingCounter pendingRewardB = new PendingCounter();
    PendingCounter pendingRewardC = new PendingCounter();
    /**
     * Hold increments that could not be sent, so they can be added to the achievement in one call
     * when flushed.
     */
    private PendingCounter pendingFourMatches = new PendingCounter();
    private PendingCounter pendingFiveMatches = new PendingCounter();
    private PendingCounter pendingSixMatches = new PendingCounter();
    private PendingCounter pendingFlatLandings = new PendingCounter();
    private PendingCounter pendingUprightLandings = new PendingCounter();
    ScoreCounter scoreCounter;
    /**
     * Once-per-run guards, set before the unlock attempt so a threshold fires once even when the
     * unlock was only deferred. resetScoreFlags clears the score and tap guards, but nothing in
     * this class clears the time guards.
     */
    private boolean milestone1500Sent;
    private boolean milestone1000Sent;
    private boolean milestone650Sent;
    private boolean milestone250Sent;
    private boolean milestone50Sent;
    private boolean time240Sent;
    private boolean time180Sent;
    private boolean time120Sent;

    /**
     * Captures the scene's ScoreCounter and the renderer's activity once, so a later change to
     * those fields is not seen here.
     */
    public AchievementTracker(GameScene scene, GameEngine renderer)
    {
        this.renderer = renderer;
        this.scoreCounter = scene.scoreCounter;
        this.activity = renderer.activity;
    }

    /**
     * Fires at 50 taps or more. Because the flag is set first, later calls do nothing until
     * resetScoreFlags clears it.
     */
    private void checkTapMilestone()
    {
        if (!milestone50Sent && tapCount >= 50) {
            milestone50Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQDg", pending50Flag);
        }

    }

    // Unlocks right away when possible, otherwise remembers the unlock for a later flush.
    private void unlockOrDefer(String achievementId, PendingFlag pendingFlag)
    {
        // Sending needs both sign-in and a network. If either is missing, nothing is sent now and
        // only the flag records the unlock.
        if(!this.renderer.isSignedIn() || !this.renderer.isNetworkConnected()) {
            pendingFlag.setPending(true);
        }
        else {

            activity.unlockAchievement(achievementId);
        }
    }

    /**
     * Each threshold is checked on its own. A score that jumps from 200 to 700 therefore unlocks
     * both the 250 and 650 achievements in one call, and 1000 and 1500 stay available.
     */
    void checkScoreMilestones()
    {
        if (!milestone250Sent && scoreCounter.getScore() >= 250) {
            milestone250Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQBQ", pending250Flag);
        }

        if (!milestone650Sent && scoreCounter.getScore() >= 650) {
            milestone650Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQBg", pending650Flag);
        }

        if (!milestone1000Sent && scoreCounter.getScore() >= 1000) {
            milestone1000Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQBw", pending1000Flag);
        }

        if (!milestone1500Sent
                && scoreCounter.getScore() >= 1500) {
            milestone1500Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQCA", pending1500Flag);
        }

        // The tap milestone is also checked on every score check, so it can fire when only the
        // score has changed.
        checkTapMilestone();
    }

    /**
     * Zero counts are skipped, and non-zero counts are sent or deferred in full. The counts are
     * not cleared here; resetPendingCounters zeroes them.
     */
    void submitGameCounts()
    {
        if (fourMatchCount > 0) {
            submitOrDeferCounter("CgkIiNy1n88MEAIQDw", pendingFourMatches, fourMatchCount);
        }

        if (fiveMatchCount > 0) {
            submitOrDeferCounter("CgkIiNy1n88MEAIQEA", pendingFiveMatches, fiveMatchCount);
        }

        if (sixMatchCount > 0) {
            submitOrDeferCounter("CgkIiNy1n88MEAIQEQ", pendingSixMatches, sixMatchCount);
        }

        if (flatLandingCount > 0) {
            submitOrDeferCounter("CgkIiNy1n88MEAIQEg", pendingFlatLandings, flatLandingCount);
        }

        if (uprightLandingCount > 0) {
            submitOrDeferCounter("CgkIiNy1n88MEAIQEw", pendingUprightLandings, uprightLandingCount);
        }
    }

    void onTapRecorded()
    {
        checkTapMilestone();
    }

    /**
     * A smaller time passes more checks. For example, 150000 is under 240000 and 180000 but not
     * under 120000, so two achievements fire and the 120000 one stays available.
     */
    void checkTimeMilestones(long time)
    {
        if (!time240Sent && time < 240000L) {
            time240Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQCg", pending240Flag);
        }

        if (!time180Sent && time < 180000L) {
            time180Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQDA", pending180Flag);
        }

        if (!time120Sent && time < 120000L) {
            time120Sent = true;

            unlockOrDefer("CgkIiNy1n88MEAIQDQ", pending120Flag);
        }

    }

    /**
     * Same rule as unlockOrDefer with the condition written the other way round. When deferred,
     * each call adds its increments to the counter through addCount, so several offline games are
     * later sent as one total.
     */
    void submitOrDeferCounter(String achievementId, PendingCounter counter, int increments)
    {
        if(renderer.isSignedIn() && renderer.isNetworkConnected()) {
            activity.incrementAchievement(achievementId, increments);
        }
        else
        {
            counter.setPending(true);
            counter.addCount(increments);
        }
    }

    /**
     * Clears the score and tap guards so those thresholds can fire again; the time guards stay
     * set.
     */
    void resetScoreFlags()
    {
        milestone250Sent = false;
        milestone650Sent = false;
        milestone1000Sent = false;
        milestone1500Sent = false;
        milestone50Sent = false;
    }

    /**
     * Zeroes the static per-game counts; the deferred PendingCounter totals are left untouched.
     */
    void resetPendingCounters()
    {
        fourMatchCount = 0;
        fiveMatchCount = 0;
        sixMatchCount = 0;
        flatLandingCount = 0;
        uprightLandingCount = 0;
    }

    void resetTapCount()
    {
        tapCount = 0;
    }

    /**
     * Each key must match the one saveState writes. A missing key yields false or 0, which
     * overwrites anything already pending in memory, so anything deferred before this call is
     * replaced.
     */
    void loadState(SharedPreferences sharedPreferences)
    {
        pending250Flag.setPending(sharedPreferences.getBoolean("WgomzqShwej_Qa{YomkbP_nfjhg", false));
        pending650Flag.setPending(sharedPreferences.getBoolean("WaijolhNxNi_RnpfzrUdgeqhf", false));
        pending1000Flag.setPending(sharedPreferences.getBoolean("WgomzqJg|_sggcpYzdUdgeqhf", false));
        pending1500Flag.setPending(sharedPreferences.getBoolean("WgomzqQkwIg`nhu]", false));
        pending120Flag.setPending(sharedPreferences.getBoolean("{hvcUaEmMqkJjetat`", false));
        pending240Flag.setPending(sharedPreferences.getBoolean("{gilGMyrpGlaphv]", false));
        pending180Flag.setPending(sharedPreferences.getBoolean("wom]j?ilwfUajkqfk", false));
        pending50Flag.setPending(sharedPreferences.getBoolean("Gqir MssilumSendoii", false));
        pendingRewardA.setPending(sharedPreferences.getBoolean("Tkiqe,4/gGlapmm", false));
        pendingRewardB.setPending(sharedPreferences.getBoolean("Tkiq804Nn^rdrd", false));
        pendingRewardC.setPending(sharedPreferences.getBoolean("Tkiq;+4Nn^rdrd", false));
        pendingFourMatches.setPending(sharedPreferences.getBoolean("Gdvl{m}Nn,Uajkqfk", false));
        pendingFiveMatches.setPending(sharedPreferences.getBoolean("Utqfz`xrW^lgmmm", false));
        pendingSixMatches.setPending(sharedPreferences.getBoolean("Wvqfmdrf[a~dirW^lgmmm", false));
        pendingFlatLandings.setPending(sharedPreferences.getBoolean("P`vTk_Lnza!jrsidUajkqfk", false));
        pendingUprightLandings.setPending(sharedPreferences.getBoolean("P`vTk_Zdzlo^ekW^lgmmm", false));
        pendingRewardA.setCount(sharedPreferences.getInt("Tkiq7+4Nn^rdrd[lkkw", 0));
        pendingRewardB.setCount(sharedPreferences.getInt("Tkiq804Nn^rdrd[lkkw", 0));
        pendingRewardC.setCount(sharedPreferences.getInt("Tkiq;+4Nn^rdrd[lkkw", 0));
        pendingFourMatches.setCount(sharedPreferences.getInt("Gdvl{m}Nn,UajkqfkNxdxk", 0));
        pendingFiveMatches.setCount(sharedPreferences.getInt("Utqfz`xrW^lgmmmKz`tr", 0));
        pendingSixMatches.setCount(sharedPreferences.getInt("Wvqfmdrf[a~dirW^lgmmmKz`tr", 0));
        pendingFlatLandings.setCount(sharedPreferences.getInt("P`vTk_Lnza!jrsidUajkqfkNxdxk", 0));
        pendingUprightLandings.setCount(sharedPreferences.getInt("P`vTk_Zdzlo^ekW^lgmmmKz`tr", 0));
    }

    /**
     * Writes the same keys that loadState reads, in a different order but paired one to one. It
     * only puts values into the editor; committing or applying them is up to the caller.
     */
    void saveState(SharedPreferences.Editor editor)
    {
        editor.putBoolean("WgomzqShwej_Qa{YomkbP_nfjhg", this.pending250Flag.isPending());
        editor.putBoolean("WaijolhNxNi_RnpfzrUdgeqhf", this.pending650Flag.isPending());
        editor.putBoolean("WgomzqJg|_sggcpYzdUdgeqhf", this.pending1000Flag.isPending());
        editor.putBoolean("WgomzqQkwIg`nhu]", this.pending1500Flag.isPending());
        editor.putBoolean("Gqir MssilumSendoii", this.pending50Flag.isPending());
        editor.putBoolean("{gilGMyrpGlaphv]", this.pending240Flag.isPending());
        editor.putBoolean("wom]j?ilwfUajkqfk", this.pending180Flag.isPending());
        editor.putBoolean("{hvcUaEmMqkJjetat`", this.pending120Flag.isPending());
        editor.putBoolean("Tkiqe,4/gGlapmm", this.pendingRewardA.isPending());
        editor.putBoolean("Tkiq804Nn^rdrd", this.pendingRewardB.isPending());
        editor.putBoolean("Tkiq;+4Nn^rdrd", this.pendingRewardC.isPending());
        editor.putBoolean("Gdvl{m}Nn,Uajkqfk", this.pendingFourMatches.isPending());
        editor.putBoolean("Utqfz`xrW^lgmmm", this.pendingFiveMatches.isPending());
        editor.putBoolean("Wvqfmdrf[a~dirW^lgmmm", this.pendingSixMatches.isPending());
        editor.putBoolean("P`vTk_Lnza!jrsidUajkqfk", this.pendingFlatLandings.isPending());
        editor.putBoolean("P`vTk_Zdzlo^ekW^lgmmm", this.pendingUprightLandings.isPending());
        editor.putInt("Tkiq7+4Nn^rdrd[lkkw", this.pendingRewardA.getCount());
        editor.putInt("Tkiq804Nn^rdrd[lkkw", this.pendingRewardB.getCount());
        editor.putInt("Tkiq;+4Nn^rdrd[lkkw", this.pendingRewardC.getCount());
        editor.putInt("Gdvl{m}Nn,UajkqfkNxdxk", this.pendingFourMatches.getCount());
        editor.putInt("Utqfz`xrW^lgmmmKz`tr", this.pendingFiveMatches.getCount());
        editor.putInt("Wvqfmdrf[a~dirW^lgmmmKz`tr", this.pendingSixMatches.getCount());
        editor.putInt("P`vTk_Lnza!jrsidUajkqfkNxdxk", this.pendingFlatLandings.getCount());
        editor.putInt("P`vTk_Zdzlo^ekW^lgmmmKz`tr", this.pendingUprightLandings.getCount());
    }

    void saveTapCount(Bundle bundle)
    {
        // Only tapCount goes into the bundle. The match and landing counts are not saved here.
        bundle.putInt("Vn|Yzdsm{LndwEidr", tapCount);
    }

    /**
     * The current tapCount is the default, so a bundle without the key leaves the count unchanged.
     */
    void restoreTapCount(Bundle bundle)
    {
        tapCount = bundle.getInt("Vn|Yzdsm{LndwEidr", tapCount);
    }

    /**
     * Sends every pending item without checking sign-in or network itself, so it depends on the
     * caller to run it only when sending is possible. Each flag is cleared after its unlock, so a
     * second flush sends nothing new.
     */
    void flushPendingAchievements()
    {
        String achievementId;
        if (pending250Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQBQ";
            activity.unlockAchievement(achievementId);
            pending250Flag.setPending(false);
        }

        if (pending650Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQBg";
            activity.unlockAchievement(achievementId);
            pending650Flag.setPending(false);
        }

        if (pending1000Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQBw";
            activity.unlockAchievement(achievementId);
            pending1000Flag.setPending(false);
        }

        if (pending1500Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQCA";
            activity.unlockAchievement(achievementId);
            pending1500Flag.setPending(false);
        }

        if (pending240Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQCg";
            activity.unlockAchievement(achievementId);
            pending240Flag.setPending(false);
        }

        if (pending180Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQDA";
            activity.unlockAchievement(achievementId);
            pending180Flag.setPending(false);
        }

        if (pending120Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQDQ";
            activity.unlockAchievement(achievementId);
            pending120Flag.setPending(false);
        }
        if (pending50Flag.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQDg";
            activity.unlockAchievement(achievementId);
            pending50Flag.setPending(false);
        }
        // Each counter is sent as one increment of its stored total and then set back to 0, so the
        // same increments are not sent twice.
        if (pendingRewardA.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQAg";
            activity.incrementAchievement(achievementId, pendingRewardA.getCount());
            pendingRewardA.setPending(false);
            pendingRewardA.setCount(0);

        }

        if (pendingRewardB.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQAw";
            activity.incrementAchievement(achievementId, pendingRewardB.getCount());
            pendingRewardB.setPending(false);
            pendingRewardB.setCount(0);

        }

        if (pendingRewardC.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQBA";
            activity.incrementAchievement(achievementId, pendingRewardC.getCount());
            pendingRewardC.setPending(false);
            pendingRewardC.setCount(0);

        }

        if (pendingFourMatches.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQDw";
            activity.incrementAchievement(achievementId, pendingFourMatches.getCount());
            pendingFourMatches.setPending(false);
            pendingFourMatches.setCount(0);

        }

        if (pendingFiveMatches.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQEA";
            activity.incrementAchievement(achievementId, pendingFiveMatches.getCount());
            pendingFiveMatches.setPending(false);
            pendingFiveMatches.setCount(0);

        }

        if (pendingSixMatches.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQEQ";
            activity.incrementAchievement(achievementId, pendingSixMatches.getCount());
            pendingSixMatches.setPending(false);
            pendingSixMatches.setCount(0);

        }

        if (pendingFlatLandings.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQEg";
            activity.incrementAchievement(achievementId, pendingFlatLandings.getCount());
            pendingFlatLandings.setPending(false);
            pendingFlatLandings.setCount(0);

        }

        if (pendingUprightLandings.isPending())
        {
            achievementId = "CgkIiNy1n88MEAIQEw";
            activity.incrementAchievement(achievementId, pendingUprightLandings.getCount());
            pendingUprightLandings.setPending(false);
            pendingUprightLandings.setCount(0);

        }

    }

}
