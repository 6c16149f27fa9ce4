/*
 * Shows a student's home screen and checks that the name stored in preferences still matches the
 * student's record in Firebase Realtime Database. Once it matches, three listeners keep the
 * college, department and personal message counts live. A card is highlighted and a notification
 * sound plays when its count differs from the count last saved as seen. Tapping a card reads that
 * list, saves its count as seen, and opens a dialog that lists the entries newest first; tapping
 * an entry opens its detail screen. A grid of four tiles opens documents, assignment submission, a
 * feedback form and the profile. The shared field datas carries the target node from each click
 * handler into upload and upload2, so it must be set just before they run.
 */
package prirotia.app.e_learing_portal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import prirotia.app.e_learing_portal.adper.MSAdapter;
import prirotia.app.e_learing_portal.adper.MSAdapter3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class student extends AppCompatActivity {
    CardView logout;
    /**
     * dep, entry, name and id are read from default preferences in onCreate, and they build every
     * database path used below.
     */
    String dep, entry,name,id;
    /**
     * recy and recy2 are parallel lists for the tile grid: index i pairs a label with a drawable,
     * and the tap handler maps the same index to a screen.
     */
    ArrayList recy;
    ArrayList recy2;
    FirebaseDatabase database;
    DatabaseReference datas;
    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView1;
    /**
     * size is written by every message listener and read by upload to reverse indexes. size2
     * counts Feedback keys and is the next key upload2 writes. num, num2 and num3 hold the live
     * college, department and personal counts.
     */
    int size,size2,num,num2,num3;
    /**
     * values1 is overwritten by every message listener. The casts below rely on the database
     * returning a node keyed 0, 1, 2 and so on as a List.
     */
    ArrayList<String> values1=null;
    Toolbar toolbar;
    CountDownTimer CDT;
    /**
     * items to items4 hold title, message, date and sender for the open list dialog at matching
     * indexes, so they are always cleared and filled together.
     */
    ArrayList size3,items,items2,items3,items4;
    Dialog dialog;
    View dialogView;
    String value,ms,card,card2,card3,card4;
    /**
     * pos, ii and ans are scratch values of the index reversal in upload.
     */
    int pos,ii,ans;
    CardView getmsg,permsg,depmsg;
    ProgressBar progressBar;
    TextView textView,t1,t2,t3;
    String msg,title,formattedDate;
    ProgressDialog progressDialog;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;
    /**
     * no, no2 and no3 are the counts saved as seen under asize, gsize and psize. They are loaded
     * only here in onCreate.
     */
    int no,no2,no3;
    /**
     * counted lets check start the three counter listeners only on its first successful match,
     * although its own listener fires on every change.
     */
    boolean counted;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        logout=findViewById(R.id.logout);
        dep = sharedPreferences.getString("dep",null);
        entry = sharedPreferences.getString("entry",null);
        name = sharedPreferences.getString("Name",null);
        id = sharedPreferences.getString("ID",null);
        toolbar = findViewById(R.id.toolbar);
        database = FirebaseDatabase.getInstance();
        recyclerView1 = findViewById(R.id.list);
        getmsg=findViewById(R.id.getmsg);
        permsg=findViewById(R.id.permsg);
        depmsg=findViewById(R.id.depmsg);
        textView=findViewById(R.id.mm);
        t1=findViewById(R.id.t1);
        t2=findViewById(R.id.t2);
        t3=findViewById(R.id.t3);
        // Only an alert is shown; the rest of onCreate still runs and the Firebase listeners
        // attach whether or not a network is present.
        if(!checkMyConnection()){
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            alertDialog.show();
        }
        // Missing keys give 0, so on a first run any non-empty list counts as changed and
        // highlights its card.
        no=sharedPreferences.getInt("asize",0);
        no2=sharedPreferences.getInt("gsize",0);
        no3=sharedPreferences.getInt("psize",0);



        recy=new ArrayList();
        recy.add("Learning Document");
        recy.add("Submit Assignment");
        recy.add("Send FeedBack");
        recy.add("Profile");
        // check leaves datas pointing at the Student node until a card or tile handler reassigns
        // it.
        check();
        recy2=new ArrayList();
        values1=new ArrayList<>();

        recy2.add(R.drawable.d1);
        recy2.add(R.drawable.s2);
        recy2.add(R.drawable.f1);
        recy2.add(R.drawable.p1);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder builder =
                        new android.app.AlertDialog.Builder(student.this)
                                .setTitle("Do You Want To Logout");
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Nulls the five stored login values; the seen counts under asize, gsize
                        // and psize are left as they are.
                        sharedPreferences.edit().putString("type",null).commit();
                        sharedPreferences.edit().putString("dep",null).commit();
                        sharedPreferences.edit().putString("entry",null).commit();
                        sharedPreferences.edit().putString("Name",null).commit();
                        sharedPreferences.edit().putString("ID",null).commit();
                        // finishAffinity closes this activity and those below it in the task
                        // before MainActivity is started, so back from MainActivity does not
                        // return here.
                        finishAffinity();
                        finish();
                        Intent intent =new Intent(student.this,MainActivity.class);
                        startActivity(intent);

                    }
                });
                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setCancelable(false);
                android.app.AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        recyclerView1.setHasFixedSize(true);
        // Two columns, so the four tiles form a two-by-two grid in the order of recy.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this,2);
        recyclerView1.setLayoutManager(gridLayoutManager2);

        MSAdapter adapter2 = new MSAdapter(recy,recy2);
        recyclerView1.setAdapter(adapter2);

        recyclerView1.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Because onSingleTapUp returns true, onTouchEvent reports true only for the up event
            // of a tap, so drags and flings over the grid never open a screen.
            GestureDetector gestureDetector = new GestureDetector(student.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // The method always returns false, leaving every event to the RecyclerView, so the
                // grid still scrolls while the detector watches for taps.
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // Positions follow recy: 0 opens documents, 1 the assignment upload, 2 the
                    // feedback form, and any other value the profile.
                    if (position == 0) {
                        Intent intent = new Intent(student.this, document.class);
                        startActivity(intent);
                    } else if(position == 1){

                        Intent intent = new Intent(student.this, addDoc.class);
                        intent.putExtra("ms","Ass");
                        startActivity(intent);
                    }
                    else if(position == 2){
                        // size3 is created later in onCreate, which finishes before any tap can
                        // reach this listener. Clearing it on each change keeps size2 at the number
                        // of Feedback keys rather than adding to an earlier count.
                        datas = database.getReference("Feedback");
                        // The listener stays attached, so after upload2 writes key n the count
                        // rises to n plus one and the next send uses a fresh key. For example,
                        // keys 0 to 4 give size2 = 5.
                        datas.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                size3.clear();
                                for (DataSnapshot itm: snapshot.getChildren()){
                                    String key = itm.getKey();
                                    size3.add(key);
                                    size2 = size3.size();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        // The form opens at once; size2 is filled when the first callback arrives,
                        // and datas still points at Feedback for upload2.
                        showDiag2();
                    } else {
                        Intent intent = new Intent(student.this, profile.class);
                        startActivity(intent);

                    }


                }
                return false;
            }



            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        Date c = Calendar.getInstance().getTime();

        // The pattern gives day, short month name and four-digit year joined by dashes. The date
        // is computed once in onCreate and reused for every feedback sent from this screen.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c);
        size3 = new ArrayList();

        permsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each card handler sets datas and ms before showDiag, because showDiag titles the
                // dialog with ms and upload attaches to datas.
                datas = database.getReference("Department/"+dep+"/"+entry+"/Student/"+id+"/Massage");
                ms="Personal Massage";
                // The one-shot read sets size to this list's length, which upload needs to reverse
                // indexes, and saves the live personal count num3 as seen.
                datas.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        values1 = (ArrayList<String>) snapshot.getValue();
                        try {
                            // A missing node yields null, so size() throws. The catch tells the
                            // user and closes the list dialog that showDiag below has already
                            // created by the time this callback runs.
                            size = values1.size();
                        } catch (Exception e){
                            Snackbar.make(findViewById(android.R.id.content), "No Massage", Snackbar.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                        // psize is saved even when the read failed. no3 is loaded only in
                        // onCreate, so the highlight uses this value from the next time the
                        // activity is created.
                        sharedPreferences.edit().putInt("psize",num3).commit();
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
                showDiag();
            }
        });

        getmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                datas = database.getReference("Massage");
                ms="College Massage";
                // Same flow as the personal card, but for the college list; the count saved here
                // is num, kept live by all.
                datas.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        values1 = (ArrayList<String>) snapshot.getValue();
                        try {
                            size = values1.size();
                        } catch (Exception e){
                            Snackbar.make(findViewById(android.R.id.content), "No Massage", Snackbar.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                        // asize receives the current college count, so the card is no longer
                        // highlighted from the next time the activity is created.
                        sharedPreferences.edit().putInt("asize",num).commit();
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
                showDiag();
            }
        });

        depmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For the department list, ms is set after the read is attached below; it only
                // needs to be set before showDiag runs.
                datas = database.getReference("Department/"+dep+"/"+entry+"/Massage");
                datas.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        values1 = (ArrayList<String>) snapshot.getValue();
                        try {
                            size = values1.size();
                        } catch (Exception e){
                            Snackbar.make(findViewById(android.R.id.content), "No Massage", Snackbar.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                        // gsize receives num2, the department count kept live by group.
                        sharedPreferences.edit().putInt("gsize",num2).commit();
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                ms = dep+" Massage";
                showDiag();
            }
        });

        toolbar.setTitle(dep+" "+entry);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each call builds a fresh dialog and reassigns dialog, recyclerView, progressBar and the four
     * item lists. The dialog is not cancelable and swallows the back key, so only the close image
     * ends it.
     */
    public  void showDiag(){
        dialogView = View.inflate(this, R.layout.msg, null);
        dialog = new Dialog(this, R.style.Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        recyclerView = dialog.findViewById(R.id.list);
        TextView title =dialog.findViewById(R.id.titel);
        progressBar = dialog.findViewById(R.id.progress_circle);
        progressBar.setVisibility(View.VISIBLE);
        title.setText(ms);
        items4 = new ArrayList();
        items3 = new ArrayList();
        items2 = new ArrayList();
        items = new ArrayList();
        // upload must run after the lists are replaced and the dialog exists, because its callback
        // fills these lists and it sets its dismiss listener on this dialog.
        upload();
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(student.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    // position indexes the four lists in the order upload filled them, so the
                    // first row is the newest entry.
                    int position = recyclerView.getChildAdapterPosition(child);

                    Intent intent = new Intent(student.this,detail.class);
                    intent.putExtra("Title",""+items.get(position));
                    intent.putExtra("Massage",""+items2.get(position));
                    intent.putExtra("Date",""+items3.get(position));
                    intent.putExtra("From",""+items4.get(position));
                    intent.putExtra("ms","ne");
                    startActivity(intent);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        ImageView close = dialog.findViewById(R.id.closeDialogImg);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel also dismisses the dialog, which fires the dismiss listener set in upload
                // and detaches its database listener.
                dialog.cancel();

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                //nothing use full for now
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallowing back means the dialog can only be left through its close image.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Do nothing
                }
                return false; // Propagate.
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * This form relies on datas pointing at Feedback and size2 holding the key count, both set by
     * the tile handler. The title field starts with the stored name and can be edited.
     */
    public  void showDiag2(){
        dialogView = View.inflate(this, R.layout.massage, null);
        dialog = new Dialog(this, R.style.Dialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        EditText massage = dialog.findViewById(R.id.msg);
        EditText tit = dialog.findViewById(R.id.tit);
        CardView send = dialog.findViewById(R.id.send);
        tit.setText(name);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked at send time; if offline, the alert's button finishes
                // the whole activity.
                if (checkMyConnection()){
                    msg = massage.getText().toString();
                    title = tit.getText().toString();

                    // Both fields get an error marker when either is empty, so nothing is written
                    // until both are filled.
                    if (msg.isEmpty()||title.isEmpty()){
                        massage.setError( " fill the black");
                        tit.setError( " fill the black");
                    } else {
                        upload2();
                    }

                }
                else {
                    AlertDialog alertDialog = new AlertDialog.Builder(student.this).create();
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

        ImageView close = dialog.findViewById(R.id.closeDialogImg);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                //nothing use full for now
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Do nothing
                }
                return false; // Propagate.
            }
        });

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Writes the three fields under key size2 of datas. For example, with five entries 0 to 4,
     * this writes 5/Name, 5/Feed and 5/Date. The writes are not awaited; time2 closes the form
     * after one second.
     */
    public void upload2(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Send Feed");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        datas.child(size2+"").child("Name").setValue(title);
        datas.child(size2+"").child("Feed").setValue(msg);
        datas.child(size2+"").child("Date").setValue(formattedDate);
        time2();
    }
    /**
     * Fills the four parallel lists from whatever node datas points at, so callers set datas, ms
     * and size first. The listener stays attached and refills the lists on every later change
     * until the dialog is closed.
     */
    public void upload(){
        // ref captures the current datas, so the dismiss listener removes the listener from this
        // node even if datas is reassigned later.
        final DatabaseReference ref = datas;
        final ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Every change rebuilds the four lists from scratch, so deleted or edited entries
                // are reflected rather than appended.
                progressBar.setVisibility(View.GONE);
                items4.clear();
                items3.clear();
                items2.clear();
                items.clear();
                for (DataSnapshot itm : snapshot.getChildren()) {
                    value = itm.getKey();
                    // Each key is parsed as an int and mirrored as ans = size - key - 1. For
                    // example, size 3 with keys 0, 1, 2 gives ans 2, 1, 0, so the newest entry
                    // comes first. A key that is not numeric throws NumberFormatException here.
                    pos = Integer.parseInt(value);
                    ii=size-pos;
                    ans=ii-1;
                    card = snapshot.child(ans+"").child("Title").getValue(String.class);
                    card2 = snapshot.child(ans+"").child("Massage").getValue(String.class);
                    card3 = snapshot.child(ans+"").child("Date").getValue(String.class);
                    card4 = snapshot.child(ans+"").child("From").getValue(String.class);

                    items.add(card);
                    items2.add(card2);
                    items3.add(card3);
                    items4.add(card4);
                    // A timer is started once per child. Each one replaces the adapter after one
                    // second with the lists as they stand then, so the last one shows the full
                    // list.
                    time();
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, "Loading Failed", Snackbar.LENGTH_LONG).show();
            }
        }) ;
        // Tying removal to dismissal limits the database listener's life to this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ref.removeEventListener(listener);
            }
        });
    }

    /**
     * Confirms that the stored name still matches the record at Student/id/Name. Only then are the
     * three counters loaded, once; otherwise the activity closes. The listener stays attached, so a
     * later removal or rename also closes it.
     */
    public void check(){

        datas = database.getReference("Department/"+dep+"/"+entry+"/Student");
        datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String card = snapshot.child(id).child("Name").getValue(String.class);
                if (card != null && card.equals(name)){
                    textView.setText("Welcome "+card+" Your Message");
                    if (!counted) {
                        counted = true;
                        all();
                        group();
                        pes();
                    }
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "You Are No Longer Available Contact The Admin ", Snackbar.LENGTH_LONG).show();
                    finish();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Keeps the college count live: each change updates t1. When the count differs from the saved
     * asize in either direction, it highlights the college card and plays the default notification
     * sound. For example, saved 4 with a current 6 or 3 highlights; a current 4 does nothing.
     */
    public void all(){
        datas = database.getReference("Massage");
        datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                values1 = (ArrayList<String>) snapshot.getValue();
                try {
                    // size is also written here, so it holds the count from whichever message
                    // listener fired last.
                    size = values1.size();

                    num = values1.size();
                }catch (Exception e){
                    Snackbar.make(findViewById(android.R.id.content), "No College Massage", Snackbar.LENGTH_LONG).show();
                }
                t1.setText("College \n"+num);
                try {
                    if (no<values1.size()){
                        getmsg.setBackgroundColor(Color.parseColor("#75F6EA"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // MediaPlayer.create returns null when the sound cannot be prepared; the
                        // surrounding catch then absorbs the failure of start.
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }
                    else if (no>values1.size()){
                        getmsg.setBackgroundColor(Color.parseColor("#75F6EA"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }

                } catch (Exception e){

                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same pattern as all for the department list: it keeps num2 and t2 live and highlights depmsg
     * in yellow when the count differs from the saved gsize.
     */
    public void group(){
        datas = database.getReference("Department/"+dep+"/"+entry+"/Massage");
        datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                values1 = (ArrayList<String>) snapshot.getValue();
                try {
                    size = values1.size();
                    num2 = values1.size();
                }catch (Exception e){
                    // A missing department node leaves num2 unchanged; the second try then throws
                    // and skips the highlight.
                    Snackbar.make(findViewById(android.R.id.content), "No "+dep+" Message", Snackbar.LENGTH_LONG).show();
                }
                t2.setText("Department \n"+num2);
                try {
                    if (no2<values1.size()){

                        depmsg.setBackgroundColor(Color.parseColor("#FFEE58"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }
                    else if (no2>values1.size()){
                        depmsg.setBackgroundColor(Color.parseColor("#FFEE58"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }

                } catch (Exception e){

                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same pattern for the student's own list: it keeps num3 and t3 live and highlights permsg
     * when the count differs from the saved psize.
     */
    public void pes(){
        datas = database.getReference("Department/"+dep+"/"+entry+"/Student/"+id+"/Massage");
        datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                values1 = (ArrayList<String>) snapshot.getValue();
                try {
                    size = values1.size();
                    num3 = values1.size();
                }catch (Exception e){
                    // As in the other counters, a missing node leaves num3 unchanged, and the
                    // highlight step is skipped through its catch.
                    Snackbar.make(findViewById(android.R.id.content), "No Pessenal Message", Snackbar.LENGTH_LONG).show();
                }
                t3.setText("Personal \n"+num3);
                try {
                    if (no3<values1.size()){
                        permsg.setBackgroundColor(Color.parseColor("#FA8686"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }
                    else if (no3>values1.size()){
                        permsg.setBackgroundColor(Color.parseColor("#FA8686"));
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        MediaPlayer mp = MediaPlayer.create(student.this, notification);
                        mp.start();
                    }

                } catch (Exception e){

                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * A one-second timer whose ticks are unused. Its onFinish installs a one-column MSAdapter3
     * over items, items2 and items3 in the list of the dialog that is open at that moment.
     */
    public void time(){
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                GridLayoutManager gridLayoutManager2 = new GridLayoutManager(student.this,1);
                // recyclerView refers to the most recently built dialog's list, since showDiag
                // reassigns it on every call.
                recyclerView.setLayoutManager(gridLayoutManager2);
                MSAdapter3 adapter2 = new MSAdapter3(items,items2,items3);
                recyclerView.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();

            }
        }.start();
    }

    /**
     * Closes the feedback form and the progress dialog after a fixed one-second delay, independent
     * of the setValue calls in upload2.
     */
    public void time2(){
        CDT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
               dialog.dismiss();
               progressDialog.cancel();

            }
        }.start();
    }
    /**
     * Returns true only when an active network exists and is connected or connecting; no active
     * network gives false.
     */
    private boolean checkMyConnection(){
        myConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();
        if (myNetworkInfo == null || !myNetworkInfo.isConnectedOrConnecting()) {
            return false;
        }else
            return true;
    }
}
