/*
 * Tests the admin search screen. open() seeds three students, stores an Admin session, clicks
 * R.id.image on admin and follows the intent to search. listAll() reads the name TextView of each
 * attached RecyclerView child, so only rows laid out on screen are counted; the tall h1200dp
 * qualifier lets every row fit. Tests cover the department filter, search by ID in the ListView,
 * the extras sent to detail, and relisting after a delete and a restart.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(qualifiers = "h1200dp") // room for every row of the lists
public class SearchTest extends AppTest {
    private search open() throws Exception {
        student("Management", "2010", "M1", "Meron", "meron", "p1");
        student("Computer Sciences", "2012", "C1", "Chala", "chala", "p2");
        student("Computer Sciences", "2009", "C2", "Caleb", "caleb", "p3");
        prefs.edit().putString("type", "Admin").putString("name", "Abebe").commit();
        admin admin = start(admin.class);
        admin.findViewById(R.id.image).performClick();
        return (search) follow(next());
    }

    /** Clicks "List All" and gives the names of the RecyclerView's rows. */
    private static List<String> listAll(search search) {
        search.findViewById(R.id.all).performClick();
        idle();
        RecyclerView lists = search.findViewById(R.id.lists);
        List<String> names = new ArrayList<>();
        // getChildCount covers only rows the RecyclerView has laid out, not every adapter item.
        for (int i = 0; i < lists.getChildCount(); i++) {
            names.add(((TextView) lists.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void allDepartmentsHideTheProgressBarOnceStudentsArrive() throws Exception {
        // open() already idles until the students are loaded, and by then the progress bar must be
        // GONE.
        assertEquals(View.GONE, open().findViewById(R.id.progress_circle).getVisibility());
    }

    @Test
    public void listAllShowsEveryDepartmentAndATapOpensTheStudent() throws Exception {
        search search = open();
        // Expected order is M1, then C2 (2009), then C1 (2012). This is by department and then
        // entry year, not the order the students were seeded.
        assertEquals(Arrays.asList("Meron", "Caleb", "Chala"), listAll(search));
        // Index 2 is C1. Its detail intent carries ms "de" plus the record's name, id, department,
        // entry and contact.
        tap((RecyclerView) search.findViewById(R.id.lists), 2);
        Intent detail = next();
        assertEquals(detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("de", detail.getStringExtra("ms"));
        assertEquals("Chala", detail.getStringExtra("name"));
        assertEquals("C1", detail.getStringExtra("id"));
        assertEquals("Computer Sciences", detail.getStringExtra("dep"));
        assertEquals("2012", detail.getStringExtra("Entry"));
        assertEquals("0911", detail.getStringExtra("Contact"));
    }

    @Test
    public void aDepartmentListsOnlyItsStudents() throws Exception {
        search search = open();
        ((Spinner) search.findViewById(R.id.dep)).setSelection(3);
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.progress_circle).getVisibility());
        assertEquals(Arrays.asList("Caleb", "Chala"), listAll(search));
    }

    @Test
    public void searchByIdFiltersTheList() throws Exception {
        search search = open();
        EditText text = search.findViewById(R.id.text);
        search.findViewById(R.id.search).performClick();
        // With empty text the click only sets the error; String.valueOf turns a missing error into
        // "null" rather than throwing.
        assertEquals("Search Id", String.valueOf(text.getError()));
        text.setText("C1");
        search.findViewById(R.id.search).performClick();
        idle();
        ListView list = search.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // The single match is shown as the ID string itself.
        assertEquals("C1", list.getAdapter().getItem(0));
    }

    /** Mended faults: each change listed a student again, and a deleted one stayed after Back. */
    @Test
    public void eachStudentIsListedOnceAndADeletedOneIsGoneAfterBack() throws Exception {
        search search = open();
        // A change inside C2's record must not add C2 to the list a second time.
        put("Department/Computer Sciences/2009/Student/C2/Massage/0", "Title", "Hi", "Massage", "x");
        idle();
        assertEquals(Arrays.asList("Meron", "Caleb", "Chala"), listAll(search));
        // Index 1 is C2; its detail screen deletes it once the alert's positive button is clicked.
        tap((RecyclerView) search.findViewById(R.id.lists), 1);
        follow(next()).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Calls onRestart, as returning to search with Back does; the relisted names must then
        // omit C2.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(search);
        idle();
        assertEquals(Arrays.asList("Meron", "Chala"), listAll(search));
    }

    /** Mended faults: a search before any student arrived, or a tap on an ID typed with a space, crashed. */
    @Test
    public void searchByIdWithNoStudentsAndOpensAnIdEndingInASpace() throws Exception {
        // Started with no seeded data and no session, so the search runs over an empty list and
        // must yield zero items.
        search empty = start(search.class);
        ((EditText) empty.findViewById(R.id.text)).setText("C3");
        empty.findViewById(R.id.search).performClick();
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());
        student("Computer Sciences", "2011", "C3 ", "Dawit", "dawit", "p4"); // registration keeps the space
        search search = open();
        ((EditText) search.findViewById(R.id.text)).setText("C3");
        search.findViewById(R.id.search).performClick();
        idle();
        ListView list = search.findViewById(R.id.list);
        // Typing "C3" finds the ID stored as "C3 ", and tapping the first row must open that
        // student's detail.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Dawit", next().getStringExtra("name"));
    }
}
