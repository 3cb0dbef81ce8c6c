/*
 * Runs a guided chakra session: eight positions, each shown as a background image, a title and a
 * description, with a per-position countdown that starts at three minutes. Touch gestures on a
 * view drive it through onTouch: horizontal swipes move between positions, vertical swipes add or
 * remove a minute while paused, and anything shorter starts or pauses the timer. The timer is a
 * ChakraSessionTimer that shares this object's fields. It writes the display and remainingMillis
 * on each tick, and when a position finishes it advances the page and restarts itself. After the
 * eighth position nextPage launches a final-page intent and sets sequenceEnded, which stops the
 * automatic restart.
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
 * Holds all session state; the timer reads and writes running, timerText, soundPool,
 * remainingMillis and sequenceEnded directly, so those fields must stay package-visible.
 */
public class ChakraSessionActivity extends Activity implements View.OnTouchListener {

    /**
     * True from a start in toggleTimer until a pause, a page change or the timer's onFinish clears
     * it; toggleTimer picks start or pause from this flag alone.
     */
    boolean running = false;
    /**
     * Set only when nextPage leaves position eight and cleared by any previousPage; onFinish
     * checks it to decide whether to start the next countdown.
     */
    boolean sequenceEnded = false;
    /**
     * Touch coordinates in view pixels; the down pair is kept between ACTION_DOWN and ACTION_UP to
     * measure the swipe.
     */
    private float downX, downY, upX, upY;

    Activity activity;
    private CountDownTimer timer;
    public int page = 1;
    LinearLayout mainLayout;
    TextView footerText;
    TextView positionTitle;
    TextView timerText;
    SoundPool soundPool;

    /**
     * Raw map from key 1 to the SoundPool ID returned by load.
     */
    HashMap sounds;

    /**
     * Last millisUntilFinished reported by onTick, so it can lag the real remaining time by up to
     * one tick interval.
     */
    long remainingMillis;

    /**
     * 3 * 60000 = 180000 ms, which is the three minutes shown as "3:00" when a page is reset.
     */
    long defaultTime = 3 * 60000;
    long timeLeft = defaultTime;
    long totalTime = defaultTime;

    /**
     * Looks views up in the passed activity, so that activity's content view must already contain
     * these chakra ids or the fields end up null.
     */
    public ChakraSessionActivity(Activity activity) {
        this.activity = activity;
        mainLayout = this.activity.findViewById(R.id.session_main_layout_chakra);
        footerText = this.activity.findViewById(R.id.session_footer_text_chakra);
        positionTitle = this.activity.findViewById(R.id.position_title_chakra);
        timerText = this.activity.findViewById(R.id.session_timer_textview_chakra);

        // At most one stream plays at a time; the bell is loaded asynchronously, so a play before
        // loading completes may be silent.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);

        // Set up the map between keys and sounds
        sounds = new HashMap();
        sounds.put(1, soundPool.load(this.activity, R.raw.smallbellring, 1));
    }


    /**
     * Starts a fresh timer from timeLeft or pauses the current one; a pause keeps the remaining
     * time so the next start resumes from it.
     */
    public void toggleTimer() {
        if (!running) {
            Toast.makeText(activity, "Start", Toast.LENGTH_SHORT).show();
            // Ticks every 1000 ms; a new ChakraSessionTimer is created on each start because a
            // cancelled CountDownTimer cannot continue from where it stopped.
            timer = new ChakraSessionTimer(this, timeLeft, 1000).start();
            running = true;
        } else {
            Toast.makeText(activity, "Stop", Toast.LENGTH_SHORT).show();
            // Saved before cancel so the next start resumes from the last tick, e.g. paused at
            // 2:41 gives timeLeft 161000.
            timeLeft = remainingMillis;
            timer.cancel();
            running = false;
        }
    }

