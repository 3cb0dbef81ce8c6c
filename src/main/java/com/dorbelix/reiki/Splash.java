package com.dorbelix.reiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity. Shows the splash screen while SplashDelay waits, then SplashDelay opens the
 * main screen and finishes this one.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new SplashDelay(this).start();
    }
}
