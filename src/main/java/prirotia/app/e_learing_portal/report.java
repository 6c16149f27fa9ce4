/*
 * Builds CSV exports of student records read from Firebase Realtime Database. A spinner picks a
 * department: its first entry shows the card that runs all(), and any other entry shows the card
 * that runs singel(). Both methods start one single-value read per entry year under
 * Department/<department>/<year>/Student. Each read appends one CSV row per student to a shared
 * StringBuilder and adds one to done. The read that brings done to the number of reads issued
 * calls write(). write() saves the text under the spinner-derived filename in app-private storage
 * and in a folder on external storage, then asks another app to show it.
 */
package prirotia.app.e_learing_portal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class report extends AppCompatActivity {

    FirebaseDatabase database;
    CardView cardView, cardView2;
    Spinner spinner;
    File file, directory;
    /**
     * value holds the selected department name and filename the export name; the card fields are
     * overwritten for each student child, so they only hold the student being turned into a row.
     */
    String filename, value, card, card2, card3, card5, card6, card4, card7, card8, card9, card10;
    DatabaseReference searc;
    /**
     * data collects rows for all() and data2 for singel(); each method clears its own buffer and
     * rewrites the header before issuing reads.
     */
    StringBuilder data = new StringBuilder(), data2 = new StringBuilder();
    /**
     * list2 holds department names in spinner order, index 0 meaning every department; list3 holds
     * the entry years that make up each query path; list gathers the student keys seen.
     */
    ArrayList list, list2, list3;
    Uri uri;
    /**
     * size is the number of entry years; done counts reads that have delivered data for the export
     * in progress.
     */
    int size, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        database = FirebaseDatabase.getInstance();

        spinner = findViewById(R.id.dep);
        cardView = findViewById(R.id.all);
        cardView2 = findViewById(R.id.singel);

        list2 = new ArrayList();
        list2.add("All Department");
        list2.add("Accounting");
        list2.add("Management");
        list2.add("Computer Sciences");

        list3 = new ArrayList();
        list3.add("2009");
        list3.add("2010");
        list3.add("2011");
        list3.add("2012");

        list = new ArrayList();

        // Folder at the external storage root, created once if absent; write() puts its second
        // copy of each export here.
        directory = new File(Environment.getExternalStorageDirectory() + "/Student Data");
        if (!directory.exists()) {
            directory.mkdirs();
        }


        // With four years, singel() issues 4 reads and all() issues 12.
        size = list3.size();
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all();
            }
        });
        cardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singel();

            }
        });

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                value = parent.getItemAtPosition(position).toString();

                // Position 0 ("All Department") shows only the card bound to all(); any other
                // department shows only the card bound to singel().
                if (position == 0) {
                    cardView2.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                } else {
                    list.clear();
                    cardView2.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);
                }
                // For example "Management" gives "Management Data.csv", the name write() uses for
                // both copies.
                filename = value + " Data.csv";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

    }



    /**
     * If Student-Data.csv already exists among the app-private files, it is deleted and nothing is
     * written; otherwise a header and 30 sample rows are built and passed to write(). For i = 3
     * the row is "XX3,3度,9%". The filename field keeps "Student-Data.csv" until the spinner
     * changes it.
     */
    public void export() {
        // This local buffer hides the field of the same name, so the rows collected by all() are
        // untouched.
        StringBuilder data = new StringBuilder();
        filename = "Student-Data.csv";
        String str = null;

        String[] fileList = getBaseContext().fileList();
        for (String s : fileList) {
            if (s.equals(filename)) str = s;
        }
        if (str != null && str.contains(filename)) {
            if (getBaseContext().deleteFile(filename)) {
                Log.v("BT", "su");
            }
        } else {
            Log.v("BT", "Create new");

            data.append("ID ,Full-Name,Gender,department,Section");
            for (int i = 0; i < 30; i++) {
                data.append("\n" + "XX" + i + "," + String.valueOf(i) + "度," + String.valueOf(i * i) + "%");
            }
            write(data);

        }
    }

    /**
     * Both writes use the platform default charset, and MODE_PRIVATE replaces any earlier private
     * file of the same name. An exception from either write or from startActivity, for example
     * when no app handles the intent, lands in the catch block and shows the failure Snackbar with
     * its message.
     */
    private void write(StringBuilder data) {
        try {
            FileOutputStream out = openFileOutput(filename, Context.MODE_PRIVATE);
            out.write((data.toString()).getBytes());
            out.close();
            file = new File(directory, filename);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write((data.toString()).getBytes());
            outputStream.close();
            // This Uri points at the storage root rather than the export folder and is only
            // logged.
            Uri uri = Uri.fromFile((new File(Environment.getExternalStorageDirectory().getAbsolutePath(), filename)));
            Log.v("BT", String.valueOf(uri));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "text/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            Snackbar.make(findViewById(android.R.id.content), value + " Data is saved " + "\n " + filename, Snackbar.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(findViewById(android.R.id.content), value + " Data is not exported " + "\n " + e.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    public void singel() {
        list.clear();
        data2.setLength(0);
        data2.append("Id,Full-Name,Gender,Contact,Department,Entry,Section,User Name,Password");
        // Resetting the counter lets this export count its own reads from zero; each of the size
        // reads adds one in onDataChange.
        done = 0;

        for (int k = 0; k < size; k++) {
            // With value "Accounting" and k = 0 the path is Department/Accounting/2009/Student.
            searc = database.getReference("Department" + "/" + value + "/" + list3.get(k) + "/" + "Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child is one student record. A missing field reads as null and ends up
                    // in the row as the text "null" through string concatenation.
                    for (DataSnapshot s : dataSnapshot.getChildren()) {
                        String k = s.getKey();
                        list.add(k);

                        card = dataSnapshot.child(k).child("ID").getValue(String.class);
                        card2 = dataSnapshot.child(k).child("Department").getValue(String.class);
                        card3 = dataSnapshot.child(k).child("Name").getValue(String.class);
                        card4 = dataSnapshot.child(k).child("Profile").getValue(String.class);
                        card5 = dataSnapshot.child(k).child("Six").getValue(String.class);
                        card6 = dataSnapshot.child(k).child("Contact").getValue(String.class);
                        card7 = dataSnapshot.child(k).child("Entry").getValue(String.class);
                        card8 = dataSnapshot.child(k).child("Section").getValue(String.class);
                        card9 = dataSnapshot.child(k).child("User Name").getValue(String.class);
                        card10 = dataSnapshot.child(k).child("Password").getValue(String.class);

                        // Values follow the header order: "Six" fills the Gender column and "Name"
                        // fills Full-Name.
                        data2.append("\n" + card + "," + card3 + "," + card5 + "," + card6 + "," + card2 + "," + card7 + "," + card8 + "," + card9 + "," + card10);
                    }
                    // Firebase delivers these callbacks on the main thread, so the increments and
                    // appends do not interleave. Only the read that brings done to size writes the
                    // file; a cancelled read goes to onCancelled and does not count.
                    if (++done == size) write(data2);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Shows a short toast; done is not incremented for this year.
                    Toast.makeText(report.this, "00000000", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reads the three departments at list2 indices 1 to 3 for every year into the single buffer
     * data. Rows appear in the order the replies arrive, not grouped by department or year.
     */
    public void all() {
        data.setLength(0);
        data.append("Id,Full-Name,Gender,Contact,Department,Entry,Section,User Name,Password");
        done = 0;

        for (int i = 0; i < size; i++) {
            // Index 1 is "Accounting".
            searc = database.getReference("Department" + "/" + list2.get(1) + "/" + list3.get(i) + "/" + "Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot s : dataSnapshot.getChildren()) {
                        String k = s.getKey();
                        list.add(k);

                        card = dataSnapshot.child(k).child("ID").getValue(String.class);
                        card2 = dataSnapshot.child(k).child("Department").getValue(String.class);
                        card3 = dataSnapshot.child(k).child("Name").getValue(String.class);
                        card4 = dataSnapshot.child(k).child("Profile").getValue(String.class);
                        card5 = dataSnapshot.child(k).child("Six").getValue(String.class);
                        card6 = dataSnapshot.child(k).child("Contact").getValue(String.class);
                        card7 = dataSnapshot.child(k).child("Entry").getValue(String.class);
                        card8 = dataSnapshot.child(k).child("Section").getValue(String.class);
                        card9 = dataSnapshot.child(k).child("User Name").getValue(String.class);
                        card10 = dataSnapshot.child(k).child("Password").getValue(String.class);
                        data.append("\n" + card + "," + card3 + "," + card5 + "," + card6 + "," + card2 + "," + card7 + "," + card8 + "," + card9 + "," + card10);
                    }
                    // The target is 3 * size, 12 with four years, because all three loops share
                    // the one done counter.
                    if (++done == 3 * size) write(data);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(report.this, "00000000", Toast.LENGTH_SHORT).show();
                }
            });
        }

        for (int i = 0; i < size; i++) {
            // Index 2 is "Management".
            searc = database.getReference("Department" + "/" + list2.get(2) + "/" + list3.get(i) + "/" + "Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot s : dataSnapshot.getChildren()) {
                        String k = s.getKey();
                        list.add(k);

                        card = dataSnapshot.child(k).child("ID").getValue(String.class);
                        card2 = dataSnapshot.child(k).child("Department").getValue(String.class);
                        card3 = dataSnapshot.child(k).child("Name").getValue(String.class);
                        card4 = dataSnapshot.child(k).child("Profile").getValue(String.class);
                        card5 = dataSnapshot.child(k).child("Six").getValue(String.class);
                        card6 = dataSnapshot.child(k).child("Contact").getValue(String.class);
                        card7 = dataSnapshot.child(k).child("Entry").getValue(String.class);
                        card8 = dataSnapshot.child(k).child("Section").getValue(String.class);
                        card9 = dataSnapshot.child(k).child("User Name").getValue(String.class);
                        card10 = dataSnapshot.child(k).child("Password").getValue(String.class);
                        data.append("\n" + card + "," + card3 + "," + card5 + "," + card6 + "," + card2 + "," + card7 + "," + card8 + "," + card9 + "," + card10);
                    }
                    if (++done == 3 * size) write(data);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        for (int i = 0; i < size; i++) {
            // Index 3 is "Computer Sciences".
            searc = database.getReference("Department" + "/" + list2.get(3) + "/" + list3.get(i) + "/" + "Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    for (DataSnapshot s : dataSnapshot.getChildren()) {
                        String k = s.getKey();
                        list.add(k);
                        card = dataSnapshot.child(k).child("ID").getValue(String.class);
                        card2 = dataSnapshot.child(k).child("Department").getValue(String.class);
                        card3 = dataSnapshot.child(k).child("Name").getValue(String.class);
                        card4 = dataSnapshot.child(k).child("Profile").getValue(String.class);
                        card5 = dataSnapshot.child(k).child("Six").getValue(String.class);
                        card6 = dataSnapshot.child(k).child("Contact").getValue(String.class);
                        card7 = dataSnapshot.child(k).child("Entry").getValue(String.class);
                        card8 = dataSnapshot.child(k).child("Section").getValue(String.class);
                        card9 = dataSnapshot.child(k).child("User Name").getValue(String.class);
                        card10 = dataSnapshot.child(k).child("Password").getValue(String.class);

                        data.append("\n" + card + "," + card3 + "," + card5 + "," + card6 + "," + card2 + "," + card7 + "," + card8 + "," + card9 + "," + card10);

                    }
                    // Whichever of the twelve callbacks finishes last calls write(), using the
                    // filename set by the spinner, for example "All Department Data.csv".
                    if (++done == 3 * size) write(data);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

    }


}
