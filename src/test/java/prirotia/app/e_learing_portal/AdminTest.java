/*
 * Robolectric tests of the admin screen. Each test stores the account type in preferences, starts
 * the screen, and checks its action grid, its logout path or its feedback list. Helpers such as
 * prefs, start, next, put, tap, dialog and idle come from AppTest.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminTest extends AppTest {
    /**
     * commit writes synchronously, so the type and name are stored before admin is started.
     */
    private admin open(String type) {
        prefs.edit().putString("type", type).putString("name", "Abebe").commit();
        return start(admin.class);
    }

    /**
     * Collects the text of one view id from each row currently attached to the list, in on-screen
     * order. Rows that are not laid out are not counted.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void gridFollowsTheTypeAndTheSearchImageOpensSearch() {
        // Teachers get five actions and admins four. Of the two grids, only the admin one has Get
        // FeedBack and Create User Account.
        assertEquals(Arrays.asList("Send Message", "Send Document", "Send Assignment", "Student Report",
                "Get Assignment"), texts((RecyclerView) open("Teacher").findViewById(R.id.list), R.id.text));
        admin admin = open("Admin");
        assertEquals(Arrays.asList("Send Message", "Get FeedBack", "Create User Account", "Student Report"),
                texts((RecyclerView) admin.findViewById(R.id.list), R.id.text));
        admin.findViewById(R.id.image).performClick();
        assertEquals(search.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheTypeAndStartsMain() {
        admin admin = open("Admin");
        admin.findViewById(R.id.logout).performClick();
        // Logout asks for confirmation, and pressing the positive button is what clears the type
        // and moves on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(prefs.getString("type", null));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(admin.isFinishing());
    }

    @Test
    public void feedbackListsNewestFirstAndATapOpensIt() {
        // Three entries under keys 0, 1 and 2, so newest-first order puts key 2 on top.
        put("Feedback/0", "Name", "Almaz", "Feed", "first", "Date", "01-Jan-2026");
        put("Feedback/1", "Name", "Bekele", "Feed", "second", "Date", "02-Jan-2026");
        put("Feedback/2", "Name", "Chaltu", "Feed", "third", "Date", "03-Jan-2026");
        // Position 1 of the admin grid is Get FeedBack, which opens the list in a dialog.
        tap((RecyclerView) open("Admin").findViewById(R.id.list), 1);
        RecyclerView list = dialog().findViewById(R.id.list);
        assertEquals(Arrays.asList("Chaltu", "Bekele", "Almaz"), texts(list, R.id.titel));
        assertEquals(Arrays.asList("third", "second", "first"), texts(list, R.id.text));
        assertEquals(Arrays.asList("03-Jan-2026", "02-Jan-2026", "01-Jan-2026"), texts(list, R.id.date));
        // Row 1 in newest-first order is the key 1 entry, so the detail screen gets Bekele's
        // fields along with ms "ne".
        tap(list, 1);
        Intent detail = next();
        assertEquals(detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("ne", detail.getStringExtra("ms"));
        assertEquals("Bekele", detail.getStringExtra("Title"));
        assertEquals("second", detail.getStringExtra("Massage"));
    }
}
