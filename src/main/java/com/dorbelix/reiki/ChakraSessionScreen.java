package com.dorbelix.reiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the eight-position chakra session: sets the layout whose views the controller
 * looks up, creates the controller and hands it the touches on the main layout.
 */
public class ChakraSessionScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chakra_session);
        findViewById(R.id.session_main_layout_chakra).setOnTouchListener(new ChakraSessionActivity(this));
    }
}
