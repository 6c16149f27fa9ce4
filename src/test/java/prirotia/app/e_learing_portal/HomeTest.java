/*
 * Drives home's login dialog against account records seeded by put and student, then checks which
 * screen opens and what lands in prefs. Every test seeds its records first, then calls login().
 * login() starts a fresh home, opens the dialog, picks a spinner position, types the credentials
 * and clicks, running idle() between steps. The tests use position 0 for Admin accounts under
 * User/n and position 1 for students under Department. opened() then takes the next started intent
 * and checks that home is finishing. A failed login is checked through the toast, the field errors
 * and the absence of any started intent.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

/** Job 3: log in through home's Login card and its dialog. */
public class HomeTest extends AppTest {
    /**
     * Replaced by each login() call with a newly started home, so opened() and shows() always look
     * at the screen from the latest login.
     */
    private home screen;

    /** Opens home, taps Login, fills the dialog and taps its login button. */
    private Dialog login(String user, String pass, int type) {
        screen = start(home.class);
        screen.findViewById(R.id.login).performClick();
        // The click only asks for the dialog; idle lets it appear before dialog() fetches it.
        idle();
        Dialog d = dialog();
        ((Spinner) d.findViewById(R.id.type)).setSelection(type);
        // Lets whatever the selection queues run before the fields are filled.
        idle();
        ((EditText) d.findViewById(R.id.user)).setText(user);
        ((EditText) d.findViewById(R.id.pass)).setText(pass);
        d.findViewById(R.id.login).performClick();
        idle();
        // The dialog is returned so a caller can read the errors set on its fields.
        return d;
    }

    /**
     * Consumes one started intent and compares its component class name with the expected screen;
     * a successful login must also leave home finishing.
     */
    private void opened(Class<?> screenClass) {
        Intent next = next();
        assertEquals(screenClass.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adminLogsIn() {
        put("User/0", "user name", "boss", "password", "pw", "type", "Admin", "Name", "Abebe");
        login("boss", "pw", 0);
        opened(admin.class);
        assertEquals("Admin", prefs.getString("type", null));
        assertEquals("Abebe", prefs.getString("name", null));
    }

    /** Every entry year is searched, whatever the number of User accounts. */
    @Test
    public void studentsOfAnyEntryYearLogIn() {
        // Five Teacher accounts, User/0 to User/4, come before any student, so the student lookup
        // must get past several User records.
        for (int n = 0; n < 5; n++) {
            put("User/" + n, "user name", "u" + n, "password", "p", "type", "Teacher", "Name", "T" + n);
        }
        student("Accounting", "2009", "A1", "Almaz", "almaz", "a1");
        student("Computer Sciences", "2012", "C7", "Kebede", "kebede", "c7");
        String[][] logins = {{"almaz", "a1", "A1"}, {"kebede", "c7", "C7"}};
        for (String[] l : logins) {
            // Cleared between the two rounds, so the type and ID checked in the second round
            // cannot be left over from the first.
            prefs.edit().clear().commit();
            login(l[0], l[1], 1);
            opened(student.class);
            assertEquals("Student", prefs.getString("type", null));
            assertEquals(l[2], prefs.getString("ID", null));
        }
    }

    /** A login is checked once: later writes (a profile edit, a new account) open no screen again. */
    @Test
    public void laterChangesDoNotLogInAgain() {
        put("User/0", "user name", "boss", "password", "pw", "type", "Admin", "Name", "Abebe");
        student("Accounting", "2011", "A5", "Meron", "meron", "m5");
        login("meron", "m5", 1);
        opened(student.class);
        login("boss", "pw", 0);
        opened(admin.class);
        // Both login intents were already consumed by opened(), so any intent found after these
        // two writes could only come from them.
        put("Department/Accounting/2011/Student/A5", "Contact", "0922");
        put("User/1", "user name", "t", "password", "t", "type", "Teacher", "Name", "Tsion");
        // Lets listeners triggered by the writes run before the check.
        idle();
        assertNull(next());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsDoNotLogIn() {
        put("User/0", "user name", "boss", "password", "pw", "type", "Admin", "Name", "Abebe");
        student("Management", "2010", "M3", "Sara", "sara", "s3");
        login("boss", "bad", 0);
        assertTrue(shows(screen, "Login Failed"));
        assertFalse(screen.isFinishing());
        login("sara", "bad", 1);
        assertTrue(shows(screen, "Login Failed"));
        assertFalse(screen.isFinishing());
        // With empty user and password the dialog stays up, and both fields get the same error
        // text.
        Dialog d = login("", "", 0);
        assertEquals(" fill the black", ((EditText) d.findViewById(R.id.user)).getError().toString());
        assertEquals(" fill the black", ((EditText) d.findViewById(R.id.pass)).getError().toString());
        assertNull(next());
        // No session is stored after any of the three refused attempts.
        assertNull(prefs.getString("type", null));
    }

    /** A mended fault: every other account read gave a "Login Failed" beside the right login. */
    @Test
    public void aRightLoginShowsNoFailure() {
        put("User/0", "user name", "boss", "password", "pw", "type", "Admin", "Name", "Abebe");
        put("User/1", "user name", "t", "password", "t", "type", "Teacher", "Name", "Tsion");
        student("Accounting", "2010", "A1", "Almaz", "almaz", "a1");
        student("Accounting", "2010", "A2", "Bethel", "bethel", "b2");
        login("boss", "pw", 0);
        assertFalse(shows(screen, "Login Failed"));
        opened(admin.class);
        login("bethel", "b2", 1);
        assertFalse(shows(screen, "Login Failed"));
        opened(student.class);
    }

    /** A mended fault: with no account stored at all, a login waited for good. */
    @Test
    public void aLoginWithNoAccountsFails() {
        // Covers both account kinds, 0 and 1, with nothing seeded at all.
        for (int type = 0; type < 2; type++) {
            login("sara", "s3", type);
            assertTrue(shows(screen, "Login Failed"));
            // On failure the dialog must be closed, not left waiting.
            assertFalse(dialog().isShowing());
        }
    }
}
