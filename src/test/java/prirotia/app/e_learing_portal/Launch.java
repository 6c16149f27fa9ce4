/*
 * Boots MainActivity with the sample data file and prints the text of the first screen it opens.
 * MainActivity only starts the next activity. The test therefore reads that intent, loads its
 * class by name and builds it with the same intent, so its extras reach the new screen. After two
 * seconds of main-looper time, print() walks the window's view tree.
 */
package prirotia.app.e_learing_portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): launches MainActivity with the sample data and prints the screen
 * that opens. Run only by `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Must be set before the first activity is built, so the data source is configured from
        // this file.
        System.setProperty("firebase.database.json", "stubs/sample-data.json");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen;
        try {
            // The class comes from the intent's component name; asSubclass throws
            // ClassCastException if it is not an Activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs tasks posted on the main looper during two seconds of virtual time, so data
        // delivered late is on screen before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that skips a non-visible view together with its whole subtree. It prints
     * the non-empty text of any TextView, EditText and Button included, indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
