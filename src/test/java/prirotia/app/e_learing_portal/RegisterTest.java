/*
 * Registers students through home's Register card and checks the stored record, the saved session
 * and the screen that opens. fill() reaches the form from home via follow(next()), types the text
 * fields and picks spinner positions. registered() expects those positions to land the record
 * under Department/Computer Sciences/2012. photo() feeds a file through the ACTION_GET_CONTENT
 * result. The order is fill, then optionally photo, then registered() or a refusal check. A
 * refusal must leave nothing under Department and start no screen.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Job 2: register a student from home's Register card, with or without a photo. Native graphics:
 * the legacy ImageDecoder cannot read the chosen file that register shows (setImageURI).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {
    /** A 1x1 PNG, as a person's photo would be. */
    static final byte[] PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 1, 0, 0, 0,
            1, 8, 2, 0, 0, 0, -112, 119, 83, -34, 0, 0, 0, 12, 73, 68, 65, 84, 120, -100, 99, -8, -49, -64, 0, 0, 3, 1,
            1, 0, -55, -2, -110, -17, 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /**
     * Set by each fill() to its register screen; a second fill replaces it.
     */
    private register screen;

    private void text(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Idles after each pick so work queued by the selection runs before the next spinner is set.
     */
    private void select(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Home, Register card, then the form: fields and the department, entry, division spinners. */
    private void fill(String name, String id) throws Exception {
        start(home.class).findViewById(R.id.register).performClick();
        screen = (register) follow(next());
        text(R.id.sname, name);
        text(R.id.sid, id);
        text(R.id.scontact, "0911");
        text(R.id.div, "B");
        text(R.id.password, "secret");
        // Department 3, entry 4 and section 1 give Computer Sciences, 2012 and Division Regular in
        // registered(). The text typed into R.id.div, "B", is expected back as Section.
        select(R.id.dep, 3);
        select(R.id.entry, 4);
        select(R.id.section, 1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> registered(String id) {
        screen.findViewById(R.id.register).performClick();
        // Two idle passes let the upload and then the record write both finish before the checks.
        idle();
        idle();
        assertEquals(student.class.getName(), next().getComponent().getClassName());
        // Exactly one student screen may be started per registration.
        assertNull("one student screen only", next());
        assertEquals("Student", prefs.getString("type", null));
        assertEquals(id, prefs.getString("ID", null));
        Map<String, Object> record = (Map<String, Object>) value("Department/Computer Sciences/2012/Student/" + id);
        // The User Name stored is the ID, not the typed name.
        assertEquals(id, record.get("User Name"));
        assertEquals("secret", record.get("Password"));
        assertEquals("Regular", record.get("Division"));
        assertEquals("B", record.get("Section"));
        return record;
    }

    @Test
    public void registersWithAPhoto() throws Exception {
        File photo = folder.newFile("me.png");
        Files.write(photo.toPath(), PNG);
        fill("Hana", "CS12");
        screen.findViewById(R.id.add).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Map<String, Object> record = registered("CS12");
        assertEquals("Hana", record.get("Name"));
        String url = (String) record.get("Profile");
        assertTrue(url, url.startsWith("file:"));
        File copy = new File(Uri.parse(url).getPath());
        // The photo copy must lie under the directory named by the firebase.storage.dir property.
        assertTrue(copy.getPath().startsWith(System.getProperty("firebase.storage.dir")));
        assertArrayEquals(PNG, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void registersWithoutAPhoto() throws Exception {
        fill("Yonas", "CS13");
        assertEquals("Yonas", registered("CS13").get("Name"));
        // Every dialog shown during the run, including any progress dialog, must be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("no dialog left up", d.isShowing());
    }

    private void photo(File file) {
        screen.findViewById(R.id.add).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /** A mended fault: photos were stored by name, so a namesake's photo replaced the first one. */
    @Test
    public void namesakesKeepTheirOwnPhotos() throws Exception {
        File first = folder.newFile("a.png"), second = folder.newFile("b.png");
        Files.write(first.toPath(), PNG);
        // Arrays.copyOf pads with one zero byte, so the second file is 69 bytes against the
        // first's 68. The two photos differ while both students share the name Hana.
        Files.write(second.toPath(), Arrays.copyOf(PNG, PNG.length + 1));
        fill("Hana", "CS12");
        photo(first);
        registered("CS12");
        // Starts a fresh home and register screen for the second student with the same name.
        fill("Hana", "CS14");
        photo(second);
        registered("CS14");
        String url = (String) value("Department/Computer Sciences/2012/Student/CS12/Profile");
        // The first student's stored photo must still hold the first file's bytes.
        assertArrayEquals(PNG, Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
    }

    /** A mended fault: a failed photo upload left the progress dialog up for good. */
    @Test
    public void aFailedUploadClosesItsProgress() throws Exception {
        fill("Hana", "CS12");
        // The file is never written, so its upload fails.
        photo(new File(folder.getRoot(), "gone.png"));
        screen.findViewById(R.id.register).performClick();
        idle();
        assertFalse(dialog().isShowing());
        assertNull(next());
    }

    /** A mended fault: an ID with a slash was stored two levels down, so its student never logged in. */
    @Test
    public void anIdWithASlashIsRefused() throws Exception {
        // The ID contains a slash, so the form must be refused with the error on the ID field.
        fill("Hana", "CS/12");
        screen.findViewById(R.id.register).performClick();
        idle();
        assertEquals("An ID can't hold . # $ [ ] or /", ((EditText) screen.findViewById(R.id.sid)).getError().toString());
        assertNull(value("Department"));
        assertNull(next());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        fill("", "");
        screen.findViewById(R.id.register).performClick();
        idle();
        // Empty name and ID give a toast and the same error on both fields.
        assertTrue(shows(screen, "Compile the Form."));
        assertEquals("One filed Is  Blank", ((EditText) screen.findViewById(R.id.sname)).getError().toString());
        assertEquals("One filed Is  Blank", ((EditText) screen.findViewById(R.id.sid)).getError().toString());
        assertNull(value("Department"));
        assertNull(next());
        assertNull(prefs.getString("type", null));
    }
}
