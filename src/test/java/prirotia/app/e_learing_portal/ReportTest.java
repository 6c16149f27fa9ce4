/*
 * Checks the CSV export reached from the admin list's fourth item (index 3) under a Teacher
 * session. open() seeds four students across three departments and two Accounting entry years,
 * then follows the intent to report. Each export writes "Student Data/<name>" under external
 * storage. rows() consumes the ACTION_VIEW intent that opens the file, checks it points at that
 * file, checks the header and returns the data lines. A test that calls rows() once per export can
 * therefore assert that no further view intent was started.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ReportTest extends AppTest {
    private report open() throws Exception {
        student("Accounting", "2009", "A1", "Almaz", "almaz", "p1");
        student("Accounting", "2011", "A2", "Abel", "abel", "p2");
        student("Management", "2010", "M1", "Meron", "meron", "p3");
        student("Computer Sciences", "2012", "C1", "Chala", "chala", "p4");
        prefs.edit().putString("type", "Teacher").putString("name", "Kebede").commit();
        tap((RecyclerView) start(admin.class).findViewById(R.id.list), 3);
        return (report) follow(next());
    }

    /**
     * Builds an expected line in header order. Gender Female, contact 0911 and section A are the
     * values student() seeds. For example, A1 gives
     * "A1,Almaz,Female,0911,Accounting,2009,A,almaz,p1".
     */
    private static String row(String id, String name, String user, String pass, String dep, String entry) {
        return id + "," + name + ",Female,0911," + dep + "," + entry + ",A," + user + "," + pass;
    }

    /** The rows of the file after its header line; checks the header and the ACTION_VIEW intent. */
    private static List<String> rows(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Student Data/" + name);
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("Id,Full-Name,Gender,Contact,Department,Entry,Section,User Name,Password", lines.get(0));
        return lines.subList(1, lines.size());
    }

    @Test
    public void oneDepartmentHasARowPerStudentOfIt() throws Exception {
        report report = open();
        Spinner dep = report.findViewById(R.id.dep);
        // Picks position 2 first and then 1, so the export must follow only the latest selection;
        // position 1 is Accounting.
        dep.setSelection(2);
        idle();
        dep.setSelection(1);
        idle();
        report.findViewById(R.id.singel).performClick();
        idle();
        assertEquals(Arrays.asList(row("A1", "Almaz", "almaz", "p1", "Accounting", "2009"),
                row("A2", "Abel", "abel", "p2", "Accounting", "2011")), rows("Accounting Data.csv"));
    }

    @Test
    public void allDepartmentsHaveARowPerStudent() throws Exception {
        report report = open();
        report.findViewById(R.id.all).performClick();
        idle();
        // Expected row order is Accounting (2009, then 2011), then Management, then Computer
        // Sciences.
        assertEquals(Arrays.asList(row("A1", "Almaz", "almaz", "p1", "Accounting", "2009"),
                row("A2", "Abel", "abel", "p2", "Accounting", "2011"),
                row("M1", "Meron", "meron", "p3", "Management", "2010"),
                row("C1", "Chala", "chala", "p4", "Computer Sciences", "2012")), rows("All Department Data.csv"));
    }

    /** Mended faults: a second export, or a change after one, wrote each row again. */
    @Test
    public void eachExportWritesEachStudentOnce() throws Exception {
        report report = open();
        ((Spinner) report.findViewById(R.id.dep)).setSelection(1);
        idle();
        // Exports twice with the same selection; the file must still hold each Accounting student
        // once.
        for (int i = 0; i < 2; i++) {
            report.findViewById(R.id.singel).performClick();
            idle();
        }
        // A write inside A1's record after the export must not append rows again.
        put("Department/Accounting/2009/Student/A1/Massage/0", "Title", "Hi");
        idle();
        assertEquals(Arrays.asList(row("A1", "Almaz", "almaz", "p1", "Accounting", "2009"),
                row("A2", "Abel", "abel", "p2", "Accounting", "2011")), rows("Accounting Data.csv"));
        while (next() != null) ;
        ((Spinner) report.findViewById(R.id.dep)).setSelection(0);
        // Settles the selection change before the all-department export runs twice.
        idle();
        for (int i = 0; i < 2; i++) {
            report.findViewById(R.id.all).performClick();
            idle();
        }
        put("Department/Management/2010/Student/M1/Massage/0", "Title", "Hi");
        idle();
        // Four rows means each seeded student appears once despite the repeated export and the
        // later write.
        assertEquals(4, rows("All Department Data.csv").size());
    }

    /** A mended fault: an export wrote and opened its file again for each student or year read. */
    @Test
    public void eachExportOpensItsFileOnce() throws Exception {
        report report = open();
        report.findViewById(R.id.all).performClick();
        idle();
        assertEquals(4, rows("All Department Data.csv").size());
        // rows() consumed the one view intent, so a null here shows the export opened its file a
        // single time.
        assertNull(next());
        ((Spinner) report.findViewById(R.id.dep)).setSelection(1);
        idle();
        report.findViewById(R.id.singel).performClick();
        idle();
        // Two rows, A1 and A2, for Accounting; the next() that follows again shows a single view
        // intent.
        assertEquals(2, rows("Accounting Data.csv").size());
        assertNull(next());
    }
}
