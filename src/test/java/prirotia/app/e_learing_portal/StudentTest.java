/*
 * Robolectric tests for the student activity. Each test seeds database nodes through put and
 * message, and most then register and log in student S1 of Accounting 2010 through open. They
 * click cards and list rows, then check the three counters, the dialog lists, the detail screen
 * and the Feedback nodes written back. Every click or database write that the screen must react to
 * is followed by idle() before the asserts. The database, prefs and the latest dialog come from
 * AppTest and are shared by each step of a test.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StudentTest extends AppTest {
    /**
     * Database path of the logged-in student's record; personal messages live under ME/Massage,
     * and deleting this node makes the open activity finish.
     */
    static final String ME = "Department/Accounting/2010/Student/S1";

    /**
     * Writes the S1 record before logging in, so the started activity finds it; without a record
     * the activity finishes at once, as closesWhenTheRecordIsGone checks.
     */
    private student open() {
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        return start(student.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The titles of the rows (row3) of the latest dialog's list. */
    private static List<String> titles() {
        RecyclerView list = dialog().findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the RecyclerView has laid out are its children, so the titles come from
            // the visible rows.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.titel)).getText().toString());
        }
        return out;
    }

    private void message(String path, String title) {
        // Every seeded message has the same date and sender, so tests tell them apart by title;
        // Massage is the key whose text the detail screen shows.
        put(path, "Title", title, "Massage", "text of " + title, "Date", "01-Dec-2026", "From", "Admin Kebede");
    }

    @Test
    public void countersShowCollegeDepartmentAndPersonalMessages() {
        message("Massage/0", "C0");
        message("Massage/1", "C1");
        message("Department/Accounting/2010/Massage/0", "D0");
        for (int i = 0; i < 3; i++) message(ME + "/Massage/" + i, "P" + i);
        // A Management message must not count, so the cards read College 2, Department 1 and
        // Personal 3.
        message("Department/Management/2010/Massage/0", "other department");
        student s = open();
        assertFalse(s.isFinishing());
        assertEquals("College \n2", text(s, R.id.t1));
        assertEquals("Department \n1", text(s, R.id.t2));
        assertEquals("Personal \n3", text(s, R.id.t3));
    }

    @Test
    public void closesWhenTheRecordIsGone() {
        // Logged in but with no record written, the activity finishes as soon as it starts.
        loginAs("Accounting", "2010", "S1", "Abebe");
        assertTrue(start(student.class).isFinishing());

        student s = open();
        assertFalse(s.isFinishing());
        // Deleting the record while the screen is open closes it once idle() lets the change
        // through.
        database.getReference(ME).removeValue();
        idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void eachCardListsItsOwnMessagesNewestFirst() {
        message("Massage/0", "C0");
        message("Massage/1", "C1");
        message("Massage/2", "C2");
        message("Department/Accounting/2010/Massage/0", "D0");
        message("Department/Accounting/2010/Massage/1", "D1");
        message(ME + "/Massage/0", "P0");
        student s = open();
        int[] cards = {R.id.getmsg, R.id.depmsg, R.id.permsg};
        // Lists run newest first by key, so college keys 2, 1, 0 give C2, C1, C0.
        List<List<String>> want = Arrays.asList(Arrays.asList("C2", "C1", "C0"), Arrays.asList("D1", "D0"),
                Arrays.asList("P0"));
        for (int i = 0; i < cards.length; i++) {
            s.findViewById(cards[i]).performClick();
            idle();
            assertEquals(want.get(i), titles());
            // Closing each dialog lets dialog() return the next card's fresh one.
            dialog().findViewById(R.id.closeDialogImg).performClick();
        }
    }

    @Test
    public void tappedMessageOpensInDetail() throws Exception {
        // Key 1 is newer than key 0, so Exam day becomes row 0 of the newest-first list.
        message("Department/Accounting/2010/Massage/0", "Old");
        put("Department/Accounting/2010/Massage/1", "Title", "Exam day", "Massage", "Monday at nine",
                "Date", "02-Dec-2026", "From", "Teacher Almaz");
        student s = open();
        s.findViewById(R.id.depmsg).performClick();
        idle();
        tap(dialog().findViewById(R.id.list), 0);
        Intent intent = next();
        assertEquals("ne", intent.getStringExtra("ms"));
        // Starts the activity the intent names, so its text views can be read.
        Activity d = follow(intent);
        assertEquals("Title :- Exam day", text(d, R.id.text1));
        assertEquals("Message \nMonday at nine", text(d, R.id.tex2));
        assertEquals("Date 02-Dec-2026", text(d, R.id.tex3));
        assertEquals("Send From:- Teacher Almaz", text(d, R.id.text4));
    }

    @Test
    public void feedbackIsWrittenUnderTheNextNumber() {
        // Feedback/0 already exists, so the new entry must go under key 1, leave key 0 alone and
        // keep key 2 empty.
        put("Feedback/0", "Name", "Other", "Feed", "first", "Date", "01-Dec-2026");
        student s = open();
        // Row 2 of the home list opens the feedback form, prefilled with the student's name.
        tap(s.findViewById(R.id.list), 2);
        Dialog form = dialog();
        assertEquals("Abebe", ((EditText) form.findViewById(R.id.tit)).getText().toString());
        ((EditText) form.findViewById(R.id.msg)).setText("More lab hours please");
        form.findViewById(R.id.send).performClick();
        idle();
        assertEquals("Abebe", value("Feedback/1/Name"));
        assertEquals("More lab hours please", value("Feedback/1/Feed"));
        // The date is today in dd-MMM-yyyy, the same form as the seeded 01-Dec-2026.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), value("Feedback/1/Date"));
        assertEquals("first", value("Feedback/0/Feed"));
        assertNull(value("Feedback/2"));
        assertFalse(form.isShowing());
    }

    /** Mended faults: others' feedback was counted twice, and their registering re-pointed the form. */
    @Test
    public void feedbackGoesUnderTheNextNumberWhileOthersSendAndRegister() {
        put("Feedback/0", "Name", "Other", "Feed", "first", "Date", "01-Dec-2026");
        message("Massage/0", "C0");
        int[] sounds = {0};
        // Counts MediaPlayer creations; heard is the count after start-up, so writes by others
        // must not raise it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
        student s = open();
        int heard = sounds[0];
        tap(s.findViewById(R.id.list), 2);
        Dialog form = dialog();
        // Another entry takes key 1 while the form is open, so this send must land under key 2.
        put("Feedback/1", "Name", "Sara", "Feed", "second", "Date", "01-Dec-2026");
        student("Accounting", "2010", "S2", "Sara", "sara", "pw");
        idle();
        assertEquals(heard, sounds[0]);
        ((EditText) form.findViewById(R.id.msg)).setText("More lab hours please");
        form.findViewById(R.id.send).performClick();
        idle();
        assertEquals("More lab hours please", value("Feedback/2/Feed"));
        // The send must write nothing under this student's own Massage node.
        assertNull(value(ME + "/Massage"));
    }

    /** A mended fault: a closed dialog's listeners refilled the open one and marked messages seen. */
    @Test
    public void anOpenDialogKeepsItsMessagesWhenAnotherCardGetsOne() {
        message("Massage/0", "C0");
        message("Department/Accounting/2010/Massage/0", "D0");
        student s = open();
        s.findViewById(R.id.getmsg).performClick();
        idle();
        dialog().findViewById(R.id.closeDialogImg).performClick();
        s.findViewById(R.id.depmsg).performClick();
        idle();
        // C1 arrives while only the department dialog is open, after C0 was shown on the college
        // card.
        message("Massage/1", "C1");
        idle();
        assertEquals(Arrays.asList("D0"), titles());
        // asize in the preferences must still be 1 after the second college message arrives.
        assertEquals(1, prefs.getInt("asize", 0));
    }

    /** A mended fault: the offline alert was built on the application and could not be shown. */
    @Test
    public void feedbackOfflineShowsTheAlert() {
        student s = open();
        tap(s.findViewById(R.id.list), 2);
        Dialog form = dialog();
        // With no active network the send must show the alert in a dialog and write nothing under
        // Feedback.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) form.findViewById(R.id.msg)).setText("Hi");
        form.findViewById(R.id.send).performClick();
        // dialog() now returns the alert, not the feedback form.
        assertTrue(shows(dialog().getWindow().getDecorView(), "Internet Not working"));
        assertNull(value("Feedback"));
    }
}
