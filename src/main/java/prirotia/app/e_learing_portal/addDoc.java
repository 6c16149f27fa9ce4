/*
 * Uploads a chosen file to Firebase Storage and records its download link in the Realtime
 * Database, in one of two modes set by the "ms" intent extra. With "Ass", a student submits an
 * assignment: the department section is hidden, and the entry goes under Student Assignment with
 * the saved name and the date. Otherwise a teacher sends under the "select" extra's node for a
 * chosen department and year, with a course name. count keeps datas and size on the target node,
 * and openFileChooser with onActivityResult sets mFileUri. uploadFile stores the file, writes the
 * entry and then starts time to reset the form.
 */
package prirotia.app.e_learing_portal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Teacher ("select" = "Document" or "Assignment"): sends a file to one department and entry year
 * as Course and file name under Department/dep/entry/select. Student ("ms" = "Ass"): submits an
 * assignment file as Name, Feed and Date under "Student Assignment", which the teacher lists.
 */
public class addDoc extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout all;
    Spinner dep, entry;
    EditText course;
    TextView file;
    Button add, send;
    ArrayList list, list2;
    /**
     * select and ms come from the intent, and data and data2 are the current spinner picks.
     * course1 is read on each send, and name is the saved user name that goes into student
     * submissions.
     */
    String select, ms, data, data2, course1, name, formattedDate;
    FirebaseDatabase database;
    DatabaseReference datas;
    StorageReference mStorageRef;
    SharedPreferences sharedPreferences;
    /**
     * Uri of the picked file. It is null until a file is chosen and again after each completed
     * send, and the send button checks it.
     */
    Uri mFileUri;
    /**
     * Child count of datas, used as the key of the next entry.
     */
    int size;
    /**
     * Request code that matches the chooser's result in onActivityResult.
     */
    private static final int PICK_FILE_REQUEST = 1;
    ProgressDialog progressDialog;
    CountDownTimer CDT;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddoc);
        database = FirebaseDatabase.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null if the "Name" preference was never saved.
        name = sharedPreferences.getString("Name", null);
        select = getIntent().getStringExtra("select");
        ms = getIntent().getStringExtra("ms");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        all = findViewById(R.id.all);
        dep = findViewById(R.id.dep);
        entry = findViewById(R.id.entry);
        course = findViewById(R.id.course);
        file = findViewById(R.id.file);
        add = findViewById(R.id.add);
        send = findViewById(R.id.send);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        // Formatted once when the screen opens, as day, short month name and four-digit year, and
        // stamped on every student submission from this screen.
        formattedDate = df.format(c);

        // This first warning only informs: its button just closes the dialog, unlike the warning
        // on a failed send.
        if (!checkMyConnection()) {
            AlertDialog alertDialog = new AlertDialog.Builder(addDoc.this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        // Student mode needs no department pick, so its node is fixed and counting starts at once.
        // Teacher mode waits for a department in the spinner listener.
        if ("Ass".equals(ms)) {
            toolbar.setTitle("Submit Assignment");
            all.setVisibility(View.GONE);
            // The storage folder matches the database node: Student Assignment for submissions,
            // the select value for teacher files.
            mStorageRef = FirebaseStorage.getInstance().getReference("Student Assignment");
            count("Student Assignment");
        } else {
            toolbar.setTitle("Send " + select);
            mStorageRef = FirebaseStorage.getInstance().getReference(select);
        }

        list = new ArrayList();
        // Position 0 is a placeholder, not a department. The spinner listener and the send check
        // both treat it as no choice.
        list.add("Select Department");
        list.add("Accounting");
        list.add("Management");
        list.add("Computer Sciences");
        list2 = new ArrayList();
        list2.add("2009");
        list2.add("2010");
        list2.add("2011");
        list2.add("2012");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        dep.setAdapter(adapter);
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list2);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        entry.setAdapter(adapter2);
        // One listener serves both spinners and reads both current selections each time. A change
        // in either spinner re-targets using the pair as it stands.
        AdapterView.OnItemSelectedListener target = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                data = dep.getSelectedItem().toString();
                data2 = entry.getSelectedItem().toString();
                // Example: Management, 2011 and select Assignment give
                // Department/Management/2011/Assignment.
                if (!"Ass".equals(ms) && dep.getSelectedItemPosition() != 0) {
                    count("Department/" + data + "/" + data2 + "/" + select);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        dep.setOnItemSelectedListener(target);
        entry.setOnItemSelectedListener(target);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileChooser();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMyConnection()) {
                    course1 = course.getText().toString();
                    // Teachers must give a course and a real department. Students skip these
                    // checks, but like teachers they need a file.
                    if (!"Ass".equals(ms) && (course1.isEmpty() || dep.getSelectedItemPosition() == 0)) {
                        course.setError(" fill the black");
                    } else if (mFileUri == null) {
                        file.setError(" fill the black");
                        Snackbar.make(findViewById(android.R.id.content), "Choose a File", Snackbar.LENGTH_LONG).show();
                    } else {
                        uploadFile();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(addDoc.this).create();
                    alertDialog.setTitle("Internet Not working ");
                    alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Points datas at the node the file is listed under and keeps size at its number of entries.
     */
    public void count(String path) {
        final DatabaseReference node = database.getReference(path);
        datas = node;
        node.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (node == datas) {
                    size = (int) snapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void openFileChooser() {
        Intent intent = new Intent();
        // Any MIME type is accepted, and the result returns to onActivityResult under
        // PICK_FILE_REQUEST.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves any earlier choice in place.
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK &&
                data != null && data.getData() != null) {
            mFileUri = data.getData();
            // The label shows only the Uri's last path segment.
            file.setText(mFileUri.getLastPathSegment());
            file.setError(null);
        }
    }

    private void uploadFile() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Sending File");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Prefixing the current millisecond count and a space keeps two uploads of the same file
        // name from sharing a storage path.
        StorageReference fileReference = mStorageRef.child(System.currentTimeMillis() + " " + mFileUri.getLastPathSegment());
        fileReference.putFile(mFileUri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The database entry needs the link, so it is written only after the
                        // upload succeeds and its download URL resolves.
                        taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String fileUrl = uri.toString();
                                if ("Ass".equals(ms)) {
                                    // Keyed by size, e.g. "2" when entries 0 and 1 exist. A
                                    // student entry holds Name, the link under Feed, and Date.
                                    datas.child("" + size).child("Name").setValue(name);
                                    datas.child("" + size).child("Feed").setValue(fileUrl);
                                    datas.child("" + size).child("Date").setValue(formattedDate);
                                } else {
                                    // A teacher entry holds only the course and, under "file
                                    // name", the download link rather than a name.
                                    datas.child("" + size).child("Course").setValue(course1);
                                    datas.child("" + size).child("file name").setValue(fileUrl);
                                }
                                time();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // An upload failure closes the progress dialog, shows the storage error
                        // text and writes no entry.
                        progressDialog.cancel();
                        Toast.makeText(addDoc.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void time() {
        // After one second with idle ticks, onFinish confirms the send and resets the form.
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Snackbar.make(findViewById(android.R.id.content), "File Sent", Snackbar.LENGTH_LONG).show();
                // Clearing mFileUri forces a new pick before the next send.
                mFileUri = null;
                file.setText("");
                course.setText("");
                progressDialog.cancel();
            }
        }.start();
    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    private boolean checkMyConnection() {
        myConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }
}
