package com.dorbelix.reiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the eight-position chakra session: sets the layout whose views the controller
 * looks up, creates the controller and hands it the touches on the main layout.
 */
public class ChakraSessionScreen extends Activity {

    private ChakraSessionActivity session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chakra_session);
        session = new ChakraSessionActivity(this);
        findViewById(R.id.session_main_layout_chakra).setOnTouchListener(session);
    }

    /** The controller is no activity of the system's, so its bell is released here. */
    @Override
    protected void onDestroy() {
        session.soundPool.release();
        super.onDestroy();
    }
}
