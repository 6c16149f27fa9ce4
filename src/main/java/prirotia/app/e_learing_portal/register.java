/*
 * Collects a student's registration details from text fields and four drop-down lists, lets the
 * user optionally pick a profile picture, and saves the record to Firebase. The department, entry
 * and division spinners fill in a chain. Each choice past a placeholder fills the next list and
 * shows the register button, while a placeholder choice hides it. Pressing register checks
 * connectivity, validates the fields and calls uploadFile, which writes every field under
 * Department/<dep>/<entry>/Student/<id> with either the uploaded picture's download URL or a fixed
 * default address. Both paths end in time(), which saves the student's identity to shared
 * preferences and opens the student screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;

/**
 * Registration screen; all form state lives in instance fields because the Firebase callbacks and
 * the timer read it after onCreate has returned.
 */
public class register extends AppCompatActivity {

    TextView registerButton;

    /**
     * Form values that uploadFile and time() read, so they must be set before uploadFile runs;
     * six, dep, entry and div are assigned only inside the spinner selection listeners.
     */
    String  name,id,contact,pass,usr,dep,div,six,entry,sec;
    EditText sname,sid,scontact,password,user,sic;
    Spinner ssix,sdep,sentry,divs;
    FirebaseDatabase database;
    /**
     * Items for the four spinners; index 0 of list2, list3 and list4 is a prompt that the
     * listeners treat as no choice, while list has no prompt.
     */
    ArrayList list,list2,list3,list4;
    Toolbar toolbar;
    Button add;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;
    ImageView imageView;
    SharedPreferences sharedPreferences;

    /**
     * Stays null until the picker returns a picture, and uploadFile uses it to choose between the
     * upload path and the default-picture path.
     */
    private Uri mImageUri;
    /**
     * Storage folder "uploads"; each picture is stored under the student ID as its name, so
     * uploading again for the same ID replaces the earlier file.
     */
    private StorageReference mStorageRef;
    private StorageTask mUploadTask;
    DatabaseReference datas;
    /**
     * Request code passed to the picker and compared in onActivityResult so that only this
     * picker's result is accepted.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    /**
     * Created by uploadFile before writing and cancelled either by an upload failure or at the end
     * of time().
     */
    ProgressDialog progressDialog;
    CountDownTimer CDT;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Student Registration ");
        // The navigation arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sname = findViewById(R.id.sname);
        sid = findViewById(R.id.sid);
        scontact = findViewById(R.id.scontact);
        ssix = findViewById(R.id.six);
        imageView = findViewById(R.id.image);
        sdep = findViewById(R.id.dep);
        sentry = findViewById(R.id.entry);
        sic = findViewById(R.id.div);
        password = findViewById(R.id.password);
        user = findViewById(R.id.user);

        // Warns at start-up when no network is active; the button's listener is empty, so the
        // dialog just closes and the form stays usable, and the same check runs again on register.
        if (!checkMyConnection()) {

            AlertDialog alertDialog = new AlertDialog.Builder(register.this).create();

            alertDialog.setTitle("Internet Not working ");

            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
            alertDialog.show();

        }

        divs= findViewById(R.id.section);

        add = findViewById(R.id.add);

