/*
 * Holds the splash screen for two seconds off the UI thread, then opens the main activity by
 * intent action and finishes the splash even if interrupted.
 */
package com.dorbelix.reiki;

import android.content.Intent;

class SplashDelay extends Thread {

    final Splash splash;

    SplashDelay(Splash splash) {
        super();

        this.splash = splash;
    }

    @Override
    public void run() {
        try {
            sleep(2000);
            splash.startActivity(new Intent("com.example.ojs.MyActivity"));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            splash.finish();
        }
    }

}
