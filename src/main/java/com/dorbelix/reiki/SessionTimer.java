/*
 * Countdown for one position of a SessionActivity. Each tick shows m:ss and records
 * remainingMillis; at zero it rings the bell, moves to the next page and restarts itself unless
 * sequenceEnded has been set.
 */
package com.dorbelix.reiki;

import android.os.CountDownTimer;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

/**
 * Ticks every 1000 ms as set by toggleTimer.
 */
class SessionTimer extends CountDownTimer {

    final SessionActivity session;

    SessionTimer(SessionActivity session,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.session = session;
    }

    @Override
    public void onFinish() {
        session.timerText.setText("End");
        session.soundPool.play(1, 1, 1, 1, 0, 1f);
        this.cancel();
        // Must be false before toggleTimer so that it starts rather than pauses.
        session.running = false;
        session.nextPage();
        // Restarts only while positions remain; after the last one it shows a toast instead.
        if (!session.sequenceEnded)
            session.toggleTimer();
        else
            Toast.makeText(session.activity,"End of sequence",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For 125000 ms this gives " 2:05".
        session.timerText.setText(String.format("%2d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        session.remainingMillis = millisUntilFinished;
    }
}
