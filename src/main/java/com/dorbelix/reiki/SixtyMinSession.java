/*
 * Drives a twelve-page guided session screen, where each page shows a background image, a title
 * and a description and has its own countdown of five minutes by default. Swipes handled in
 * onTouch move between pages or change the paused time, and a tap starts or pauses the countdown.
 * The countdown is a SixtyMinSessionTimer that writes back into the shared fields timerText,
 * remainingMillis and running. When it finishes, it advances the page and restarts itself. Views
 * are looked up through the host activity passed to the constructor, so that activity's layout
 * must already be set when this object is built.
 */
package com.dorbelix.reiki;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SixtyMinSession extends Activity implements View.OnTouchListener {

    private CountDownTimer timer;

    /**
     * Current page, kept within 1..12 by nextPage and previousPage; the switch in each maps it to
     * the neighbouring page's drawable and strings.
     */
    public int pageIndex = 1;

    /**
     * True while a timer is counting; toggleTimer, the page methods and the timer's onFinish read
     * it to decide whether to start or cancel.
     */
    boolean running = false;
    /**
     * Set when nextPage is called on page 12 and cleared by any previousPage call; onFinish checks
     * it to stop restarting the countdown.
     */
    boolean sequenceDone = false;

    /**
     * Per-page countdown in milliseconds: 300000 ms is 5 minutes, which matches the 5:00 text the
     * page methods show.
     */
    long defaultTime = 300000;
    /**
     * Time the next timer starts from; it is changed by the minute methods or by pausing, and
     * reset by page changes.
     */
    long timeLeft = defaultTime;
    long threeMinuteTime = 180000;
    /**
     * Last value reported by the running timer's onTick; toggleTimer copies it into timeLeft on
     * pause so that a restart resumes from there.
     */
    long remainingMillis;

    Activity activity;
    LinearLayout layout;
    TextView footerText;
    TextView titleText;
    TextView timerText;

    SoundPool soundPool;
    HashMap sounds;

    public SixtyMinSession(Activity activity) {
        this.activity = activity;

        layout =
                this.activity.findViewById(R.id.session_main_layout_sixty);
        footerText =
                this.activity.findViewById(R.id.session_footer_text_sixty);
        titleText =
                this.activity.findViewById(R.id.position_title_sixty);

        timerText =
                this.activity.findViewById(R.id.session_timer_textview_sixty);

        // One simultaneous stream on the music audio stream; the bell is the only sound loaded.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        sounds = new HashMap();
        // Key 1 maps to the sound ID that load returns; SoundPool loads asynchronously, so the
        // bell can only play once loading has completed.
        sounds.put(1, soundPool.load(this.activity, R.raw.smallbellring, 1));

    }

    /**
     * Coordinates of the last press and release, compared in onTouch to tell a swipe from a tap.
     */
    private float downX, downY, upX, upY;

    public void toggleTimer() {
        // Starting builds a fresh timer from timeLeft, because a CountDownTimer always counts from
        // the duration given at construction; it ticks every 1000 ms.
        if (!running) {
            Toast.makeText(activity, "Start", Toast.LENGTH_SHORT).show();
            timer = new SixtyMinSessionTimer(this, timeLeft, 1000);
            timer.start();
            running = true;
        } else {
            Toast.makeText(activity, "Stop", Toast.LENGTH_SHORT).show();
            // Save the time left before cancelling: pausing at 3:12 gives timeLeft 192000 ms, so
            // the next start resumes from 3:12.
            timeLeft = remainingMillis;
            timer.cancel();
            running = false;
        }
    }

    // Page methods
    public void nextPage() {
        // Every page change resets the countdown to 5 minutes and stops a running timer, so the
        // new page starts paused unless onFinish restarts it.
        timeLeft = defaultTime;
        timerText.setText("5:00");

        if (running) {
            timer.cancel();
            running = false;
        }

        // Each case shows the following page's resources and advances pageIndex by one.
        switch (pageIndex) {
            case 1:
                layout.setBackgroundResource(R.drawable.sixtypositiontwo);
                footerText.setText(R.string.sixtymin_session_description_page2);
                titleText.setText(R.string.sessionsixty_title_page2);
                pageIndex = 2;
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.sixtypositionthree);
                footerText.setText(R.string.sixtymin_session_description_page3);
                titleText.setText(R.string.sessionsixty_title_page3);
                pageIndex = 3;
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.sixtypositionfour);
                footerText.setText(R.string.sixtymin_session_description_page4);
                titleText.setText(R.string.sessionsixty_title_page4);
                pageIndex = 4;
                break;
            case 4:
                layout.setBackgroundResource(R.drawable.sixtypositionfive);
                footerText.setText(R.string.sixtymin_session_description_page5);
                titleText.setText(R.string.sessionsixty_title_page5);
                pageIndex = 5;
                break;
            case 5:
                layout.setBackgroundResource(R.drawable.sixtypositionsix);
                footerText.setText(R.string.sixtymin_session_description_page6);
                titleText.setText(R.string.sessionsixty_title_page6);
                pageIndex = 6;
                break;
            case 6:
                layout.setBackgroundResource(R.drawable.sixtypositionseven);
                footerText.setText(R.string.sixtymin_session_description_page7);
                titleText.setText(R.string.sessionsixty_title_page7);
                pageIndex = 7;
                break;
            case 7:
                layout.setBackgroundResource(R.drawable.sixtypositioneight);
                footerText.setText(R.string.sixtymin_session_description_page8);
                titleText.setText(R.string.sessionsixty_title_page8);
                pageIndex = 8;
                break;
            case 8:
                layout.setBackgroundResource(R.drawable.sixtypositionnine);
                footerText.setText(R.string.sixtymin_session_description_page9);
                titleText.setText(R.string.sessionsixty_title_page9);
                pageIndex = 9;
                break;
            case 9:
                layout.setBackgroundResource(R.drawable.sixtypositionten);
                footerText.setText(R.string.sixtymin_session_description_page10);
                titleText.setText(R.string.sessionsixty_title_page10);
                pageIndex = 10;
                break;
            case 10:
                layout.setBackgroundResource(R.drawable.sixtypositioneleven);
                footerText.setText(R.string.sixtymin_session_description_page11);
                titleText.setText(R.string.sessionsixty_title_page11);
                pageIndex = 11;
                break;
            case 11:
                layout.setBackgroundResource(R.drawable.sixtypositiontwelve);
                footerText.setText(R.string.sixtymin_session_description_page12);
                titleText.setText(R.string.sessionsixty_title_page12);
                pageIndex = 12;
                break;
            case 12:
                // On the last page, open the final page by intent action instead of advancing;
                // pageIndex stays 12, and sequenceDone tells onFinish not to restart the timer.
                activity.startActivity(new Intent("com.example.ojs.FINALPAGE"));
                sequenceDone = true;
                pageIndex = 12;

                break;
        }
    }

    public void previousPage() {
        timeLeft = defaultTime;
        timerText.setText("5:00");
        // Going back always reopens the sequence, so a countdown that finishes afterwards restarts
        // automatically again.
        sequenceDone = false;

        if (running) {
            timer.cancel();
            running = false;
        }

        switch (pageIndex) {
            case 1:
                // From the first page, open the main activity by intent action; pageIndex stays 1.
                activity.startActivity(new Intent("com.example.ojs.MyActivity"));
                pageIndex = 1;
                break;
            case 2:
                layout.setBackgroundResource(R.drawable.sixtypositionone);
                footerText.setText(R.string.sixtymin_session_description_page1);
                titleText.setText(R.string.sessionsixty_title_page1);
                pageIndex = 1;
                break;
            case 3:
                layout.setBackgroundResource(R.drawable.sixtypositiontwo);
                footerText.setText(R.string.sixtymin_session_description_page2);
                titleText.setText(R.string.sessionsixty_title_page2);
                pageIndex = 2;
                break;
            case 4:
                layout.setBackgroundResource(R.drawable.sixtypositionthree);
                footerText.setText(R.string.sixtymin_session_description_page3);
                titleText.setText(R.string.sessionsixty_title_page3);
                pageIndex = 3;
                break;
            case 5:
                layout.setBackgroundResource(R.drawable.sixtypositionfour);
                footerText.setText(R.string.sixtymin_session_description_page4);
                titleText.setText(R.string.sessionsixty_title_page4);
                pageIndex = 4;
                break;
            case 6:
                layout.setBackgroundResource(R.drawable.sixtypositionfive);
                footerText.setText(R.string.sixtymin_session_description_page5);
                titleText.setText(R.string.sessionsixty_title_page5);
                pageIndex = 5;
                break;
            case 7:
                layout.setBackgroundResource(R.drawable.sixtypositionsix);
                footerText.setText(R.string.sixtymin_session_description_page6);
                titleText.setText(R.string.sessionsixty_title_page6);
                pageIndex = 6;
                break;
            case 8:
                layout.setBackgroundResource(R.drawable.sixtypositionseven);
                footerText.setText(R.string.sixtymin_session_description_page7);
                titleText.setText(R.string.sessionsixty_title_page7);
                pageIndex = 7;
                break;
            case 9:
                layout.setBackgroundResource(R.drawable.sixtypositioneight);
                footerText.setText(R.string.sixtymin_session_description_page8);
                titleText.setText(R.string.sessionsixty_title_page8);
                pageIndex = 8;
                break;
            case 10:
                layout.setBackgroundResource(R.drawable.sixtypositionnine);
                footerText.setText(R.string.sixtymin_session_description_page9);
                titleText.setText(R.string.sessionsixty_title_page9);
                pageIndex = 9;
                break;
            case 11:
                layout.setBackgroundResource(R.drawable.sixtypositionten);
                footerText.setText(R.string.sixtymin_session_description_page10);
                titleText.setText(R.string.sessionsixty_title_page10);
                pageIndex = 10;
                break;
            case 12:
                layout.setBackgroundResource(R.drawable.sixtypositioneleven);
                footerText.setText(R.string.sixtymin_session_description_page11);
                titleText.setText(R.string.sessionsixty_title_page11);
                pageIndex = 11;
                break;
        }
    }

    public void subtractMinute() {
        // Time can only change while paused, because a running timer counts from the duration it
        // was built with.
        if (!running) {
            // Only time above one minute is reduced, so this never takes timeLeft to zero or
            // below; at exactly 60000 ms nothing is taken.
            if (timeLeft > 60000) {
                timeLeft = timeLeft - 60000;
                // Shows whole minutes and leftover seconds: 240000 ms gives 4 minutes and 240 -
                // 240 = 0 seconds, shown as " 4:00" because %2d pads with a space.
                timerText.setText(String.format("%2d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));

                Toast.makeText(activity, "1 min subtracted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "No time subtracted - already less than a minute",
                Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Pause to reduce time", Toast.LENGTH_SHORT).show();
        }

    }

    public void addMinute() {
        if (!running) {
            // There is no upper limit here; for example, 300000 becomes 360000, shown as " 6:00".
            timeLeft = timeLeft + 60000;
            timerText.setText(String.format("%2d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));

            Toast.makeText(activity, "1 min added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Pause to add time", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        // A press only records its point; the release decides the gesture from the difference
        // between the two points.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Positive differences mean the finger moved left or up: pressing at x=400 and
                // releasing at x=250 gives 150, a right-to-left swipe.
                float Xdiff= downX - upX;
                float Ydiff= downY - upY ;

                // Horizontal movement over 100 pixels is checked first, so a diagonal swipe that
                // is long in both directions changes the page rather than the time.
                if (Math.abs(Xdiff) > 100) {
                    if (Xdiff < 0) {
                        // Left to right swipe action
                        previousPage();
                        break;
                    }

                    // Right to left swipe action
                    if (Xdiff > 0) {
                        nextPage();
                        break;
                    }
                }

                // Reached only when horizontal movement is 100 pixels or less; vertical movement
                // over 100 then adjusts the paused time.
                if (Math.abs(Ydiff) > 100) {
                    if (Ydiff < 0) {
                        // Top to bottom action
                        subtractMinute();
                        break;
                    }

                    // Bottom to top action
                    if (Ydiff > 0) {
                        addMinute();
                        break;
                    }
                }
                else {
                    // Short movement in both directions is logged and then falls through to be
                    // handled as a tap.
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(Xdiff) + " long vertically, need at least " + 100);
                }

                // No swipe - treat as a screen tap
                toggleTimer();
                // A tap returns false so the event is not reported as consumed, while swipes keep
                // result true.
                result = false;
                break;
            }
            // Moves and all other actions are not consumed.
            default:
                result = false;
                break;
        }
        return result;
    }

}
