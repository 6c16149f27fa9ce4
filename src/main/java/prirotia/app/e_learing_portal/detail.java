/*
 * An Android screen that shows either one student's profile or a single received message, picked
 * by the "ms" intent extra. In profile mode it loads the photo with Picasso and lists course
 * results from a live listener on the student's Course node. `msan` also keeps a live listener on
 * the Student node to show the student's login name, password and division. The delete button
 * removes the student after confirmation. The message button counts existing messages, then opens
 * a dialog whose send button writes a new numbered message through `upload2`. The shared reference
 * `data` is reassigned by each of these steps, so `upload2` writes wherever the message button
 * last pointed it.
 */
package prirotia.app.e_learing_portal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class detail extends AppCompatActivity {
    TextView text, text2, text3, textView, textView2, textView3,v1,v2,text4;
    ImageView imageView;
    ListView listView;
    FirebaseDatabase database;
    TextView delete, msgs;
    /**
     * `types` is the signed-in user's type from default shared preferences; it becomes the "From"
     * value of sent messages and is null if never stored.
     */
    String title, msg, date, types, formattedDate, from, id;

    //LinearLayout
    LinearLayout linearLayout, linearLayout2;
    String name, dep, url, six, contact, value, type, entry, ms, section, value2, value3;
    String card;
    SharedPreferences sharedPreferences;
    /**
     * Reassigned by onCreate (Course path), `msan` (Student path), the delete button (Student
     * path) and the message button (that student's Massage path). `upload2` relies on the message
     * button having set it just before the dialog opened.
     */
    DatabaseReference data;
    ValueEventListener listener, listener2;

    //dialog
    Dialog dialog;
    View dialogView;
    CountDownTimer CDT;
    ProgressDialog progressDialog;
    /**
     * Key for the next message: the number of message children read when the message button was
     * pressed.
     */
    int size;
    ArrayList list;
    ArrayList siz;
    ArrayAdapter adapter;
    ProgressBar progressBar;
    Toolbar toolbar;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        textView = findViewById(R.id.text);
        textView2 = findViewById(R.id.text2);
        textView3 = findViewById(R.id.text3);
        imageView = findViewById(R.id.image);
        delete = findViewById(R.id.delete);
        msgs = findViewById(R.id.msg);
        text = findViewById(R.id.text1);
        text2 = findViewById(R.id.tex2);
        text3 = findViewById(R.id.tex3);
        text4 = findViewById(R.id.text4);
        v1 = findViewById(R.id.value);
        v2 = findViewById(R.id.value2);
        toolbar=findViewById(R.id.toolbar);
        imageView = findViewById(R.id.image);
        database = FirebaseDatabase.getInstance();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        linearLayout = findViewById(R.id.ms);
        linearLayout2 = findViewById(R.id.ms2);
        title = getIntent().getStringExtra("Title");
        msg = getIntent().getStringExtra("Massage");
        date = getIntent().getStringExtra("Date");
        type = getIntent().getStringExtra("type");
        from = getIntent().getStringExtra("From");
        ms = getIntent().getStringExtra("ms");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        types = sharedPreferences.getString("type", null);
        Date c = Calendar.getInstance().getTime();
        // The pattern gives day, abbreviated month and four-digit year joined by hyphens, using
        // the device's default locale. This string is stored as the message date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c);
        if (!checkMyConnection()){
            AlertDialog alertDialog = new AlertDialog.Builder(detail.this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
    }
        siz = new ArrayList();
        // "de" is profile mode with delete and message actions; any other value shows a received
        // message built from the Title, Massage, Date and From extras.
        if ("de".equals(ms)) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            msgs.setVisibility(View.VISIBLE);
        } else {
            linearLayout2.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            // For type "ms" the title extra holds the sender's name, so it gets that label and the
            // "Send From" line is hidden.
            if ("ms".equals(type)) {
                text.setText("Sender Name " + "\n" + title);
                text4.setVisibility(View.GONE);

            } else {
                text.setText("Title :- " + title);
            }

            text2.setText("Message " + "\n" + msg);
            text3.setText("Date " + date);
            text4.setText("Send From:- " + from);
        }



        listView = findViewById(R.id.list);
        progressBar = findViewById(R.id.progress_circle);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        dep = getIntent().getStringExtra("dep");
        url = getIntent().getStringExtra("url");
        six = getIntent().getStringExtra("Six");
        contact = getIntent().getStringExtra("Contact");
        entry = getIntent().getStringExtra("Entry");
        section = getIntent().getStringExtra("Section");
        textView.setText("Name " + name + "\n" + " ID " + id);
        textView3.setText("Gender:- " + six + "\n" + "Contact:- " + contact);
        // `value3` is still null here; the `msan` listener rewrites this text with the stored
        // Division once its snapshot arrives.
        textView2.setText("Department:- " + dep + "\n" + "Entry:- " + entry + "\n" + "Section:- " + section + "\n" + "Division:- " + value3);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = database.getReference("Department/" + dep + "/" + entry + "/" + "Student");
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(detail.this)
                        .setTitle("Are You Want Delete This Student ");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        data.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The removal and toast sit inside the loop, so they repeat once
                                // per student under this entry. An empty Student node removes
                                // nothing and shows no toast.
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    data.child(id).removeValue();
                                    Toast.makeText(detail.this, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false).create().show();
            }
        });
        msgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = database.getReference("Department/" + dep + "/" + entry + "/" + "Student" + "/" + id + "/" + "Massage");
                data.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The message count comes in asynchronously while the dialog is already
                        // open; `upload2` uses whatever `size` holds when send is pressed.
                        // Example: keys "0", "1" and "2" give size 3, so the new message goes
                        // under "3". An empty node leaves `size` at its previous value.
                        siz.clear();
                        //to make unlike if the value repeated

                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            String lod = ds.getKey();
                            siz.add(lod);
                            size = siz.size();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
                showDiag2();
            }
        });
        list = new ArrayList();
        data = database.getReference("Department/" + dep + "/" + entry + "/" + "Student" + "/" + id + "/" + "Course");
        listener = data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String lod = ds.getKey();
                    // Each row reads its Result through the parent snapshot using the child's key.
                    // A course without a Result shows the text "null".
                    card = dataSnapshot.child(lod).child("Result").getValue(String.class);
                    list.add(lod + "\n" + "Result is --> " + card);
                    // The adapter is rebuilt for every child but attached only after the loop.
                    // With no courses it is never built, so the list keeps its previous adapter or
                    // none.
                    adapter = new ArrayAdapter(detail.this, R.layout.row5, R.id.textView, list);
                }
                listView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });


        // The progress circle is hidden whether the image loads or fails; on failure the launcher
        // background drawable is shown instead.
        Picasso.with(this).load(url).fit().error(R.drawable.ic_launcher_background).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
        msan();
    }

    /**
     * Keeps the Student node under observation until onDestroy. Each change refreshes the
     * credential labels and the department text, now including Division.
     */
    public void msan() {
        data = database.getReference("Department/" + dep + "/" + entry + "/" + "Student");
        listener2 = data.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ds.getKey();
                    // Every lookup goes through the parent snapshot by `id`, so each pass of the
                    // loop repeats the same updates. With no students the labels are never set.
                    value = dataSnapshot.child(id).child("User Name").getValue(String.class);
                    value2 = dataSnapshot.child(id).child("Password").getValue(String.class);
                    value3 = dataSnapshot.child(id).child("Division").getValue(String.class);
                    v1.setText("User Name:- " + value);
                    v2.setText("User Password:- " + value2);
                    textView2.setText("Department:- " + dep + "\n" + "Entry:- " + entry + "\n" + "Section:- " + section + "\n" + "Division:- " + value3);

                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * The dialog can't be cancelled by touching outside, and the back key is swallowed below. It
     * closes only from the close image or after a send.
     */
    public void showDiag2() {
        dialogView = View.inflate(this, R.layout.massage, null);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        final EditText massage = dialog.findViewById(R.id.msg);
        final EditText tit = dialog.findViewById(R.id.tit);
        CardView send = dialog.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMyConnection()) {
                    msg = massage.getText().toString();
                    title = tit.getText().toString();
                    // Both title and message are required; if either is empty, both fields are
                    // marked.
                    if (msg.isEmpty() || title.isEmpty()) {
                        massage.setError(" fill the black");
                        tit.setError(" fill the black");
                    } else {
                        upload2();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(detail.this).create();
                    alertDialog.setTitle("Internet Not working ");
                    alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Here the "Try Again" button closes the whole screen, not just the
                            // dialog.
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        ImageView ima = dialog.findViewById(R.id.closeDialogImg);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it neither closes the dialog nor
                // reaches the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // A transparent window background leaves only the inflated layout visible as the dialog's
        // surface.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Writes the four message fields under data/<size> without waiting for them to finish; `time`
     * closes both dialogs after one second whatever the outcome.
     */
    public void upload2() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Send For " + name + " Massage");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        data.child("" + size).child("Title").setValue(title);
        data.child("" + size).child("Massage").setValue(msg);
        data.child("" + size).child("From").setValue(types);
        data.child("" + size).child("Date").setValue(formattedDate);
        time();
    }

    /**
     * Waits one second, then closes the message dialog and the progress dialog. The ticks do
     * nothing.
     */
    public void time() {
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                progressDialog.cancel();
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are matched by location, so fresh references built from the same path strings
        // detach the Course and Student listeners added in onCreate and `msan`.
        database.getReference("Department/" + dep + "/" + entry + "/" + "Student" + "/" + id + "/" + "Course").removeEventListener(listener);
        database.getReference("Department/" + dep + "/" + entry + "/" + "Student").removeEventListener(listener2);
    }
    private boolean checkMyConnection() {
        myConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();
        // Offline when there is no active network; otherwise reports whether it is connected or
        // still connecting.
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }

}
