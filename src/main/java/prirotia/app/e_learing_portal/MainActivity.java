/*
 * Routes the app's launch by the saved account type: Student goes to student, Admin and Teacher go
 * to admin, and a null or any other value goes to home, as before any login.
 */
package prirotia.app.e_learing_portal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        type = sharedPreferences.getString("type", null);
        // login and registration save "type", logout clears it
        if ("Student".equals(type)) {
            startActivity(new Intent(MainActivity.this, student.class));
        } else if ("Admin".equals(type) || "Teacher".equals(type)) {
            startActivity(new Intent(MainActivity.this, admin.class));
        } else {
            startActivity(new Intent(MainActivity.this, home.class));
        }
        // Finishing keeps this routing screen off the back stack, so Back from the chosen screen
        // does not land here again.
        finish();
    }
}
