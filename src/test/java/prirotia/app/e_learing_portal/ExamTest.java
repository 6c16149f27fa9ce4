/*
 * Exams are stored as questions under Exam/<course>/<n> of a year, each with four choices and the
 * text of the right one. From the student home, the document screen's Exam tab (pager page 2)
 * lists the courses, and an item click starts the exam screen with the course in its intent. Each
 * tap on a choice shows the next question; after the last one the screen finishes, writes "From
 * <questions>/<correct>" as the student's course result, and keeps the course in the preferences.
 * The tests check scoring, that the course just taken is refused, that a second exam starts anew,
 * and that nothing more is written after the result.
 */
package prirotia.app.e_learing_portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamTest extends AppTest {
    static final String YEAR = "Department/Accounting/2010/";

    /** Question n of course with choices a..d; the answer is the choice at right (0..3). */
    private void question(String course, int n, String question, int right) {
        // answer stores the text of the right choice, not its index, so question("Costing", 0,
        // "Q1", 2) stores "Q1 c" as the answer.
        String[] c = {question + " a", question + " b", question + " c", question + " d"};
        put(YEAR + "Exam/" + course + "/" + n, "questions", question, "choose1", c[0], "choose2", c[1],
                "choose3", c[2], "choose4", c[3], "answer", c[right]);
    }

    /** The courses the Exam tab lists. */
    private static ListView examTab(Activity document) {
        ((ViewPager) document.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager lets it create the Exam fragment, which the search below needs.
        idle();
        for (Fragment f : ((FragmentActivity) document).getSupportFragmentManager().getFragments()) {
            if ("Exam".equals(f.getArguments().getString("EXTRA_MESSAGE"))) return f.getView().findViewById(R.id.lis);
        }
        throw new AssertionError("no Exam tab");
    }

    /** From the student home: Learning Document, the Exam tab. */
    private static ListView courses() throws Exception {
        // No login is stored here; each caller logs the student in first.
        Activity home = start(student.class);
        tap(home.findViewById(R.id.list), 0);
        return examTab(follow(next()));
    }

    /** Opens course from the Exam tab. */
    private Activity openExam(String course) throws Exception {
        ListView courses = courses();
        int at = -1;
        // The last match wins, and at stays -1 if the course is not listed.
        for (int i = 0; i < courses.getAdapter().getCount(); i++) if (course.equals(courses.getAdapter().getItem(i))) at = i;
        // performItemClick calls the list's item click listener as a tap would.
        courses.performItemClick(courses.getChildAt(at), at, at);
        Intent intent = next();
        assertEquals(course, intent.getStringExtra("Course"));
        return follow(intent);
    }

    private static String asked(Activity exam) {
        return ((TextView) exam.findViewById(R.id.questions)).getText().toString();
    }

    private static void answer(Activity exam, int choice) {
        // Choice rows are in the order A to D, so choice 0 is A.
        tap(exam.findViewById(R.id.recycler_view), choice);
        idle();
    }

    private String result(String course) {
        return (String) value(YEAR + "Student/S1/Course/" + course + "/Result");
    }

    @Test
    public void examScoresEachAnswerAndSavesTheResult() throws Exception {
        question("Costing", 0, "Q1", 2);
        question("Costing", 1, "Q2", 0);
        question("Tax", 0, "T1", 1);
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        ListView courses = courses();
        // One list entry per course key under Exam: Costing and Tax.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("Costing", ((TextView) courses.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("Tax", ((TextView) courses.getChildAt(1).findViewById(R.id.textView)).getText().toString());

        Activity exam = openExam("Costing");
        assertEquals("Q1", asked(exam));
        RecyclerView choices = exam.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) shown.add(((TextView) choices.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("A Q1 a", "B Q1 b", "C Q1 c", "D Q1 d"), shown);
        // Q1 is right at 2 and Q2 at 0, so answering 2 and then 3 gives one correct out of two,
        // hence "From 2/1".
        answer(exam, 2);
        assertEquals("Q2", asked(exam));
        answer(exam, 3);
        assertTrue(exam.isFinishing());
        assertEquals("From 2/1", result("Costing"));
        assertEquals("Costing", prefs.getString("course", null));
    }

    @Test
    public void theCourseJustTakenIsRefused() throws Exception {
        question("Costing", 0, "Q1", 0);
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        Activity exam = openExam("Costing");
        answer(exam, 0);
        assertEquals("From 1/1", result("Costing"));

        // Opening the same course again shows the toast, finishes the screen and leaves the
        // question text empty, so nothing was asked.
        exam = openExam("Costing");
        assertEquals("Your already Exam This Test ", ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
        assertEquals("", asked(exam));
    }

    /** A mended fault: currentQue and result were static, so a second exam went on from the first. */
    @Test
    public void twoExamsInARowAreScoredEachFromTheStart() throws Exception {
        question("Costing", 0, "Q1", 1);
        question("Tax", 0, "T1", 0);
        question("Tax", 1, "T2", 3);
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        Activity exam = openExam("Costing");
        answer(exam, 1);
        assertEquals("From 1/1", result("Costing"));

        // Tax differs from the course just taken, so the screen stays open and starts at T1.
        exam = openExam("Tax");
        assertFalse(exam.isFinishing());
        assertEquals("T1", asked(exam));
        // T1 is right at 0 and T2 at 3, so answers 2 and 3 score one of two, giving the same "From
        // 2/1".
        answer(exam, 2);
        assertEquals("T2", asked(exam));
        answer(exam, 3);
        assertEquals("From 2/1", result("Tax"));
        assertEquals("Tax", prefs.getString("course", null));
    }

    /** A mended fault: the listener that saved the result stayed, so a deleted student came back. */
    @Test
    public void theResultIsSavedOnceAndADeletedStudentStaysGone() throws Exception {
        question("Auditing", 0, "Q1", 0);
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        answer(openExam("Auditing"), 0);
        assertEquals("From 1/1", result("Auditing"));
        // After the result is saved the record is removed, and it must still read as null once the
        // looper has run.
        database.getReference(YEAR + "Student/S1").removeValue();
        idle();
        assertNull(value(YEAR + "Student/S1"));
    }

    /** A mended fault: the exam's first read stayed, so editing a taken exam saved it again. */
    @Test
    public void editingATakenExamKeepsTheLastTakenCourse() throws Exception {
        question("Costing", 0, "Q1", 0);
        question("Tax", 0, "T1", 0);
        student("Accounting", "2010", "S1", "Abebe", "abe", "pw");
        loginAs("Accounting", "2010", "S1", "Abebe");
        answer(openExam("Costing"), 0);
        answer(openExam("Tax"), 0);
        // Rewriting a question of an exam already taken must not change the stored course from Tax
        // back to Costing.
        question("Costing", 0, "Q1 corrected", 0);
        idle(); // the read and the save wait a second each
        idle();
        assertEquals("Tax", prefs.getString("course", null));
    }
}