        registerButton=findViewById(R.id.register);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);



        // Read before the user can type, so this value is replaced in the entry listener and again
        // on register before any write uses it.
        id = sid.getText().toString().trim();
        database = FirebaseDatabase.getInstance();

        // Firebase handles are obtained once here and reused by every upload and database write.
        mStorageRef = FirebaseStorage.getInstance().getReference("uploads");

        // The add button only starts the picker; the chosen image is kept and shown by
        // onActivityResult.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFileChooser();
            }
        });


        list = new ArrayList();

        list.add("Male");
        list.add("Female");

        list2 = new ArrayList();


        list2.add("Select Department");
        list2.add("Accounting");
        list2.add("Management");
        list2.add("Computer Sciences");


        list3 = new ArrayList();

        list3.add("Select Entry");
        list3.add("2009");
        list3.add("2010");
        list3.add("2011");
        list3.add("2012");

        list4 = new ArrayList();

        list4.add("Division");
        list4.add("Regular");
        list4.add("Extension");


        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);

        //set the view for the Drop down list
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);

        //set the ArrayAdapter to the spinner
        ssix.setAdapter(adapter);

        // Because list has no prompt entry, every reported selection, including the first
        // automatic one, stores a real value in six.
        ssix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                six = parentView.getItemAtPosition(position).toString();




            }


            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        final ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list2);

        //set the view for the Drop down list
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_checked);

        //set the ArrayAdapter to the spinner
        sdep.setAdapter(adapter2);




        // Position 0 is "Select Department" and hides the button; any other choice shows it and
        // rebuilds the entry list. For example, picking "Accounting" at position 1 sets dep to
        // "Accounting" and gives the entry spinner its prompt plus four years.
        sdep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {



            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                dep = parentView.getItemAtPosition(position).toString();

                if (position==0){

                  registerButton.setVisibility(View.GONE);

                }else {

                    registerButton.setVisibility(View.VISIBLE);

                    // The entry spinner receives its adapter only here, so no entry can be chosen
                    // until a real department has been picked.
                    final ArrayAdapter adapter = new ArrayAdapter(register.this, android.R.layout.simple_spinner_item, list3);

                    //set the view for the Drop down list
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
                    sentry.setAdapter(adapter);
                }

            }



            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });




        // Past the prompt, this copies the typed ID into the user-name field, so the user name
        // defaults to the ID, and fills the division spinner.
        sentry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long rowId) {
                entry = parentView.getItemAtPosition(position).toString();

                if (position==0){

                    registerButton.setVisibility(View.GONE);

                }else {

                    // The name is captured here, but the click handler reads it again, so later
                    // edits still count.
                    name = sname.getText().toString();
                    id = sid.getText().toString().trim();
                    user.setText(id);

                    registerButton.setVisibility(View.VISIBLE);

                    final ArrayAdapter adapter = new ArrayAdapter(register.this, android.R.layout.simple_spinner_item, list4);

                    //set the view for the Drop down list
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
                    divs.setAdapter(adapter);
                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // The division choice only stores div and toggles the button; no further list depends on
        // it.
        divs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {



            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                div = parentView.getItemAtPosition(position).toString();

                if (position==0){

                    registerButton.setVisibility(View.GONE);

                }else {

                    registerButton.setVisibility(View.VISIBLE);

                }


            }


            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

            // The register click re-reads every text field so that edits made after the spinner
            // choices are included.
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkMyConnection()) {



                        name = sname.getText().toString();
                        id = sid.getText().toString();
                        contact = scontact.getText().toString();
                        sec= sic.getText().toString();
                        pass = password.getText().toString();
                        usr= user.getText().toString();


                        // Requires every text field and the department and entry choices to be
                        // non-empty. On failure it marks all five text fields with the same error,
                        // whichever one is blank.
                        if (name.isEmpty() || id.isEmpty() || contact.isEmpty() || dep.isEmpty()
                                || entry.isEmpty() || sec.isEmpty() || usr.isEmpty() || pass.isEmpty()) {

                            sname.setError("One filed Is  Blank");
                            sid.setError("One filed Is  Blank");
                            sic.setError("One filed Is  Blank");
                            scontact.setError("One filed Is  Blank");
                            password.setError("One filed Is  Blank");


                            Snackbar.make(findViewById(android.R.id.content), "Compile the Form.",
                                    Snackbar.LENGTH_LONG).show();


                        }else if (id.matches(".*[.#$\\[\\]/].*")) {
                            // The ID becomes a Realtime Database key and a Storage file name, and
                            // database keys may not contain . # $ [ ] or /, so an ID such as
                            // "12.5" matches here and nothing is written.
                            sid.setError("An ID can't hold . # $ [ ] or /");
                        }else {

                            upload2();

                            // uploadFile performs all the writes and, once they are issued, starts
                            // time() to finish the flow.
                            uploadFile();


                        }
                    } else {

                        // When registering offline, this dialog's button closes the whole activity
                        // and discards the form.
                        AlertDialog alertDialog = new AlertDialog.Builder(register.this).create();

                        alertDialog.setTitle("Internet Not working ");

                        alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        finish();

                                    }
                                });
                        alertDialog.show();

                    }
                }

            });
    }
    public void upload2(){


    }
    /**
     * Waits one second with 50 ms ticks that do nothing, then finishes the flow in onFinish. The
     * setValue calls before it are not awaited, so this delay is the only gap between issuing the
     * writes and leaving the screen.
     */
    public void time(){

        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish()
            {

                    Snackbar.make(findViewById(android.R.id.content), "Register SussesFull",
                            Snackbar.LENGTH_LONG).show();
                    // Each key is committed synchronously in its own edit, so all five values are
                    // on disk before the student screen starts.
                    sharedPreferences.edit().putString("type", "Student").commit();
                    sharedPreferences.edit().putString("dep", dep).commit();
                    sharedPreferences.edit().putString("entry", entry).commit();
                    sharedPreferences.edit().putString("Name", name).commit();
                    sharedPreferences.edit().putString("ID", id).commit();
                    progressDialog.cancel();
                    // finishAffinity closes this activity and those below it in the task, so
                    // pressing back from the student screen does not return to registration.
                    finishAffinity();
                    Intent intent = new Intent(register.this, student.class);
                    startActivity(intent);


            }
        }.start();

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

        // Only a successful result for this request that carries a URI is kept; a cancelled pick
        // leaves any earlier mImageUri and its preview in place.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK &&
                data != null && data.getData() != null) {

            mImageUri = data.getData();

            imageView.setImageURI(mImageUri);

        }
    }

    private void uploadFile() {
        if (mImageUri != null) {


            // The file is named by the student ID, so the Storage object and the database node
            // share the same key.
            StorageReference fileReference = mStorageRef.child(id);



            // A non-cancelable dialog blocks input while the upload is in flight; the success and
            // failure listeners both cancel it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Registering ");
            progressDialog.setMessage(" Please wait!");
            progressDialog.setCancelable(false);
            progressDialog.show();
            mUploadTask =fileReference.putFile(mImageUri)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                            // reset the progress after half a second
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    progressDialog.setProgress(0);
                                }
                            }, 500);



                            progressDialog.cancel();

                            // The URL is requested only when the snapshot has metadata with a
                            // reference. Otherwise nothing is written, time() never runs and the
                            // screen stays open with its dialog cancelled.
                            if (taskSnapshot.getMetadata() != null) {

                                if (taskSnapshot.getMetadata().getReference() != null) {

                                    // getDownloadUrl is a second asynchronous step, and the
                                    // database writes wait for it so that Profile holds a URL that
                                    // can be loaded later.
                                    Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();
                                    result.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {

                                            String imageURL = uri.toString();



                                                // Each field is written by a separate setValue on
                                                // the same student node, so the record is not
                                                // written in one atomic update, and none of the
                                                // results are checked before time() starts.
                                                datas = database.getReference("Department/");

                                                datas.child(dep).child(entry).child("Student").child(id).child("Profile").setValue(imageURL);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Name").setValue(name);
                                                datas.child(dep).child(entry).child("Student").child(id).child("ID").setValue(id);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Six").setValue(six);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Contact").setValue(contact);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Department").setValue(dep);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Entry").setValue(entry);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Division").setValue(div);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Section").setValue(sec);
                                                datas.child(dep).child(entry).child("Student").child(id).child("User Name").setValue(usr);
                                                datas.child(dep).child(entry).child("Student").child(id).child("Password").setValue(pass);

                                                time();




                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Toast.makeText(register.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                        }

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            // An upload failure closes the dialog and reports the error, leaving
                            // the form filled in so the user can press register again.
                            progressDialog.cancel();
                            Toast.makeText(register.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {


                        @Override
                        public void onProgress(UploadTask.TaskSnapshot snapshot) {


                        }
                    });



        }else {




            // The no-image branch shows its own dialog, because time() cancels progressDialog at
            // the end of either path.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Registering ");
            progressDialog.setMessage(" With Out Image Please wait!");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Connectivity is checked again here, but only to show a warning; the writes below are
            // issued whether or not a network is active.
            if (checkMyConnection()) {

            }else {
                AlertDialog alertDialog = new AlertDialog.Builder(register.this).create();

                alertDialog.setTitle("Internet Not working ");

                alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {


                            }
                        });
                alertDialog.show();

            }
            Snackbar.make(findViewById(android.R.id.content), "Image Is Not Adding ",
                    Snackbar.LENGTH_LONG).show();


            // The first dialog is replaced by a second one titled "Registration", and this second
            // dialog is the one time() cancels.
            progressDialog.cancel();
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Registration ");
            progressDialog.setMessage("with Out Image Please wait!");
            progressDialog.setCancelable(false);
            progressDialog.show();

            datas = database.getReference("Department/");


                // Profile gets a fixed placeholder picture address instead of an upload, while the
                // other ten fields match the upload path one for one.
                datas.child(dep).child(entry).child("Student").child(id).child("Profile").setValue("https://picsum.photos/200/300.jpg");
                datas.child(dep).child(entry).child("Student").child(id).child("Name").setValue(name);
                datas.child(dep).child(entry).child("Student").child(id).child("ID").setValue(id);
                datas.child(dep).child(entry).child("Student").child(id).child("Six").setValue(six);
                datas.child(dep).child(entry).child("Student").child(id).child("Contact").setValue(contact);
                datas.child(dep).child(entry).child("Student").child(id).child("Department").setValue(dep);
                datas.child(dep).child(entry).child("Student").child(id).child("Entry").setValue(entry);
                datas.child(dep).child(entry).child("Student").child(id).child("Division").setValue(div);
                datas.child(dep).child(entry).child("Student").child(id).child("Section").setValue(sec);
                datas.child(dep).child(entry).child("Student").child(id).child("User Name").setValue(usr);
                datas.child(dep).child(entry).child("Student").child(id).child("Password").setValue(pass);

            time();



        }
    }
    /**
     * Returns true when an active network exists and is connected or still connecting, so a
     * network that is only connecting already counts as online. The manager and info are kept in
     * fields and refreshed on every call.
     */
    private boolean checkMyConnection() {

        myConnectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();

        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }

}
