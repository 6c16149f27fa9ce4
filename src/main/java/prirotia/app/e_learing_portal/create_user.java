/*
 * An Android screen where an admin adds a new Admin or Teacher account to the Firebase Realtime
 * Database. While the screen is open, a listener on the "User" node tracks the next free numeric
 * user key in `size`. The user-type spinner decides which inputs appear, and for teachers the
 * department spinner also controls whether the create button shows. On create, the input is
 * checked, then `upload` writes the account under User/<size>. For non-Admin types it also writes
 * a teacher record under Department/<department>/Teacher, and `time` reports success one second
 * after the tracked writes finish.
 */
package prirotia.app.e_learing_portal;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class create_user extends AppCompatActivity {
    Spinner type,dep;
    String data;
    String data2;
    LinearLayout all;
    String value;
    Button create;
    EditText name;
    EditText contact,user,pass;
    /**
     * `list` holds the user-type choices and `list2` the department choices; index 0 of each is a
     * prompt or "All", and both spinner listeners treat position 0 as "nothing chosen yet".
     */
    ArrayList list,list2;
    String name1,contact1,pass1,user1;
    CountDownTimer CDT;
    ProgressDialog progressDialog;
    FirebaseDatabase database;
    DatabaseReference datas,datas2;
    /**
     * Next key to use under "User": one more than the highest numeric key seen so far. It stays 0
     * until the first snapshot arrives.
     */
    int size;
    Toolbar toolbar;
    ArrayList siz;
    ValueEventListener listener;

    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_user);
        database = FirebaseDatabase.getInstance();
        type = findViewById(R.id.type);
        dep=findViewById(R.id.dep);
        create = findViewById(R.id.create);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Create User Account ");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        all = findViewById(R.id.all);
        value=getIntent().getStringExtra("ms");
        // With the "rep" extra the whole form starts hidden and the department list opens with
        // "All" instead of a prompt. The type listener below only reveals the form for type
        // position 1 in this mode.
        if ("rep".equals(value)){
            all.setVisibility(View.GONE);
            list2=new ArrayList();
            list2.add("All");
        }else{
            list2=new ArrayList();
            list2.add("Select Department");

        }
        list2.add("Accounting");
        list2.add("Management");
        list2.add("Computer Sciences");
        list = new ArrayList();
        list.add("Select User type");
        list.add("Admin");
        list.add("Teacher");

        name = findViewById(R.id.name);
        contact = findViewById(R.id.contact);
        user = findViewById(R.id.user);
        pass = findViewById(R.id.pass);
        // The opening check only warns: the dialog's button does nothing, so the screen stays
        // open. Compare the create button, whose dialog closes the activity.
        if (!checkMyConnection()) {
            AlertDialog alertDialog = new AlertDialog.Builder(create_user.this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        type.setAdapter(adapter);
        siz = new ArrayList();
        datas = database.getReference("User");
        datas2=database.getReference("Department");
        // Stays attached until onDestroy, so every change under "User" rebuilds `siz` and can
        // raise `size`. Example: keys "0", "1" and "4" give size = max(0+1, 1+1, 4+1) = 5. Because
        // Math.max keeps the earlier value, `size` never drops within one visit. Each key must
        // parse as an int, or parseInt throws.
        listener = datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                siz.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String lod = ds.getKey();
                    siz.add(lod);
                    size = Math.max(size, Integer.parseInt(lod) + 1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMyConnection()) {
                    name1 = name.getText().toString();
                    contact1 = contact.getText().toString();
                    user1 = user.getText().toString();
                    pass1 = pass.getText().toString();
                    // Contact is optional. If any of name, user or password is empty, all three
                    // fields get the error mark, not just the empty one.
                    if (name1.isEmpty()||user1.isEmpty()||pass1.isEmpty()){
                        name.setError(" fill the black");
                        user.setError(" fill the black");
                        pass.setError(" fill the black");

                    }else{
                        upload();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(create_user.this).create();
                    alertDialog.setTitle("Internet Not working ");
                    alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the warning shown on open, this dialog's button closes the
                            // screen.
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                data = parent.getItemAtPosition(position).toString();
                // Position 0 hides the form. Position 1 (Admin) needs no department or contact, so
                // the credential fields and button appear at once. Any other type gets the
                // department adapter, which starts at index 0; the department listener then keeps
                // create, user and pass hidden until a real department is picked.
                if (position == 0) {
                    all.setVisibility(View.GONE);
                }else if (position==1){
                    all.setVisibility(View.VISIBLE);
                    dep.setVisibility(View.GONE);
                    contact.setVisibility(View.GONE);
                    create.setText("Create "+data+" Account");
                    create.setVisibility(View.VISIBLE);
                    user.setVisibility(View.VISIBLE);
                    pass.setVisibility(View.VISIBLE);

                } else {

                    ArrayAdapter adapter = new ArrayAdapter(create_user.this, android.R.layout.simple_spinner_item, list2);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
                    dep.setAdapter(adapter);
                    if (!"rep".equals(value)) {
                        create.setText("Create " + data + " Account");
                        all.setVisibility(View.VISIBLE);
                        name.setVisibility(View.VISIBLE);
                        contact.setVisibility(View.VISIBLE);
                        dep.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // `data2` becomes a child key under "Department" in `upload`, so the chosen label
                // is used as the database path segment.
                data2 = adapterView.getItemAtPosition(i).toString();
                if (i == 0) {
                    create.setVisibility(View.GONE);
                    user.setVisibility(View.GONE);
                    pass.setVisibility(View.GONE);
                } else{
                    create.setVisibility(View.VISIBLE);
                    user.setVisibility(View.VISIBLE);
                    pass.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows a progress dialog that can't be dismissed, then writes the account fields one by one.
     * Only the task kept in `last` is observed, and the progress dialog closes only through its
     * success or failure handler.
     */
    private void upload() {
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Creating User");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // new users are keyed by the number after the highest user key
        Task<Void> last;
        // Both branches write the same four fields under User/<size>; the other branch also
        // creates the department's teacher entry.
        if ("Admin".equals(data)){
            datas.child("" + size).child("user name").setValue(user1);
            datas.child(""+size).child("password").setValue(pass1);
            datas.child(""+size).child("Name").setValue(name1);
            last = datas.child(""+size).child("type").setValue(data);
        }else{
            datas.child("" + size).child("user name").setValue(user1);
            datas.child(""+size).child("password").setValue(pass1);
            datas.child(""+size).child("Name").setValue(name1);
            last = datas.child(""+size).child("type").setValue(data);

            // Firebase keys may not contain . # $ [ ] or /, so each one is replaced with an
            // underscore. For example "J. Doe" becomes "J_ Doe". The unchanged name is still
            // stored as the "Name" value.
            String key = name1.replaceAll("[.#$\\[\\]/]", "_");
            datas2.child(data2).child("Teacher").child(key).child("Name").setValue(name1);
            // whenAll succeeds only when both the type write and the contact write succeed, and
            // fails if either fails.
            last = Tasks.whenAll(last, datas2.child(data2).child("Teacher").child(key).child("Contact").setValue(contact1));
        }
        last.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                time();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure no timer runs; the dialog closes right away and the database error
                // text is shown.
                progressDialog.cancel();
                Toast.makeText(create_user.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Waits one second before confirming success, then shows a snackbar naming the selected type
     * and closes the progress dialog. The 50 ms ticks do nothing.
     */
    public void time() {
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), data+" SussesFully Create", Snackbar.LENGTH_LONG);
                snackbar.show();
                progressDialog.cancel();
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the "User" listener so snapshots stop updating `siz` and `size` after the
        // screen is gone.
        datas.removeEventListener(listener);
    }

    private boolean checkMyConnection() {
        myConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }
}
