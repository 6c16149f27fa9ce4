/*
 * Checks how MainActivity chooses its first screen from the saved type: Student opens student,
 * Admin and Teacher both open admin, and no type opens home. opens() saves the type, starts
 * MainActivity, requires it to be finishing and returns the class it started.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppTest {
    private String opens(String type) {
        // Prefs persist between calls within the test, so each call overwrites the type; putString
        // with null removes the key, leaving no saved type for the last case.
        prefs.edit().putString("type", type).commit();
        Activity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedTypeChoosesTheFirstScreen() {
        assertEquals(student.class.getName(), opens("Student"));
        assertEquals(admin.class.getName(), opens("Admin"));
        assertEquals(admin.class.getName(), opens("Teacher"));
        assertEquals(home.class.getName(), opens(null));
    }
}
