/*
 * Covers sending and viewing files. The teacher home is the admin screen opened with a Teacher
 * login: its grid cell 1 opens the add screen for documents, cell 2 the add screen for
 * assignments, and cell 4 a dialog of student submissions. The student home's cell 0 opens the
 * document screen with Document, Assignment and Exam tabs, and its cell 1 opens the add screen for
 * submitting an assignment. choose() answers the file chooser, send uploads the file into the
 * temporary storage folder and writes its file URI with the course under the next number, and
 * rows() and tab() read what the lists show.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DocumentTest extends AppTest {
    /**
     * Department index 1 and entry index 1 in target() select this year, as the asserted paths
     * show.
     */
    static final String YEAR = "Department/Accounting/2010/";

    private Activity teacher() {
        prefs.edit().putString("type", "Teacher").putString("name", "Almaz").commit();
        return start(admin.class);
    }

    private Activity studentHome() {
        // The student is seeded and logged in before the home starts, so its lists read this
        // department and year.
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        return start(student.class);
    }

    /** Taps a grid cell of the home screen and opens the screen it starts. */
    private static Activity cell(Activity home, int position) throws Exception {
        tap(home.findViewById(R.id.list), position);
        return follow(next());
    }

    /** Chooses a file in the file chooser that `add` starts. */
    private File choose(Activity addDoc, String name) throws Exception {
        // The file carries known text so that the uploaded copy can be compared byte for byte.
        File f = folder.newFile(name);
        Files.write(f.toPath(), ("content of " + name).getBytes("UTF-8"));
        addDoc.findViewById(R.id.add).performClick();
        // The add button must have started a chooser for a result with ACTION_GET_CONTENT;
        // receiveResult then hands the file's URI back as if the user had picked it.
        Intent chooser = shadowOf(addDoc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(addDoc).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return f;
    }

    private static void target(Activity addDoc, int dep, int entry, String course) {
        ((Spinner) addDoc.findViewById(R.id.dep)).setSelection(dep);
        ((Spinner) addDoc.findViewById(R.id.entry)).setSelection(entry);
        ((EditText) addDoc.findViewById(R.id.course)).setText(course);
        // Spinner selections post their callbacks, so the looper runs before send is pressed.
        idle();
    }

    /** The rows (course | file | dep, or title | text | date) of a list. */
    private static List<String> rows(RecyclerView list, int a, int b, int c) {
        List<String> out = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, so every expected row must fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(a)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(b)).getText() + " | "
                    + ((TextView) list.getChildAt(i).findViewById(c)).getText());
        }
        return out;
    }

    /** The list of the document screen's tab. */
    private static RecyclerView tab(Activity document, String title) {
        // Each tab's fragment carries its title in the EXTRA_MESSAGE argument. Only fragments
        // already added to the manager are searched, and an AssertionError follows if none
        // matches.
        for (Fragment f : ((FragmentActivity) document).getSupportFragmentManager().getFragments()) {
            if (title.equals(f.getArguments().getString("EXTRA_MESSAGE"))) return f.getView().findViewById(R.id.list);
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void teacherSendsADocumentTheStudentSees() throws Exception {
        // Document/0 exists, so the sent document should land at 1.
        put(YEAR + "Document/0", "Course", "Costing", "file name", "file:/old");
        Activity addDoc = cell(teacher(), 1);
        assertEquals("Document", addDoc.getIntent().getStringExtra("select"));
        target(addDoc, 1, 1, "Auditing");
        choose(addDoc, "audit.pdf");
        addDoc.findViewById(R.id.send).performClick();
        idle();
        assertTrue(shows(addDoc, "File Sent"));
        assertEquals("Auditing", value(YEAR + "Document/1/Course"));
        // The stored file name is a file URI inside the storage folder, and reading the file at
        // its path proves the upload.
        String url = (String) value(YEAR + "Document/1/file name");
        assertEquals("content of audit.pdf", new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8"));

        Activity document = cell(studentHome(), 0);
        // Rows follow key order, 0 before 1, and the third column joins the department and the
        // entry.
        assertEquals(Arrays.asList("Costing | file:/old | Accounting 2010", "Auditing | " + url + " | Accounting 2010"),
                rows(tab(document, "Document"), R.id.course, R.id.file, R.id.dep));
    }

    @Test
    public void documentScreenHasThreeTabsEachWithItsOwnList() throws Exception {
        put(YEAR + "Document/0", "Course", "Costing", "file name", "file:/doc");
        put(YEAR + "Assignment/0", "Course", "Tax", "file name", "file:/ass");
        // An assignment of another department must not show in this student's list.
        put("Department/Management/2010/Assignment/0", "Course", "Other", "file name", "file:/other");
        Activity document = cell(studentHome(), 0);
        TabLayout tabs = document.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Document", tabs.getTabAt(0).getText());
        assertEquals("Assignment", tabs.getTabAt(1).getText());
        assertEquals("Exam", tabs.getTabAt(2).getText());
        tabs.getTabAt(1).select();
        idle();
        // Selecting the tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) document.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Arrays.asList("Tax | file:/ass | Accounting 2010"),
                rows(tab(document, "Assignment"), R.id.course, R.id.file, R.id.dep));
    }

    @Test
    public void studentSubmitsAnAssignmentTheTeacherGets() throws Exception {
        // A submission already exists at 0, so the new one goes to 1 with the logged-in name and
        // today's date.
        put("Student Assignment/0", "Name", "Sara", "Feed", "file:/first", "Date", "01-Dec-2026");
        Activity addDoc = cell(studentHome(), 1);
        assertEquals("Ass", addDoc.getIntent().getStringExtra("ms"));
        choose(addDoc, "answers.txt");
        addDoc.findViewById(R.id.send).performClick();
        idle();
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals("Abebe", value("Student Assignment/1/Name"));
        assertEquals(today, value("Student Assignment/1/Date"));
        String url = (String) value("Student Assignment/1/Feed");
        assertEquals("content of answers.txt", new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()), "UTF-8"));

        tap(teacher().findViewById(R.id.list), 4);
        RecyclerView list = dialog().findViewById(R.id.list);
        // The dialog lists submissions with the newest key first: 1, then 0.
        assertEquals(Arrays.asList("Abebe | " + url + " | " + today, "Sara | file:/first | 01-Dec-2026"),
                rows(list, R.id.titel, R.id.text, R.id.date));
    }

    @Test
    public void getAssignmentTapOpensTheSubmission() throws Exception {
        put("Student Assignment/0", "Name", "Sara", "Feed", "file:/a", "Date", "01-Dec-2026");
        put("Student Assignment/1", "Name", "Hana", "Feed", "file:/b", "Date", "02-Dec-2026");
        tap(teacher().findViewById(R.id.list), 4);
        // Row 0 of the dialog is the newest submission, key 1, so the opened screen shows that
        // one.
        tap(dialog().findViewById(R.id.list), 0);
        Intent intent = next();
        assertEquals("ne", intent.getStringExtra("ms"));
        Activity d = follow(intent);
        assertEquals("Sender Name \nHana", ((TextView) d.findViewById(R.id.text1)).getText().toString());
        assertEquals("Message \nfile:/b", ((TextView) d.findViewById(R.id.tex2)).getText().toString());
        assertEquals("Date 02-Dec-2026", ((TextView) d.findViewById(R.id.tex3)).getText().toString());
    }

    @Test
    public void emptyCourseOrNoFileSendsNothing() throws Exception {
        // The first send has a file but no course, so the error sits on the course field, in the
        // app's own wording.
        Activity addDoc = cell(teacher(), 2);
        target(addDoc, 1, 1, "");
        choose(addDoc, "a.pdf");
        addDoc.findViewById(R.id.send).performClick();
        idle();
        assertEquals(" fill the black", ((EditText) addDoc.findViewById(R.id.course)).getError().toString());

        // A fresh add screen with a course but no chosen file puts the error on the file view
        // instead.
        addDoc = cell(teacher(), 2);
        target(addDoc, 1, 1, "Tax");
        addDoc.findViewById(R.id.send).performClick();
        idle();
        assertEquals(" fill the black", ((TextView) addDoc.findViewById(R.id.file)).getError().toString());
        // Neither attempt wrote to the database or uploaded anything into the storage folder.
        assertNull(value(YEAR + "Assignment"));
        assertTrue(folder.getRoot().toPath().resolve("storage").toFile().list().length == 0);
    }

    /** A mended fault: a tap on a document or assignment row opened nothing. */
    @Test
    public void aTapOnARowOpensItsFile() throws Exception {
        put(YEAR + "Document/0", "Course", "Costing", "file name", "file:/doc0");
        put(YEAR + "Document/1", "Course", "Tax", "file name", "file:/doc1");
        // Row 1 must open the file of Document/1 through an ACTION_VIEW intent that carries its
        // URI as data.
        tap(tab(cell(studentHome(), 0), "Document"), 1);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("file:/doc1"), view.getData());
    }

    /** A mended fault: a closed screen's tabs still listened and crashed on the next document. */
    @Test
    public void aDocumentSentAfterTheScreenClosedCrashesNothing() {
        put(YEAR + "Document/0", "Course", "Costing", "file name", "file:/doc0");
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        // The document screen goes through its whole lifecycle up to destroy before the new
        // document is written; idle then delivers the change, and the test passes if nothing
        // throws.
        Robolectric.buildActivity(document.class).setup().pause().stop().destroy();
        put(YEAR + "Document/1", "Course", "Tax", "file name", "file:/doc1");
        idle();
    }
}
