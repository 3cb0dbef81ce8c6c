/*
 * Runs the same checks on each of the three sessions, which differ only in the columns of
 * sessions(): the suffix on their view ids, the prefixes of their drawable and string names, their
 * count of positions and their minutes per position. Before each test the session is opened as a
 * user would, from the main screen's button, and every later step is a User tap, swipe or wait on
 * the main looper. The helpers build resource names from these columns, so each session's
 * resources must follow the pattern, e.g. position_title_chakra or sixtypositiontwelve.
 */
package com.dorbelix.reiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 2 to 12, for each session: opened from the main screen, then driven by taps and swipes on
 * its screen. Job 3, the final page, is where the timer and the positions jobs end.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * Index n - 1 gives the word for position n in drawable names; the twelve entries cover the
     * longest session.
     */
    static final String[] NUMBERS = {"one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve"};

    /**
     * The name "{0}" labels each run by its first column, which the constructor does not otherwise
     * keep.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> sessions() {
        // Columns follow the constructor's order: label, button id, id suffix, drawable prefix,
        // title prefix, description prefix, positions, minutes. For chakras the timer is looked up
        // as session_timer_textview_chakra and the third image as chakrapositionthree.
        return Arrays.asList(new Object[][]{
                {"five positions", R.id.button_five, "", "position", "session_title_page",
                        "session_description_page", 5, 3},
                {"chakras", R.id.button_chakra, "_chakra", "chakraposition", "session_chakra_title_page",
                        "session_chakra_description_page", 8, 3},
                {"sixty minutes", R.id.button_sixty, "_sixty", "sixtyposition", "sessionsixty_title_page",
                        "sixtymin_session_description_page", 12, 5},
        });
    }

    final int button;
    final String ids, image, title, description;
    final int positions, minutes;
    /**
     * The session activity opened for the current test.
     */
    Activity screen;

    public SessionJobsTest(String name, int button, String ids, String image, String title,
                           String description, int positions, int minutes) {
        this.button = button;
        this.ids = ids;
        this.image = image;
        this.title = title;
        this.description = description;
        this.positions = positions;
        this.minutes = minutes;
    }

    @Before
    public void openFromMainScreen() throws Exception {
        // The click makes the main screen start the session's intent, and follow opens that
        // intent, so screen is the session itself.
        Activity main = User.open(new Intent("com.example.ojs.MyActivity"));
        main.findViewById(button).performClick();
        screen = User.follow(main);
    }

    @Test
    public void mainScreenOpensFirstPositionAtFullTime() {
        assertPosition(1);
        // Compared without padding, whereas String.format with "%2d" pads one-digit minutes with a
        // space, e.g. " 2:50".
        assertEquals(minutes + ":00", timer());
    }

    @Test
    public void tapStartsPausesAndResumesAndPositionsRunOnToTheFinalPage() throws Exception {
        User.tap(screen);
        assertEquals("Start", User.toast());
        User.waitFor(Duration.ofSeconds(10));
        // Ten seconds after starting at 3:00 the text reads " 2:50"; for five minutes it reads "
        // 4:50".
        assertEquals(String.format("%2d:50", minutes - 1), timer());

        User.tap(screen);
        assertEquals("Stop", User.toast());
        User.waitFor(Duration.ofSeconds(30));
        // Thirty seconds while paused must not move the time.
        assertEquals(String.format("%2d:50", minutes - 1), timer());

        User.tap(screen);
        assertEquals("Start", User.toast());
        User.waitFor(Duration.ofSeconds(1));
        // Resuming counts on from the paused time, so one second later it reads 49 rather than
        // starting over.
        assertEquals(String.format("%2d:49", minutes - 1), timer());

        SoundPool bell = bell();
        // The bell must not ring until the position's time has run out.
        assertFalse(shadowOf(bell).wasResourcePlayed(R.raw.smallbellring));
        // Eleven seconds have already run (10 + 1), so this wait reaches the end of the first
        // position exactly.
        User.waitFor(Duration.ofSeconds(minutes * 60 - 11));
        assertTrue(shadowOf(bell).wasResourcePlayed(R.raw.smallbellring));
        assertPosition(2);
        assertEquals("Start", User.toast());
        assertEquals(String.format("%2d:00", minutes), timer());

        // A second more than the positions left: each redraw moves the host's clock on a little.
        User.waitFor(Duration.ofMinutes((long) minutes * (positions - 1)).plusSeconds(1));
        assertEquals("End of sequence", User.toast());
        assertFinalPage();
    }

    @Test
    public void swipesChangePositionAndResetTheTime() throws Exception {
        User.tap(screen);
        User.waitFor(Duration.ofSeconds(5));
        // A leftward swipe of 150 px moves to the next position.
        User.swipe(screen, -150, 0);
        assertPosition(2);
        assertEquals(minutes + ":00", timer());
        User.waitFor(Duration.ofSeconds(5));
        // Five seconds later the time has not moved, so the change stopped the countdown.
        assertEquals(minutes + ":00", timer());
        // The change stopped the countdown: the next tap starts the full time afresh.
        User.tap(screen);
        assertEquals("Start", User.toast());
        User.waitFor(Duration.ofSeconds(1));
        // After a fresh start one second counts from the full time, giving 59.
        assertEquals(String.format("%2d:59", minutes - 1), timer());

        User.swipe(screen, 150, 0);
        assertPosition(1);
        assertEquals(minutes + ":00", timer());
        User.tap(screen);
        assertEquals("Start", User.toast());
        // A rightward swipe on the first position leaves for the main screen instead of going back
        // further.
        User.swipe(screen, 150, 0);
        assertEquals(MyActivity.class, User.follow(screen).getClass());

        // Leftward swipes then walk through every position, and one more past the last reaches the
        // final page.
        for (int n = 2; n <= positions; n++) {
            User.swipe(screen, -150, 0);
            assertPosition(n);
        }
        User.swipe(screen, -150, 0);
        assertFinalPage();
    }

    @Test
    public void verticalSwipesChangeTheTimeOnlyWhilePaused() {
        User.swipe(screen, 0, -150);
        // An upward swipe adds a minute, a downward one takes a minute away.
        assertEquals("1 min added", User.toast());
        assertEquals(String.format("%2d:00", minutes + 1), timer());
        // Goes from minutes + 1 down to 1:00, one minute per swipe.
        for (int left = minutes; left >= 1; left--) {
            User.swipe(screen, 0, 150);
            assertEquals("1 min subtracted", User.toast());
            assertEquals(String.format("%2d:00", left), timer());
        }
        User.swipe(screen, 0, 150);
        // Below one minute no time is taken away, so the timer never reaches 0:00 this way.
        assertEquals("No time subtracted - already less than a minute", User.toast());
        assertEquals(" 1:00", timer());

        User.tap(screen);
        User.waitFor(Duration.ofSeconds(1));
        User.swipe(screen, 0, -150);
        assertEquals("Pause to add time", User.toast());
        User.swipe(screen, 0, 150);
        assertEquals("Pause to reduce time", User.toast());
        // The refused changes leave the running time as it was: one second on from 1:00.
        assertEquals(" 0:59", timer());
    }

    String timer() {
        return text("session_timer_textview");
    }

    String text(String id) {
        // The session's suffix is appended to every view id name looked up.
        return ((TextView) screen.findViewById(resource(id + ids, "id"))).getText().toString();
    }

    View layout() {
        return screen.findViewById(resource("session_main_layout" + ids, "id"));
    }

    int resource(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return screen.getResources().getIdentifier(name, type, screen.getPackageName());
    }

    void assertPosition(int n) {
        // A position is checked by its title, its footer text and the drawable the layout's
        // background was made from.
        assertEquals(screen.getString(resource(title + n, "string")), text("position_title"));
        assertEquals(screen.getString(resource(description + n, "string")), text("session_footer_text"));
        assertEquals(resource(image + NUMBERS[n - 1], "drawable"),
                shadowOf(layout().getBackground()).getCreatedFromResId());
    }

    void assertFinalPage() throws Exception {
        Activity end = User.follow(screen);
        assertEquals(FinalPage.class, end.getClass());
        assertEquals(end.getString(R.string.session_ended),
                ((TextView) end.findViewById(R.id.final_page_text)).getText().toString());
    }

    /** The bell of the controller that the screen handed its touches to. */
    SoundPool bell() throws Exception {
        // The screen's host set the controller as the layout's touch listener, so the listener is
        // the controller itself; getDeclaredField finds soundPool only if the controller's own
        // class declares it.
        Object controller = shadowOf(layout()).getOnTouchListener();
        return (SoundPool) controller.getClass().getDeclaredField("soundPool").get(controller);
    }
}
