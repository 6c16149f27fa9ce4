/*
 * Sends messages from the admin list's first item. open() stores an Admin session, taps index 0
 * and checks that the msg extra joins the type and the name with a space, then follows the intent
 * to Send. send() fills the title and message and clicks send. assertMessage() checks the four
 * fields stored under a path: Title, Massage, today's date in dd-MMM-yyyy, and the sender.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendTest extends AppTest {
    private Send open() throws Exception {
        prefs.edit().putString("type", "Admin").putString("name", "Abebe").commit();
        tap((RecyclerView) start(admin.class).findViewById(R.id.list), 0);
        Intent intent = next();
        assertEquals("Admin Abebe", intent.getStringExtra("msg"));
        return (Send) follow(intent);
    }

    private static void send(Send send, String title, String message) {
        ((EditText) send.findViewById(R.id.tit)).setText(title);
        ((EditText) send.findViewById(R.id.msg)).setText(message);
        send.findViewById(R.id.send).performClick();
        idle();
    }

    private void assertMessage(String path, String title, String message) {
        assertEquals(title, value(path + "/Title"));
        assertEquals(message, value(path + "/Massage"));
        // The expected date is formatted now with the same pattern, so it matches only a message
        // stored today.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), value(path + "/Date"));
        assertEquals("Admin Abebe", value(path + "/From"));
    }

    @Test
    public void sendsToTheCollegeOrADepartmentUnderTheNextKey() throws Exception {
        // College messages already hold key 0, and Management/2010 holds 0 and 1. The next keys
        // must therefore be Massage/1 and Department/Management/2010/Massage/2.
        put("Massage/0", "Title", "Old", "Massage", "old one");
        put("Department/Management/2010/Massage/0", "Title", "Old");
        put("Department/Management/2010/Massage/1", "Title", "Older");
        Send send = open();
        send(send, "Exam", "Monday 9:00");
        assertTrue(shows(send, "Message Sent"));
        assertMessage("Massage/1", "Exam", "Monday 9:00");
        ((Spinner) send.findViewById(R.id.dep)).setSelection(2);
        idle();
        ((Spinner) send.findViewById(R.id.entry)).setSelection(1);
        idle();
        send(send, "Class", "Room 4");
        assertMessage("Department/Management/2010/Massage/2", "Class", "Room 4");
        // The existing college message is left as it was.
        assertEquals("old one", value("Massage/0/Massage"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        Send send = open();
        send(send, "", "Monday 9:00");
        // An empty title or message gets the same error on its own field, and nothing is sent.
        assertEquals(" fill the black", String.valueOf(((EditText) send.findViewById(R.id.tit)).getError()));
        send(send, "Exam", "");
        assertEquals(" fill the black", String.valueOf(((EditText) send.findViewById(R.id.msg)).getError()));
        // Neither refused send wrote anything under Massage.
        assertNull(value("Massage"));
    }
}