    /**
     * Moves one position forward, keyed on the current page: pages 1 to 7 load the content of the
     * next position, and page 8 leaves the sequence.
     */
    public void nextPage() {

        // Every new position starts at the full default time, discarding any minutes added or
        // removed on the previous one.
        timeLeft = defaultTime;
        timerText.setText("3:00");
        // A running timer must be cancelled, otherwise it would keep writing into timerText and
        // its onFinish would advance the page a second time.
        if (running) {
            timer.cancel();
            running = false;
        }

        switch (page) {
            case 1: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositiontwo);
                footerText.setText(R.string.session_chakra_description_page2);
                positionTitle.setText(R.string.session_chakra_title_page2);
                page = 2;
                break;
            }
            case 2: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionthree);
                footerText.setText(R.string.session_chakra_description_page3);
                positionTitle.setText(R.string.session_chakra_title_page3);
                page = 3;
                break;
            }
            case 3: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionfour);
                footerText.setText(R.string.session_chakra_description_page4);
                positionTitle.setText(R.string.session_chakra_title_page4);
                page = 4;
                break;
            }
            case 4: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionfive);
                footerText.setText(R.string.session_chakra_description_page5);
                positionTitle.setText(R.string.session_chakra_title_page5);
                page = 5;
                break;
            }
            case 5: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionsix);
                footerText.setText(R.string.session_chakra_description_page6);
                positionTitle.setText(R.string.session_chakra_title_page6);
                page = 6;
                break;
            }
            case 6: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionseven);
                footerText.setText(R.string.session_chakra_description_page7);
                positionTitle.setText(R.string.session_chakra_title_page7);
                page = 7;
                break;
            }
            case 7: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositioneight);
                footerText.setText(R.string.session_chakra_description_page8);
                positionTitle.setText(R.string.session_chakra_title_page8);
                page = 8;
                break;
            }
            // From the last position this starts the final-page activity by action string and
            // moves page to 9, so a backward swipe can restore position eight.
            case 8: {
                activity.startActivity(new Intent("com.example.ojs.FINALPAGE"));
                sequenceEnded = true;
                page = 9;
                break;
            }
        }
    }

    /**
     * Mirror of nextPage: resets the countdown, stops any timer and shows the previous position;
     * page 9 maps back to position eight.
     */
    public void previousPage() {
        timeLeft = defaultTime;
        timerText.setText("3:00");
        // Cleared on every backward move, so finishing a position after returning from the end
        // restarts the timer automatically again.
        sequenceEnded = false;
        if (running) {
            timer.cancel();
            running = false;
        }

        switch (page) {
            case 1: {
                // On the first position a backward swipe leaves the session through an implicit
                // intent, and page stays 1.
                activity.startActivity(new Intent("com.example.ojs.MyActivity"));
                page = 1;
                break;
            }
            case 2: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionone);
                footerText.setText(R.string.session_chakra_description_page1);
                positionTitle.setText(R.string.session_chakra_title_page1);
                page = 1;
                break;
            }
            case 3: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositiontwo);
                footerText.setText(R.string.session_chakra_description_page2);
                positionTitle.setText(R.string.session_chakra_title_page2);
                page = 2;
                break;
            }
            case 4: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionthree);
                footerText.setText(R.string.session_chakra_description_page3);
                positionTitle.setText(R.string.session_chakra_title_page3);
                page = 3;
                break;
            }
            case 5: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionfour);
                footerText.setText(R.string.session_chakra_description_page4);
                positionTitle.setText(R.string.session_chakra_title_page4);
                page = 4;
                break;
            }
            case 6: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionfive);
                footerText.setText(R.string.session_chakra_description_page5);
                positionTitle.setText(R.string.session_chakra_title_page5);
                page = 5;
                break;
            }
            case 7: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionsix);
                footerText.setText(R.string.session_chakra_description_page6);
                positionTitle.setText(R.string.session_chakra_title_page6);
                page = 6;
                break;
            }
            case 8: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositionseven);
                footerText.setText(R.string.session_chakra_description_page7);
                positionTitle.setText(R.string.session_chakra_title_page7);
                page = 7;
                break;
            }
            case 9: {
                mainLayout.setBackgroundResource(R.drawable.chakrapositioneight);
                footerText.setText(R.string.session_chakra_description_page8);
                positionTitle.setText(R.string.session_chakra_title_page8);
                page = 8;
                break;
            }
        }
    }

    /**
     * Only works while paused and never takes timeLeft to zero or below, e.g. 90000 becomes 30000
     * ("0:30"), but 60000 is refused.
     */
    public void subtractMinute() {
        if (!running) {
            if (timeLeft > 60000) {
                timeLeft -= 60000;
                // Minutes, then the leftover seconds: for 150000 ms, toMinutes gives 2 and
                // toSeconds gives 150 - 120 = 30, so the text is " 2:30", padded to width 2.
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
     * Only while paused; there is no upper bound, so each call adds 60000 ms, e.g. 180000 becomes
     * 240000 (" 4:00").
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
     * Classifies a gesture from its down and up points: horizontal is tested first, so a diagonal
     * swipe with both deltas over 100 px changes the page rather than the time.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP to
                // this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Positive deltaX means the finger moved left and positive deltaY means it moved
                // up, e.g. down at x 400 and up at x 200 gives 200, which means next page.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > 100) {
                    // left or right
                    if (deltaX < 0) {
                        // Finger moved right by more than 100 px.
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
                        // Finger moved down by more than 100 px, which takes away a minute.
                        subtractMinute();
                        return true;
                    }
                    if (deltaY > 0) {
                        // Finger moved up by more than 100 px, which adds a minute.
                        addMinute();
                        return true;
                    }
                } else {
                    // Logs the absolute horizontal distance of a short gesture.
                    Log.i("ActivitySwipeDetector", "Swipe was only " + Math.abs(deltaX) + " long vertically, need at least 100");
                }
                // a tap starts or pauses the timer
                toggleTimer();
                // Reached only when neither delta exceeds 100 px, so it is treated as a tap.
                return false;
            }
        }
        return false;
    }

}
