/*
 * Lets a staff user write a titled message and store it in the Firebase Realtime Database, either
 * for the whole college or for one department and entry year. Each pick in the two spinners runs
 * count, which re-aims datas at the target node and listens for its child count. upload then
 * writes the message's four fields under a key equal to that count. A fixed one-second timer
 * closes the progress dialog and clears the form after the writes are issued. Network state is
 * checked when the screen opens and again before each send.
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
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Sends a message to the whole college ("Massage") or to one department and entry year
 * ("Department/dep/entry/Massage"), under the next numeric key.
 */
public class Send extends AppCompatActivity {
    Toolbar toolbar;
    Spinner dep, entry;
    EditText tit, massage;
    Button send;
    ArrayList list, list2;
    /**
     * data and data2 hold the current department and year picks, title and msg are read on each
     * send, and from is the sender label passed in by the caller.
     */
    String data, data2, title, msg, from, formattedDate;
    FirebaseDatabase database;
    DatabaseReference datas;
    /**
     * Child count last reported for the current datas node, used as the key of the next message.
     */
    int size;
    ProgressDialog progressDialog;
    CountDownTimer CDT;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send);
        database = FirebaseDatabase.getInstance();
        // The caller's "msg" extra is stored as each message's From field.
        from = getIntent().getStringExtra("msg");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Send Message");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dep = findViewById(R.id.dep);
        entry = findViewById(R.id.entry);
        tit = findViewById(R.id.tit);
        massage = findViewById(R.id.msg);
        send = findViewById(R.id.send);
        // The date is formatted only once, when the screen opens, as day, short month name and
        // four-digit year. Every message sent from this screen instance carries that date.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c);

        // This first warning only informs: its button just closes the dialog. The warning on a
        // failed send instead closes the screen.
        if (!checkMyConnection()) {
            AlertDialog alertDialog = new AlertDialog.Builder(Send.this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        // Position 0 is the college-wide target, and count relies on the exact text "All College"
        // to pick the root Massage node.
        list = new ArrayList();
        list.add("All College");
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

        dep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                data = parent.getItemAtPosition(position).toString();
                // The entry year matters only for departments, so its spinner is hidden while
                // position 0 is chosen.
                entry.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                count();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        entry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                data2 = parent.getItemAtPosition(position).toString();
                count();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMyConnection()) {
                    title = tit.getText().toString();
                    msg = massage.getText().toString();
                    // If either field is empty, both fields get the error mark and nothing is
                    // sent.
                    if (title.isEmpty() || msg.isEmpty()) {
                        tit.setError(" fill the black");
                        massage.setError(" fill the black");
                    } else {
                        upload();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(Send.this).create();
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
     * Points datas at the chosen target and keeps size at its number of messages.
     */
    public void count() {
        // Example: Accounting with year 2010 gives the path Department/Accounting/2010/Massage.
        if ("All College".equals(data)) {
            datas = database.getReference("Massage");
        } else {
            datas = database.getReference("Department/" + data + "/" + data2 + "/Massage");
        }
        // The listener keeps its own reference so it can tell whether it still belongs to the
        // current target.
        final DatabaseReference target = datas;
        target.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Listeners from earlier picks stay attached and keep firing. Only the one whose
                // node is still datas may update size, so an older target's count cannot overwrite
                // the current one.
                if (target == datas) {
                    // With keys 0, 1 and 2 present the count is 3, which is the next free key as
                    // long as keys run from 0 without gaps.
                    size = (int) snapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void upload() {
        // The user cannot dismiss the dialog; time's onFinish closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Sending Message");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // All four fields go under the same key, e.g. "3", forming one message node. The writes
        // are issued without waiting for their results.
        datas.child("" + size).child("Title").setValue(title);
        datas.child("" + size).child("Massage").setValue(msg);
        datas.child("" + size).child("Date").setValue(formattedDate);
        datas.child("" + size).child("From").setValue(from);
        time();
    }

    public void time() {
        // A one-second countdown whose 50 ms ticks do nothing. Only onFinish acts: it confirms the
        // send and empties both text fields.
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Snackbar.make(findViewById(android.R.id.content), "Message Sent", Snackbar.LENGTH_LONG).show();
                tit.setText("");
                massage.setText("");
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
