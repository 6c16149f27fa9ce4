/*
 * Lets a student view and edit their own profile record in Firebase Realtime Database, with an
 * optional new photo stored in Firebase Storage. onCreate reads department, entry, name and ID
 * from default shared preferences, builds the record path from them, and attaches a value listener
 * that fills the text fields and loads the photo with Picasso. The change button opens an image
 * picker whose result lands in mImageUri. The update button copies the trimmed field texts into
 * v1–v7 and calls uploadFile, which either uploads the image first or rewrites the record with the
 * current url. time then saves the new name and ID back to preferences and closes the progress
 * dialog, and onDestroy detaches the listener.
 */
package prirotia.app.e_learing_portal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class profile extends AppCompatActivity {

    Toolbar toolbar;
    EditText name2, contact, six, section, username, password, id2, dep2, entry2;
    /**
     * value1–value8 hold the last values read from the database; v1–v7 hold the trimmed field
     * texts captured when update is tapped, with v3 as contact and v4 as six.
     */
    String url, value1, value2, value3, value4, value5, value6, value7, value8, v1, v2, v3, v4, v5, v6, v7, v9, dep, entry, name, id;
    ImageView imageView;
    Button button, button2;
    DatabaseReference data, data2;
    FirebaseDatabase database;
    SharedPreferences sharedPreferences;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only
     * results from this picker are taken.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Stays null until a picture is picked; uploadFile uses that null to choose between uploading
     * a new photo and keeping the stored url.
     */
    Uri mImageUri;
    StorageReference mStorageRef;
    StorageTask mUploadTask;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Kept so onDestroy can detach the same listener from the record reference.
     */
    ValueEventListener listener;
    CountDownTimer CDT;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives null, which string concatenation turns into the text "null" inside
        // the path built below.
        dep = sharedPreferences.getString("dep", null);
        entry = sharedPreferences.getString("entry", null);
        name = sharedPreferences.getString("Name", null);
        id = sharedPreferences.getString("ID", null);

        database = FirebaseDatabase.getInstance();
        // For example, dep "CSE", entry "2018" and id "101" give Department/CSE/2018/Student/101.
        data = database.getReference("Department/" + dep + "/" + entry + "/Student/" + id);



        // Only warns when offline; setup continues and the database listener is still attached
        // below.
        if (!checkMyConnection()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            alertDialog.show();

        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        toolbar.setTitle("Edit Profile " + name);

        // Photos go under the uploads folder, one object per student ID, so a new upload replaces
        // the earlier photo at that path.
        mStorageRef = FirebaseStorage.getInstance().getReference("uploads");


        name2 = findViewById(R.id.name);
        button = findViewById(R.id.update);
        button2 = findViewById(R.id.change);
        id2 = findViewById(R.id.id);
        contact = findViewById(R.id.contact);
        six = findViewById(R.id.six);
        section = findViewById(R.id.sec);
        dep2 = findViewById(R.id.dep);
        entry2 = findViewById(R.id.entry);

        username = findViewById(R.id.user);
        password = findViewById(R.id.password);


        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress_circle);


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileChooser();
            }
        });


        // addValueEventListener returns the listener it registers, which is stored for removal; it
        // fires once with the current record and again on every change, including the writes made
        // by this screen.
        listener = data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The reads use dataSnapshot, not snapshot, so each pass reads the same values; if
                // the record has no children the loop body never runs and the fields show the
                // previous values, null on first load.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    snapshot.getKey();

                    url = dataSnapshot.child("Profile").getValue(String.class);
                    value1 = dataSnapshot.child("Name").getValue(String.class);
                    value2 = dataSnapshot.child("ID").getValue(String.class);
                    value3 = dataSnapshot.child("Six").getValue(String.class);
                    value4 = dataSnapshot.child("Contact").getValue(String.class);

                    value6 = dataSnapshot.child("Section").getValue(String.class);
                    value7 = dataSnapshot.child("User Name").getValue(String.class);
                    value8 = dataSnapshot.child("Password").getValue(String.class);


                }

                name2.setText(value1);
                id2.setText(value2);
                contact.setText(value4);
                six.setText(value3);
                // Department and entry are shown from preferences, not from the record.
                dep2.setText(dep);
                entry2.setText(entry);
                section.setText(value6);
                username.setText(value7);
                password.setText(value8);


                // With no stored photo URL the spinner is hidden here rather than left waiting on
                // Picasso's callback.
                if (url == null) progressBar.setVisibility(View.GONE);
                // fit scales the image to the ImageView's size, and either callback outcome hides
                // the spinner so it never stays visible after loading ends.
                Picasso.with(profile.this).load(url).fit().error(R.drawable.ic_launcher_background).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Reached when the read is refused or fails; the spinner is hidden and a toast
                // reports it.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(profile.this, "Loading Failed", Toast.LENGTH_SHORT).show();
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured into fields because uploadFile's asynchronous callbacks and time read
                // them after this click handler has returned.
                v1 = name2.getText().toString().trim();
                v2 = id2.getText().toString().trim();
                v3 = contact.getText().toString().trim();
                v4 = six.getText().toString().trim();
                v5 = section.getText().toString().trim();
                v6 = username.getText().toString().trim();
                v7 = password.getText().toString().trim();


                uploadFile();


            }
        });


    }

    /**
     * With a picked image, uploads it to uploads/<id>, asks for its download URL and writes every
     * field with that URL as Profile; without one, checks the connection and writes every field
     * with the url loaded earlier. The setValue calls are not awaited, so the dialog closes on
     * time's timer whatever their outcome.
     */
    private void uploadFile() {
        if (mImageUri != null) {
            StorageReference fileReference = mStorageRef.child(id);


            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Updating ");
            progressDialog.setMessage("Please wait!");
            // Not cancelable, so Back cannot dismiss it while the update runs.
            progressDialog.setCancelable(false);
            progressDialog.show();


            mUploadTask = fileReference.putFile(mImageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                            // The delayed task only resets the progress value; the dialog itself
                            // is cancelled right after this is scheduled.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(0);
                                }
                            }, 500);
                            progressDialog.cancel();

                            // The download URL is requested only when the snapshot carries
                            // metadata with a reference.
                            if (taskSnapshot.getMetadata() != null && taskSnapshot.getMetadata().getReference() != null) {
                                Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                                result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String imageUrl = uri.toString();


                                        // Department and Entry are written back from preferences,
                                        // so they keep the values the path was built from.
                                        data.child("Profile").setValue(imageUrl);
                                        data.child("Name").setValue(v1);
                                        data.child("ID").setValue(v2);
                                        // v4 goes to Six and v3 to Contact, matching the keys they
                                        // were read from.
                                        data.child("Six").setValue(v4);
                                        data.child("Contact").setValue(v3);
                                        data.child("Department").setValue(dep);
                                        data.child("Entry").setValue(entry);
                                        data.child("Section").setValue(v5);
                                        data.child("User Name").setValue(v6);
                                        data.child("Password").setValue(v7);


                                        time();


                                    }
                                });
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            progressDialog.cancel();
                            // Shows the exception's own message, then leaves the record untouched.
                            Toast.makeText(profile.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    })

                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            taskSnapshot.getBytesTransferred();
                            taskSnapshot.getTotalByteCount();
                        }
                    });
        } else {


            // An offline state only adds the warning dialog; the progress dialog and writes below
            // still run.
            if (checkMyConnection()) {

                time();


            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Internet Not working ");
                alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });
                alertDialog.show();

            }


            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Updating ");
            progressDialog.setMessage("Please wait!");
            progressDialog.setCancelable(false);
            progressDialog.show();





            // url is the value last delivered by the listener, so the existing photo link is kept.
            data.child("Profile").setValue(url);
            data.child("Name").setValue(v1);
            data.child("ID").setValue(v2);
            data.child("Six").setValue(v4);
            data.child("Contact").setValue(v3);
            data.child("Department").setValue(dep);
            data.child("Entry").setValue(entry);
            data.child("Section").setValue(v5);
            data.child("User Name").setValue(v6);
            data.child("Password").setValue(v7);


            time();
        }

    }

    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves mImageUri as it was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            mImageUri = data.getData();

            // Shows the chosen image locally only; nothing is uploaded until update is tapped.
            imageView.setImageURI(mImageUri);
        }
    }

    /**
     * Waits one second (ticks every 50 ms do nothing), then commits v1 and v2 as Name and ID and
     * closes the dialog. Because ID is part of the path built in onCreate, a changed ID makes the
     * next visit read a different record.
     */
    public void time() {
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                sharedPreferences.edit().putString("Name", v1).commit();
                sharedPreferences.edit().putString("ID", v2).commit();
                progressDialog.cancel();

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so later database changes no longer call into this destroyed
        // activity's views.
        data.removeEventListener(listener);
    }

    private boolean checkMyConnection() {

        myConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here; a connecting network counts as online.
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }
}
