/*
 * Builds and shows a non-cancelable rating prompt whose pages sit in a ViewFlipper, sizing its
 * icons and text from the screen and wiring one touch listener per button. All lasting state lives
 * on MainActivity: ratePromptWanted, rateReminderSet and launchesUntilRatePrompt are read or
 * written here so that the next prompt can behave differently. Every button listener follows the
 * same pattern: it darkens the button on press, restores it on release or when a drag leaves its
 * bounds, and acts only when the release lands inside. The constructor only stores its arguments,
 * and showDialog builds the whole view tree on each call; onDialogDismissed runs on every path
 * that closes the dialog.
 */
package com.lanvevan.movenmatch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class RateDialogView extends LinearLayout {

    /**
     * Holds the dialog's pages; the enjoy buttons and the reminder check move between them with
     * showNext and showPrevious.
     */
    private ViewFlipper flipper;
    /**
     * Created anew by each showDialog call and dismissed by the rate, remind, no-thanks and both
     * feedback buttons; it stays package-visible.
     */
    Dialog dialog;

    /**
     * Supplies screen and board sizes, strings and Play Store launching, and owns the prompt flags
     * that the buttons change.
     */
    private MainActivity activity;

    /**
     * Screen size in inches as passed to the constructor; it is the only input to the three text
     * sizes.
     */
    private double screenInches;

    /**
     * Builds no child views; the layout is inflated into this LinearLayout only once showDialog
     * runs.
     */
    public RateDialogView(Context context, MainActivity mainActivity, double s) {
        super(context);
        activity = mainActivity;
        screenInches = s;
    }

    /**
     * Builds, wires and shows the dialog, then always returns false; the buttons' effects reach
     * the caller only through the activity's fields.
     */
    boolean showDialog() {
        // Text sizes are in inches (COMPLEX_UNIT_IN) and all derive from the screen size in inches.
        // With 4.8 inches, buttons get 0.1, body text 0.12 and titles 0.16 inches.
        float buttonTextSize = (float) (screenInches / 48.0);
        float bodyTextSize = (float) (screenInches / 40.0);
        float titleTextSize = (float) (screenInches / 30.0);
        // One fifth of the screen width, used for both sides of all three icons; a 1080-pixel-wide
        // screen gives 216-pixel square icons.
        int iconSize = activity.getScreenWidth() / 5;

        dialog = new Dialog(activity, R.style.myBackgroundStyle);
        // Padding for the three body texts, from the board width; a board width of 1100 gives 5
        // pixels on every side.
        int padding = (int) Math.ceil(activity.getBoardWidth() / 220);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            // Alpha 155 of 255 gives a translucent black backdrop over the game behind the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(155, 0, 0, 0)));
        }

        // Inflating with this view as root attaches the layout's children to it, so both
        // this.findViewById and dialog.findViewById can find them afterwards.
        dialog.setContentView(inflate(activity, R.layout.dialogflipper, this));
        flipper = (ViewFlipper) findViewById(R.id.view_flipper);

        // With cancelling off, the back key and outside touches do not close the dialog; only the
        // buttons below do.
        dialog.setCancelable(false);

        ImageView rateIcon = (ImageView) findViewById(R.id.rateIcon);
        // Layout params are changed in place, so requestLayout is needed for the new size to take
        // effect; the same holds for the two icons below.
        rateIcon.getLayoutParams().height = iconSize;
        rateIcon.getLayoutParams().width = iconSize;
        rateIcon.requestLayout();

        ImageView enjoyIcon = (ImageView) findViewById(R.id.enjoyIcon);
        enjoyIcon.getLayoutParams().height = iconSize;
        enjoyIcon.getLayoutParams().width = iconSize;
        enjoyIcon.requestLayout();

        ImageView feedbackIcon = (ImageView) findViewById(R.id.feedbackIcon);
        feedbackIcon.getLayoutParams().height = iconSize;
        feedbackIcon.getLayoutParams().width = iconSize;
        feedbackIcon.requestLayout();

        ((TextView)dialog.findViewById(R.id.enjoytitle)).setTextSize(TypedValue.COMPLEX_UNIT_IN, titleTextSize);
        TextView enjoyText = (TextView) dialog.findViewById(R.id.enjoytext);
        // Lets body text longer than its box scroll inside the TextView rather than be cut off.
        enjoyText.setMovementMethod(ScrollingMovementMethod.getInstance());
        enjoyText.setTextSize(TypedValue.COMPLEX_UNIT_IN, bodyTextSize);
        enjoyText.setPadding(padding, padding, padding, padding);

        final Button enjoyYes = (Button) dialog.findViewById(R.id.enjoyyes);
        enjoyYes.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);

        TextView rateTitle = (TextView) dialog.findViewById(R.id.ratetitle);
        rateTitle.setTextSize(TypedValue.COMPLEX_UNIT_IN, titleTextSize);
        TextView rateText = (TextView) dialog.findViewById(R.id.ratetext);
        rateText.setMovementMethod(ScrollingMovementMethod.getInstance());
        rateText.setTextSize(TypedValue.COMPLEX_UNIT_IN, bodyTextSize);
        rateText.setPadding(padding, padding, padding, padding);
        final Button rateItButton = (Button) dialog.findViewById(R.id.rateitbutton);
        rateItButton.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);

        ((TextView)dialog.findViewById(R.id.feedbacktitle)).setTextSize(TypedValue.COMPLEX_UNIT_IN, titleTextSize);
        TextView feedbackText = (TextView) dialog.findViewById(R.id.feedbacktext);
        feedbackText.setMovementMethod(ScrollingMovementMethod.getInstance());
        feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_IN, bodyTextSize);
        feedbackText.setPadding(padding, padding, padding, padding);
        final Button feedbackYes = (Button) dialog.findViewById(R.id.feedbackyes);
        feedbackYes.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);
        final Button feedbackNo = (Button) dialog.findViewById(R.id.feedbackno);
        feedbackNo.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);

        // rateReminderSet is set by "remind me". When it is set, the next page's title and text get
        // the reminder wording and the flipper opens one page further on.
        if (activity.rateReminderSet) {
            rateTitle.setText(activity.getString(R.string.reminderTitle));
            rateText.setText(activity.getString(R.string.reminderText));
            flipper.showNext();
        }

        // Captured once from enjoyYes and reused for every button, because setting a background
        // resource can replace a view's padding with the drawable's own; reapplying keeps the text
        // where it was. Top gets the bottom value and right gets the left value, so the padding
        // ends up symmetric.
        final int paddingBottom = enjoyYes.getPaddingBottom();
        final int paddingLeft = enjoyYes.getPaddingLeft();
        // Moves on from the first question: an inside release clears ratePromptWanted and advances
        // the flipper without closing the dialog.
        enjoyYes.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Press swaps in the dark background; returning false lets the button's own touch
                // handling still see the event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    enjoyYes.setBackgroundResource(R.drawable.pinkbuttondark);
                    enjoyYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Coordinates are local to the button, so the inclusive 0-to-width and
                    // 0-to-height test means the finger was lifted over it; a release outside only
                    // restores the look.
                    if (event.getX() >= 0 && event.getX() <= (enjoyYes.getWidth()) && event.getY() >= 0 && event.getY() <= (enjoyYes.getHeight())) {
                        enjoyYes.setBackgroundResource(R.drawable.pinkbutton);
                        enjoyYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        activity.ratePromptWanted = false;
                        flipper.showNext();
                        // This is the only case in any listener that returns true, which keeps the
                        // release from reaching the button's own handler.
                        return true;
                    }
                    else {
                        enjoyYes.setBackgroundResource(R.drawable.pinkbutton);
                        enjoyYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging outside only restores the light background; it does not cancel, so
                    // sliding back in and releasing still acts.
                    if (event.getX() < 0 || event.getX() > (enjoyYes.getWidth()) || event.getY() < 0 || event.getY() > (enjoyYes.getHeight())) {
                        enjoyYes.setBackgroundResource(R.drawable.pinkbutton);
                        enjoyYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // The other answer to the first question: an inside release clears ratePromptWanted and
        // steps the flipper back one page instead of forward.
        final Button enjoyNo = (Button) dialog.findViewById(R.id.enjoyno);
        enjoyNo.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);
        enjoyNo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    enjoyNo.setBackgroundResource(R.drawable.greybluebuttondark);
                    enjoyNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (enjoyNo.getWidth()) && event.getY() >= 0 && event.getY() <= (enjoyNo.getHeight())) {
                        enjoyNo.setBackgroundResource(R.drawable.greybluebutton);
                        enjoyNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        activity.ratePromptWanted = false;
                        // performClick runs any click listener and the accessibility events tied
                        // to a click, since the action itself is done from the touch listener.
                        view.performClick();
                        flipper.showPrevious();
                    }
                    else {
                        enjoyNo.setBackgroundResource(R.drawable.greybluebutton);
                        enjoyNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (enjoyNo.getWidth()) || event.getY() < 0 || event.getY() > (enjoyNo.getHeight())) {
                        enjoyNo.setBackgroundResource(R.drawable.greybluebutton);
                        enjoyNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Opens the store listing and closes the dialog; it clears ratePromptWanted but leaves
        // launchesUntilRatePrompt unchanged.
        rateItButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rateItButton.setBackgroundResource(R.drawable.pinkbuttondark);
                    rateItButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (rateItButton.getWidth()) && event.getY() >= 0 && event.getY() <= (rateItButton.getHeight())) {
                        rateItButton.setBackgroundResource(R.drawable.pinkbutton);
                        rateItButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        try {
                            // The store app address is tried first; if no activity can handle it,
                            // the web address is opened instead, and that second attempt is not
                            // wrapped in a catch.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(activity.getString(R.string.playStoreAddress))));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(activity.getString(R.string.playStoreWebAddress))));
                        }
                        activity.ratePromptWanted = false;
                        view.performClick();
                        // Dismissal comes before onDialogDismissed on this path, while the remind
                        // path calls them the other way round.
                        dialog.dismiss();
                        onDialogDismissed();
                    }
                    else {
                        rateItButton.setBackgroundResource(R.drawable.pinkbutton);
                        rateItButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (rateItButton.getWidth()) || event.getY() < 0 || event.getY() > (rateItButton.getHeight())) {
                        rateItButton.setBackgroundResource(R.drawable.pinkbutton);
                        rateItButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Postpones the prompt: the counter goes back to 3 and ratePromptWanted is set true, so
        // the activity can show the prompt again later.
        final Button remindMeButton = (Button) dialog.findViewById(R.id.remindmebutton);
        remindMeButton.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);
        remindMeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    remindMeButton.setBackgroundResource(R.drawable.greybluebuttondark);
                    remindMeButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (remindMeButton.getWidth()) && event.getY() >= 0 && event.getY() <= (remindMeButton.getHeight())) {
                        remindMeButton.setBackgroundResource(R.drawable.greybluebutton);
                        remindMeButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        // Setting rateReminderSet below makes the next showDialog call open on the
                        // reminder wording.
                        onDialogDismissed();
                        // Three is the same count that both feedback answers restore.
                        activity.launchesUntilRatePrompt = 3;
                        activity.ratePromptWanted = true;
                        dialog.dismiss();
                        // This is the only place in the class that sets rateReminderSet, and
                        // nothing here clears it, so every later dialog opens on the reminder
                        // page.
                        activity.rateReminderSet = true;
                        view.performClick();
                    }
                    else {
                        remindMeButton.setBackgroundResource(R.drawable.greybluebutton);
                        remindMeButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (remindMeButton.getWidth()) || event.getY() < 0 || event.getY() > (remindMeButton.getHeight())) {
                        remindMeButton.setBackgroundResource(R.drawable.greybluebutton);
                        remindMeButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Declines for good in this session's flags: ratePromptWanted is cleared and the dialog
        // closes, with no change to the counter or reminder.
        final Button noThanksButton = (Button) dialog.findViewById(R.id.nothanksbutton);
        noThanksButton.setTextSize(TypedValue.COMPLEX_UNIT_IN, buttonTextSize);
        noThanksButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    noThanksButton.setBackgroundResource(R.drawable.greybluebuttondark);
                    noThanksButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (noThanksButton.getWidth()) && event.getY() >= 0 && event.getY() <= (noThanksButton.getHeight())) {
                        noThanksButton.setBackgroundResource(R.drawable.greybluebutton);
                        noThanksButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        activity.ratePromptWanted = false;
                        view.performClick();
                        onDialogDismissed();
                        dialog.dismiss();
                    }
                    else {
                        noThanksButton.setBackgroundResource(R.drawable.greybluebutton);
                        noThanksButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (noThanksButton.getWidth()) || event.getY() < 0 || event.getY() > (noThanksButton.getHeight())) {
                        noThanksButton.setBackgroundResource(R.drawable.greybluebutton);
                        noThanksButton.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Opens the contact address for feedback, then resets the counter, clears ratePromptWanted
        // and closes the dialog.
        feedbackYes.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    feedbackYes.setBackgroundResource(R.drawable.greybluebuttondark);
                    feedbackYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (feedbackYes.getWidth()) && event.getY() >= 0 && event.getY() <= (feedbackYes.getHeight())) {
                        feedbackYes.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        // launchesUntilRatePrompt is reset to 3 by "remind me" and by both feedback
                        // answers, but not by "rate it" or "no thanks".
                        activity.launchesUntilRatePrompt = 3;
                        activity.ratePromptWanted = false;
                        try {
                            // If no app can open the address, the exception is swallowed and the
                            // release still closes the dialog.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(activity.getString(R.string.contactAddress))));
                        } catch (ActivityNotFoundException anfe) {
                            // no app can open the contact address; the dialog still closes
                        }
                        view.performClick();
                        onDialogDismissed();

                        dialog.dismiss();
                    }
                    else {
                        feedbackYes.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (feedbackYes.getWidth()) || event.getY() < 0 || event.getY() > (feedbackYes.getHeight())) {
                        feedbackYes.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackYes.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Declines to give feedback: resets the counter, clears ratePromptWanted and closes, the
        // same as feedbackYes but without opening anything.
        feedbackNo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    feedbackNo.setBackgroundResource(R.drawable.greybluebuttondark);
                    feedbackNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= 0 && event.getX() <= (feedbackNo.getWidth()) && event.getY() >= 0 && event.getY() <= (feedbackNo.getHeight())) {
                        feedbackNo.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                        activity.launchesUntilRatePrompt = 3;
                        activity.ratePromptWanted = false;
                        view.performClick();
                        onDialogDismissed();
                        dialog.dismiss();
                    }
                    else {
                        feedbackNo.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getX() < 0 || event.getX() > (feedbackNo.getWidth()) || event.getY() < 0 || event.getY() > (feedbackNo.getHeight())) {
                        feedbackNo.setBackgroundResource(R.drawable.greybluebutton);
                        feedbackNo.setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
                    }
                }
                return false;
            }
        });

        // Returning false leaves every key to the dialog's default handling, and because the
        // dialog is not cancelable, back does not close it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Key events are left to the default handling.
                return false;
            }
        });


        // ratePromptWanted stays cleared while the dialog is up; only "remind me" sets it back to true.
        activity.ratePromptWanted = false;
        // Shown only after every listener is attached, so no touch can reach an unwired button.
        dialog.show();
        return false;
    }

    /**
     * Delegates to the activity's hideSystemUi; the rate, remind, no-thanks and both feedback
     * paths call it each time they close the dialog.
     */
    void onDialogDismissed() {
        activity.hideSystemUi();
    }
}
