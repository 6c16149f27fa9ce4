/*
 * Base for the Robolectric tests. Before each test it points Firebase storage at a temporary
 * folder, clears the cached database and storage instances, and opens a fresh database and the
 * default preferences. Helpers then seed the database (put, student), store a login in preferences
 * (loginAs), start screens and follow the intents they fire (start, next, follow), simulate taps,
 * and read back values or shown text. Nearly every step needs idle() afterwards, because database
 * writes, listeners and timers only run when the main looper is advanced.
 */
package prirotia.app.e_learing_portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: a fresh database and storage, and the steps a person takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new temporary folder for each test holds the storage directory and any files a test
     * creates, and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    FirebaseDatabase database;
    SharedPreferences prefs;

    @Before
    public void fresh() throws Exception {
        // The storage directory property is set before the instances are cleared and rebuilt, so
        // storage made during this test uses this test's folder.
        System.setProperty("firebase.storage.dir", folder.newFolder("storage").getPath());
        for (Class<?> c : new Class<?>[] {FirebaseDatabase.class, FirebaseStorage.class}) {
            // Sets the static field named instance to null on each class through reflection, so
            // the getInstance call below builds a new object instead of returning one that holds
            // an earlier test's data.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        database = FirebaseDatabase.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper for two seconds: database events and the one-second timers. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Writes leaves under path: put("Massage/0", "Title", "Hi", "Date", "01-Dec-2026"). */
    void put(String path, String... keysAndValues) {
        // Walks the varargs two at a time, so an odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException. Each pair is a separate setValue on path/key, and
        // nothing waits for it; a later idle or value call lets the writes land.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            database.getReference(path).child(keysAndValues[i]).setValue(keysAndValues[i + 1]);
        }
    }

    /** A student record as registration writes it. */
    void student(String dep, String entry, String id, String name, String user, String pass) {
        // The fixed gender, contact, division and section values are what DetailTest expects on
        // screen.
        put("Department/" + dep + "/" + entry + "/Student/" + id, "Name", name, "ID", id, "Six", "Female",
                "Contact", "0911", "Department", dep, "Entry", entry, "Division", "Regular", "Section", "A",
                "User Name", user, "Password", pass);
    }

    /** Saves a student's login as home does. */
    void loginAs(String dep, String entry, String id, String name) {
        // commit writes synchronously, so the login is in place before the next screen reads it.
        prefs.edit().putString("type", "Student").putString("dep", dep).putString("entry", entry)
                .putString("Name", name).putString("ID", id).commit();
    }

    Object value(String path) {
        // A one-element array carries the value out of the anonymous listener. It stays null if
        // the path holds nothing or the read is cancelled, so null means absent; a leaf yields its
        // String and a node yields a Map of its children.
        final Object[] out = new Object[1];
        database.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value callback only runs once the looper is idled.
        idle();
        return out[0];
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; idle
        // then lets its database listeners deliver.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent of the next screen the app started. */
    static Intent next() {
        // Takes the oldest started intent not yet taken off the application's queue, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the app started last as the app would. */
    @SuppressWarnings("unchecked")
    static Activity follow(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component: the class named there is loaded and started with the same
        // intent, so its extras reach the screen.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A single tap on the row at position, as a person's finger gives it. */
    static void tap(RecyclerView list, int position) {
        // The row must already be laid out, because findViewByPosition gives null for a position
        // that is not on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the list's coordinates, since a child's left and top are
        // relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 10 ms at the same point, so the list sees a short tap rather
        // than a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a shown text of the screen (a Snackbar's too) contains text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, so invisible or gone branches are skipped
        // entirely.
        if (view.getVisibility() != View.VISIBLE) return false;
        // EditText and Button extend TextView, so their text counts too, and a substring match is
        // enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
