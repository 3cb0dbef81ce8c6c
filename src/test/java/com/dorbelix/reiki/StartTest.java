/*
 * Starts the app through the launch intent that its package manager gives for the package, and
 * checks that the splash comes first and opens the main screen only after its delay has passed.
 */
package com.dorbelix.reiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher shows the splash, then opens the main screen after 2000 ms. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorbelix.reiki");
        Activity splash = User.open(launch);
        assertTrue(splash instanceof Splash);
        // Right after creation the splash has not yet asked for any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // SplashDelay waits on its own thread, so the test joins each such thread (up to 5000 ms
        // each) instead of advancing the looper's clock.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof SplashDelay)
                thread.join(5000);

        // The delay both finishes the splash and starts the main screen.
        assertTrue(splash.isFinishing());
        Activity main = User.follow(splash);
        assertEquals(MyActivity.class, main.getClass());
    }
}
