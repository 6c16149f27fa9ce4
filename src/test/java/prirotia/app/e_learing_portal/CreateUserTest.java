/*
 * Drives the user-creation screen, reached either from the admin home's third grid cell or by
 * starting it directly. Each case chooses a type and a department in the spinners, fills the text
 * fields, presses create, and reads back the User and Department nodes. The cases check the next
 * free User key, that other users stay untouched, that the teacher copy sits under the department,
 * that switching the type back to admin shows the whole form, and that a period in a name is
 * stored. As the asserted paths show, type index 1 means Admin and 2 means Teacher, while
 * department index 1 is Accounting and 3 is Computer Sciences.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class CreateUserTest extends AppTest {
    @Test
    public void createsATeacherUnderTheNextUserNumberAndInTheDepartment() throws Exception {
        // Keys 0 and 1 are taken, so the new user is expected at 2.
        put("User/0", "user name", "boss", "password", "1", "Name", "Boss", "type", "Admin");
        put("User/1", "user name", "kebede", "password", "2", "Name", "Kebede", "type", "Teacher");
        // An admin login in preferences opens the home as admin; position 2 of its grid starts the
        // creation screen.
        prefs.edit().putString("type", "Admin").putString("name", "Boss").commit();
        tap((RecyclerView) start(admin.class).findViewById(R.id.list), 2);
        create_user screen = (create_user) follow(next());
        ((Spinner) screen.findViewById(R.id.type)).setSelection(2);
        // Spinner selection callbacks are posted, so the looper runs before the next field depends
        // on them.
        idle();
        ((Spinner) screen.findViewById(R.id.dep)).setSelection(3);
        idle();
        ((EditText) screen.findViewById(R.id.name)).setText("Sara Tesfaye");
        ((EditText) screen.findViewById(R.id.contact)).setText("0922");
        ((EditText) screen.findViewById(R.id.user)).setText("sara");
        ((EditText) screen.findViewById(R.id.pass)).setText("secret");
        screen.findViewById(R.id.create).performClick();
        idle();
        // The success message is read from the shown views, spelled as the app spells it.
        assertTrue(shows(screen, "Teacher SussesFully Create"));
        assertEquals("sara", value("User/2/user name"));
        assertEquals("secret", value("User/2/password"));
        assertEquals("Sara Tesfaye", value("User/2/Name"));
        assertEquals("Teacher", value("User/2/type"));
        assertEquals("Kebede", value("User/1/Name"));
        // The department copy is keyed by the teacher's name, not by the user number.
        assertEquals("Sara Tesfaye", value("Department/Computer Sciences/Teacher/Sara Tesfaye/Name"));
        assertEquals("0922", value("Department/Computer Sciences/Teacher/Sara Tesfaye/Contact"));
    }

    /** A mended fault: after "Teacher", choosing "Admin" left User Name, Password and Create hidden. */
    @Test
    public void adminAfterTeacherShowsTheWholeForm() throws Exception {
        prefs.edit().putString("type", "Admin").putString("name", "Boss").commit();
        tap((RecyclerView) start(admin.class).findViewById(R.id.list), 2);
        create_user screen = (create_user) follow(next());
        ((Spinner) screen.findViewById(R.id.type)).setSelection(2);
        idle();
        ((Spinner) screen.findViewById(R.id.type)).setSelection(1);
        // The sequence under test is switching from Teacher (2) to Admin (1); the asserts then
        // need the user, password and create controls to be visible.
        idle();
        assertTrue(screen.findViewById(R.id.user).isShown());
        assertTrue(screen.findViewById(R.id.pass).isShown());
        assertTrue(shows(screen, "Create Admin Account"));
        ((EditText) screen.findViewById(R.id.name)).setText("Dawit");
        ((EditText) screen.findViewById(R.id.user)).setText("dawit");
        ((EditText) screen.findViewById(R.id.pass)).setText("pw");
        screen.findViewById(R.id.create).performClick();
        idle();
        // With no User node beforehand, the admin takes key 0.
        assertEquals("Admin", value("User/0/type"));
        assertEquals("dawit", value("User/0/user name"));
    }

    private create_user create(int type, String name) {
        // Started without any login in preferences; department index 1 and the fixed user name and
        // password are shared by every caller.
        create_user screen = start(create_user.class);
        ((Spinner) screen.findViewById(R.id.type)).setSelection(type);
        idle();
        ((Spinner) screen.findViewById(R.id.dep)).setSelection(1);
        idle();
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.user)).setText("u");
        ((EditText) screen.findViewById(R.id.pass)).setText("p");
        screen.findViewById(R.id.create).performClick();
        idle();
        return screen;
    }

    /** A mended fault: with User/1 deleted, the count (2) was User/2's key, which was overwritten. */
    @Test
    public void aNewUserKeepsTheOthersAfterADeletion() {
        put("User/0", "user name", "boss", "password", "1", "Name", "Boss", "type", "Admin");
        // There are two children but their keys are 0 and 2, so the child count of 2 names a taken
        // key; the new user is expected at 3, one past the highest key.
        put("User/2", "user name", "kebede", "password", "2", "Name", "Kebede", "type", "Teacher");
        create(1, "Dawit");
        assertEquals("kebede", value("User/2/user name"));
        assertEquals("Dawit", value("User/3/Name"));
    }

    /** A mended fault: a teacher's name with a period made the Teacher key throw. */
    @Test
    public void aTeacherNameWithAPeriodIsStored() {
        assertTrue(shows(create(2, "Dr. Sara"), "Teacher SussesFully Create"));
        assertEquals("Dr. Sara", value("User/0/Name"));
        // Database keys may not contain a period, so the department key carries an underscore in
        // its place, while the stored Name keeps the period.
        assertEquals("Dr. Sara", value("Department/Accounting/Teacher/Dr_ Sara/Name"));
    }
}
