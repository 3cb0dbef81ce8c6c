/*
 * Counts down one session page, writing the remaining time into the session's timer text and
 * remainingMillis once a second. When it finishes, it rings the bell, moves the session to the
 * next page and starts a new countdown, unless the sequence has ended.
 */
package com.dorbelix.reiki;

import android.os.CountDownTimer;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

/**
 * Contains the countdown timer for the 5-min position sessions
 * Also includes sound - small bell
 */
class SixtyMinSessionTimer extends CountDownTimer {

    final SixtyMinSession session;

    SixtyMinSessionTimer(SixtyMinSession session, long timeLeft, long everySecond) {
        super(timeLeft, everySecond);

        this.session = session;
    }

    @Override
    public void onFinish() {
        session.timerText.setText("End");
        session.soundPool.play(1, 1, 1, 1, 0, 1f);
        cancel();
        // running must be false before nextPage and toggleTimer run: nextPage would otherwise
        // cancel again, and toggleTimer would take its pause branch instead of starting.
        session.running = false;
        session.nextPage();
        if (!session.sequenceDone) {
            session.toggleTimer();
        }
        else {
            Toast.makeText(session.activity,"End of sequence", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {

        session.timerText.setText(String.format("%2d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        session.remainingMillis = millisUntilFinished;
    }
}
