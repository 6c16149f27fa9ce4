/*
 * Opens the student detail screen with the extras that search passes, over a record written by
 * student(). It checks the text blocks, the course results list, deletion after the confirmation
 * dialog, and the message form. The user name, password and division shown are not in the extras,
 * so the screen must read them from the record in the database. Messages from the form go under
 * Massage with the next number after the existing ones.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailTest extends AppTest {
    /**
     * Path of the record that open() writes; the results, message and delete checks all look under
     * it.
     */
    static final String S1 = "Department/Computer Sciences/2011/Student/S1";

    /** The detail of student S1 as search opens it. */
    private detail open() {
        student("Computer Sciences", "2011", "S1", "Hana", "hana1", "secret");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), detail.class);
        // The value of ms is passed as search passes it.
        i.putExtra("name", "Hana").putExtra("id", "S1").putExtra("dep", "Computer Sciences").putExtra("url", "https://picsum.photos/200/300.jpg")
                .putExtra("Six", "Female").putExtra("Contact", "0911").putExtra("Entry", "2011")
                .putExtra("Section", "A").putExtra("ms", "de");
        return start(detail.class, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRecordResultsAndLogin() {
        // Two course results, which the list shows in key order (Database before Networks), each
        // as the course, a line break, then "Result is --> " and the result.
        put(S1 + "/Course/Database", "Result", "From 5/4");
        put(S1 + "/Course/Networks", "Result", "From 10/7");
        detail d = open();
        assertEquals("Name Hana\n ID S1", text(d, R.id.text));
        assertEquals("Department:- Computer Sciences\nEntry:- 2011\nSection:- A\nDivision:- Regular", text(d, R.id.text2));
        assertEquals("Gender:- Female\nContact:- 0911", text(d, R.id.text3));
        assertEquals("User Name:- hana1", text(d, R.id.value));
        assertEquals("User Password:- secret", text(d, R.id.value2));
        ListView results = d.findViewById(R.id.list);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Database\nResult is --> From 5/4", results.getAdapter().getItem(0));
        assertEquals("Networks\nResult is --> From 10/7", results.getAdapter().getItem(1));
    }

    @Test
    public void deleteRemovesOnlyThisStudent() {
        student("Computer Sciences", "2011", "S2", "Sara", "sara", "pw");
        detail d = open();
        d.findViewById(R.id.delete).performClick();
        // The delete button asks first; only the positive button of the latest alert removes the
        // record.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The whole node of S1 reads as null, while the sibling S2 is still there.
        assertNull(value(S1));
        assertNotNull(value("Department/Computer Sciences/2011/Student/S2/Name"));
    }

    @Test
    public void personalMessageIsWrittenUnderTheNextNumber() {
        // The sender type stored in preferences becomes the message's From field.
        prefs.edit().putString("type", "Teacher").commit();
        // Because message 0 already exists, the new one must go to 1 and leave 0 as it was.
        put(S1 + "/Massage/0", "Title", "Earlier", "Massage", "x", "From", "Admin", "Date", "01-Dec-2026");
        detail d = open();
        d.findViewById(R.id.msg).performClick();
        idle();
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.tit)).setText("Library");
        ((EditText) form.findViewById(R.id.msg)).setText("Return your books");
        form.findViewById(R.id.send).performClick();
        idle();
        assertEquals("Library", value(S1 + "/Massage/1/Title"));
        assertEquals("Return your books", value(S1 + "/Massage/1/Massage"));
        assertEquals("Teacher", value(S1 + "/Massage/1/From"));
        // The date is today's, in dd-MMM-yyyy with the default locale, the same format the test
        // computes.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), value(S1 + "/Massage/1/Date"));
        assertEquals("Earlier", value(S1 + "/Massage/0/Title"));
    }
}
