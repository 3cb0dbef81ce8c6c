package com.dorbelix.reiki;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * What a user does in the app's host: opens screens as the manifest resolves them, taps, swipes
 * and waits.
 */
class User {

    /** Starts the activity that the manifest resolves the intent to, as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity in the manifest for " + intent, info);
        Class<? extends Activity> screen =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(Duration.ZERO);
        return activity;
    }

    /** Opens the screen that the activity asked for last. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        return open(next);
    }

    static void tap(Activity screen) {
        swipe(screen, 0, 0);
    }

    /** A finger put down mid-screen and lifted dx, dy pixels away (right and down are positive). */
    static void swipe(Activity screen, float dx, float dy) {
        float x = 160, y = 300;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        waitFor(Duration.ZERO);
    }

    static void waitFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
