/*
 * Tests the student's profile screen. Each test seeds a student, signs in with loginAs, starts
 * profile and reads the stored record after Update. A new photo goes through the chooser path.
 * Clicking change starts an ACTION_GET_CONTENT intent, and receiveResult hands back a file Uri
 * from the temporary folder as if it had been picked. Native graphics mode lets the screen display
 * the chosen file, as in RegisterTest.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Job 20: the student edits the profile, with a new photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void editsTheProfileWithANewPhoto() throws Exception {
        String path = "Department/Management/2011/Student/M9";
        student("Management", "2011", "M9", "Liya", "liya", "old");
        put(path, "Profile", "https://picsum.photos/200/300.jpg");
        loginAs("Management", "2011", "M9", "Liya");
        profile screen = start(profile.class);
        EditText contact = screen.findViewById(R.id.contact);
        EditText password = screen.findViewById(R.id.password);
        // The form is prefilled from the stored record: the contact student() seeds and the
        // password passed to it.
        assertEquals("0911", contact.getText().toString());
        assertEquals("old", password.getText().toString());
        File photo = folder.newFile("new.png");
        // Reuses RegisterTest's PNG bytes so the stored copy can be compared byte for byte.
        Files.write(photo.toPath(), RegisterTest.PNG);
        screen.findViewById(R.id.change).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        contact.setText("0922");
        password.setText("new");
        screen.findViewById(R.id.update).performClick();
        // Idles twice, as RegisterTest does, so work queued during the first pass also runs before
        // the record is read.
        idle();
        idle();
        Map<String, Object> record = (Map<String, Object>) value(path);
        assertEquals("0922", record.get("Contact"));
        assertEquals("new", record.get("Password"));
        // Fields absent from the form, Name and the gender stored under the key Six, must come
        // through the update unchanged.
        assertEquals("Liya", record.get("Name"));
        assertEquals("Female", record.get("Six"));
        String url = (String) record.get("Profile");
        assertTrue(url, url.startsWith("file:"));
        // The stored url is a file: Uri whose path must hold exactly the picked bytes.
        assertArrayEquals(RegisterTest.PNG, Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        assertEquals("M9", prefs.getString("ID", null));
    }

    /** A mended fault: the ID could be typed over, which locked the student out. */
    @Test
    public void theIdCannotBeChanged() {
        student("Management", "2011", "M9", "Liya", "liya", "old");
        loginAs("Management", "2011", "M9", "Liya");
        profile screen = start(profile.class);
        EditText id = screen.findViewById(R.id.id);
        id.requestFocus();
        // Types a 7 into the focused ID field; afterwards the record's ID and the session ID must
        // both still be M9.
        id.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        screen.findViewById(R.id.update).performClick();
        idle();
        assertEquals("M9", value("Department/Management/2011/Student/M9/ID"));
        assertEquals("M9", prefs.getString("ID", null));
        // A student screen started after the update must stay open with the session it finds.
        assertFalse(start(student.class).isFinishing());
    }

    /** A mended fault: a failed photo upload left the progress dialog up for good. */
    @Test
    public void aFailedUploadClosesItsProgress() {
        student("Management", "2011", "M9", "Liya", "liya", "old");
        loginAs("Management", "2011", "M9", "Liya");
        profile screen = start(profile.class);
        screen.findViewById(R.id.change).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.png"))));
        screen.findViewById(R.id.update).performClick();
        idle();
        // Even after the failed upload, the progress dialog must be closed.
        assertFalse(dialog().isShowing());
    }
}
