/*
 * Runs a five-position guided session with the same structure as the chakra session: swipes change
 * position or adjust a paused countdown, and taps start or pause it. A SessionTimer shares this
 * object's fields, updating the display and remainingMillis on each tick and, at zero, advancing
 * the page and restarting itself. Leaving position five launches a final-page intent and sets
 * sequenceEnded, which stops the automatic restart.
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

/**
 * State read and written directly by SessionTimer: running, timerText, soundPool, remainingMillis
 * and sequenceEnded.
 */
public class SessionActivity extends Activity implements View.OnTouchListener {

    /**
     * Decides whether toggleTimer starts or pauses; cleared by pauses, page changes and the
     * timer's onFinish.
     */
    boolean running = false;
    /**
     * Set when nextPage leaves position five and cleared by previousPage; onFinish stops
     * restarting while it is true.
     */
    boolean sequenceEnded = false;
    private float downX, downY, upX, upY;

    Activity activity;
    private CountDownTimer timer;
    public int page = 1;
    LinearLayout mainLayout;
    TextView footerText;
    TextView positionTitle;
    TextView timerText;
    SoundPool soundPool;

    HashMap sounds;

    /**
     * Last value from onTick; a pause copies it into timeLeft.
     */
    long remainingMillis;

    /**
     * 180000 ms, displayed as "3:00".
     */
    long defaultTime = 3 * 60000;
    long timeLeft = defaultTime;
    long totalTime = defaultTime;

    /**
     * Views come from the passed activity, whose layout must already hold these ids.
     */
    public SessionActivity(Activity activity) {
        this.activity = activity;
        mainLayout = this.activity.findViewById(R.id.session_main_layout);
        footerText = this.activity.findViewById(R.id.session_footer_text);
        positionTitle = this.activity.findViewById(R.id.position_title);
        timerText = this.activity.findViewById(R.id.session_timer_textview);

        // One stream at most; the bell is loaded once here and played by the timer.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

        // Set up the map between keys and sounds
        sounds = new HashMap();
        sounds.put(1, soundPool.load(this.activity, R.raw.smallbellring, 1));
    }


    /**
     * Start builds a new timer from timeLeft; pause saves the last tick value and cancels.
     */
    public void toggleTimer() {
        if (!running) {
            Toast.makeText(activity, "Start", Toast.LENGTH_SHORT).show();
            // A new SessionTimer is made on each start because a cancelled CountDownTimer cannot
            // resume.
            timer = new SessionTimer(this, timeLeft, 1000).start();
            running = true;
        } else {
            Toast.makeText(activity, "Stop", Toast.LENGTH_SHORT).show();
            timeLeft = remainingMillis;
            timer.cancel();
            running = false;
        }
    }

    /**
     * Cancels any running timer first so that its ticks and onFinish cannot act on the new page,
     * then resets the time and shows the next position.
     */
    public void nextPage() {
        if (running) {
            timer.cancel();
            running = false;
        }
        timeLeft = defaultTime;
        timerText.setText("3:00");
        switch (page) {
            case 1: {
                mainLayout.setBackgroundResource(R.drawable.positiontwo);
                footerText.setText(R.string.session_description_page2);
                positionTitle.setText(R.string.session_title_page2);
                page = 2;
                break;
            }
            case 2: {
                mainLayout.setBackgroundResource(R.drawable.positionthree);
                footerText.setText(R.string.session_description_page3);
                positionTitle.setText(R.string.session_title_page3);
                page = 3;
                break;
            }
            case 3: {
                mainLayout.setBackgroundResource(R.drawable.positionfour);
                footerText.setText(R.string.session_description_page4);
                positionTitle.setText(R.string.session_title_page4);
                page = 4;
                break;
            }
            case 4: {
                mainLayout.setBackgroundResource(R.drawable.positionfive);
                footerText.setText(R.string.session_description_page5);
                positionTitle.setText(R.string.session_title_page5);
                page = 5;
                break;
            }
            case 5: {
                // From position five this starts the final-page activity, and page stays 5, so
                // another forward swipe launches it again and a backward one shows position four.
                activity.startActivity(new Intent("com.example.ojs.FINALPAGE"));
                sequenceEnded = true;
                page = 5;
                break;
            }
        }
    }

    /**
     * Resets the countdown, clears sequenceEnded, stops the timer and steps back one position.
     */
    public void previousPage() {
        timeLeft = defaultTime;
        timerText.setText("3:00");
        sequenceEnded = false;
        if (running) {
            timer.cancel();
            running = false;
        }

        switch (page) {
            case 1: {
                // The first position leaves the session by an implicit intent.
                activity.startActivity(new Intent("com.example.ojs.MyActivity"));
                page = 1;
                break;
            }
            case 2: {
                mainLayout.setBackgroundResource(R.drawable.positionone);
                footerText.setText(R.string.session_description_page1);
                positionTitle.setText(R.string.session_title_page1);
                page = 1;
                break;
            }
            case 3: {
                mainLayout.setBackgroundResource(R.drawable.positiontwo);
                footerText.setText(R.string.session_description_page2);
                positionTitle.setText(R.string.session_title_page2);
                page = 2;
                break;
            }
            case 4: {
                mainLayout.setBackgroundResource(R.drawable.positionthree);
                footerText.setText(R.string.session_description_page3);
                positionTitle.setText(R.string.session_title_page3);
                page = 3;
                break;
            }
            case 5: {
                mainLayout.setBackgroundResource(R.drawable.positionfour);
                footerText.setText(R.string.session_description_page4);
                positionTitle.setText(R.string.session_title_page4);
                page = 4;
                break;
            }
        }
    }

    /**
     * Only while paused and only above one minute, e.g. 120000 becomes 60000 (" 1:00"); timeLeft
     * therefore stays positive.
     */
    public void subtractMinute() {
        if (!running) {
            if (timeLeft > 60000) {
                timeLeft -= 60000;
                timerText.setText(String.format("%2d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                        TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));
                Toast.makeText(activity, "1 min subtracted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "No time subtracted - already less than a minute", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Pause to reduce time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only while paused, with no upper limit; 180000 becomes 240000.
     */
    public void addMinute() {
        if (!running) {
            timeLeft += 60000;
            timerText.setText(String.format("%2d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));
            Toast.makeText(activity, "1 min added", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Pause to add time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Horizontal swipes over 100 px change the page (leftward means next), vertical ones change
     * the time (upward adds), and shorter gestures toggle the timer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true for ACTION_DOWN keeps this listener receiving the ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Down minus up, so a drag from x 100 to x 350 gives -250, which means previous
                // page.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > 100) {
                    // left or right
                    if (deltaX < 0) {
                        previousPage();
                        return true;
                    }
                    if (deltaX > 0) {
                        nextPage();
                        return true;
                    }
                }
                // swipe vertical?
                if (Math.abs(deltaY) > 100) {
                    // top or bottom
                    if (deltaY < 0) {
                        subtractMinute();
                        return true;
                    }
                    if (deltaY > 0) {
                        addMinute();
                        return true;
                    }
                } else {
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaX) + " long vertically, need at least 100");
                }
                // a tap starts or pauses the timer
                toggleTimer();
                // Only gestures under 100 px on both axes get here.
                return false;
            }
        }
        return false;
    }

}
