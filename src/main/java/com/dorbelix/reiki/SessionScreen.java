package com.dorbelix.reiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the five-position session: sets the layout whose views the controller
 * looks up, creates the controller and hands it the touches on the main layout.
 */
public class SessionScreen extends Activity {

    private SessionActivity session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        session = new SessionActivity(this);
        findViewById(R.id.session_main_layout).setOnTouchListener(session);
    }

    /** The controller is no activity of the system's, so its bell is released here. */
    @Override
    protected void onDestroy() {
        session.soundPool.release();
        super.onDestroy();
    }
}
