/*
 * Builds a role-dependent home screen: a two-column grid of menu tiles whose labels and icons
 * depend on the "type" stored in default shared preferences, with taps routed by tile position to
 * other activities or to an in-screen dialog. The feedback and student-assignment dialogs attach
 * Firebase Realtime Database value listeners through upload or upload2. Each snapshot is copied
 * into three parallel lists, and time2 hands them to a one-column list after a one-second timer.
 * The fields datas, listener, listener2, dialog, recyclerView and the item lists are shared across
 * these steps, so each dialog must assign them before its listener fires and detach the listeners
 * when it closes. A logout card clears the stored role and name and restarts at MainActivity.
 */
package prirotia.app.e_learing_portal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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

public class admin extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Holds the Feedback node read as a list; it stays null when that node has no data, which the
     * feedback listener uses to detect an empty feedback list.
     */
    ArrayList<String> values1;
    RecyclerView recyclerView,recyclerView2;
    FirebaseDatabase database;
    DatabaseReference datas;
    /**
     * listener is registered by upload or upload2 for the open dialog's list; listener2 is only
     * registered on the Feedback node when an admin taps the second tile. Both must be removed
     * from the same datas reference they were added to, so datas should not be reassigned while a
     * dialog is open.
     */
    ValueEventListener listener,listener2;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;
    Dialog dialog;
    ImageView imageView;
    View dialogView;
    ProgressBar progressBar;
    SharedPreferences sharedPreferences;
    /**
     * card, card2 and card3 hold one child's Feed, Name and Date while a snapshot is copied; type
     * is the role read from preferences and decides the menu.
     */
    String card,card2,card3,value,type,formattedDate;
    /**
     * items, items2 and items3 are parallel lists of feed text, names and dates for the open
     * dialog: the same index in each describes one database entry, so they are always cleared and
     * filled together.
     */
    ArrayList list,list2,recy,recy2,items,items2,items3;
    /**
     * Scratch values for the index walk in upload and upload2: pos is a child's numeric key, size
     * the entry count, and ans = size - pos - 1 the key actually read.
     */
    int pos,ii,size,ans;
    CardView logout;
    String name;
    CountDownTimer CDT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin);
        database=FirebaseDatabase.getInstance();
        toolbar=findViewById(R.id.toolbar);
        imageView=findViewById(R.id.image);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        logout=findViewById(R.id.logout);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        // Both values are null if nothing was stored, for example after logout writes nulls; the
        // toolbar then gets a null title and the non-"Admin" menu below is built.
        type=sharedPreferences.getString("type",null);
        name=sharedPreferences.getString("name",null);
        toolbar.setTitle(type);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c);
        recyclerView2=findViewById(R.id.list);

        // Only warns: loading continues whether or not a network is present, and the "Try Again"
        // button just closes the alert without checking again.
        if (!checkMyConnection()) {
            AlertDialog alertDialog = new AlertDialog.Builder(admin.this).create();
            alertDialog.setTitle("Internet Not working ");
            alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again." );

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // Showing Alert Message
            alertDialog.show();
        }
        // recy and recy2 are parallel: label and icon at the same index form one tile, so adding
        // or reordering a tile means changing both lists and the position checks in the touch
        // handler below. Admin gets four tiles, any other type five, the fifth of which opens the
        // assignment dialog.
        if ("Admin".equals(type)) {
            recy = new ArrayList<>();
            recy.add("Send Message");
            recy.add("Get FeedBack");
            recy.add("Create User Account");
            recy.add("Student Report");

            recy2 = new ArrayList<>();
            recy2.add(R.drawable.s2);
            recy2.add(R.drawable.f1);
            recy2.add(R.drawable.a1);
            recy2.add(R.drawable.r1);
        }
        else {
            recy = new ArrayList<>();
            recy.add("Send Message");
            recy.add("Send Document");
            recy.add("Send Assignment");
            recy.add("Student Report");
            recy.add("Get Assignment");


            recy2 = new ArrayList<>();

            recy2.add(R.drawable.f1); recy2.add(R.drawable.s1);
            recy2.add(R.drawable.s2); recy2.add(R.drawable.r1); recy2.add(R.drawable.s1);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(admin.this, search.class);
                startActivity(i);

            }
        });


        recyclerView2.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView2.setLayoutManager(gridLayoutManager);MSAdapter recyclerViewAdapter = new MSAdapter(recy, recy2);
        recyclerView2.setAdapter(recyclerViewAdapter);

        // Taps are detected in onInterceptTouchEvent instead of per-item click listeners: the
        // gesture detector returns true only when a single tap is released, and the child view
        // under the touch point gives the adapter position. Returning false leaves scrolling to
        // the grid.
        recyclerView2.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            GestureDetector gestureDetector =  new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) { return true; }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if(child != null && gestureDetector.onTouchEvent(e)) {

                    // Positions 0 and 3 open the same screen for every role, 1 and 2 differ by
                    // role, and 4 exists only in the non-admin menu.
                    int e_p = rv.getChildAdapterPosition(child);
                    if (e_p==0)
                    {
                        Intent i=new Intent(admin.this,Send.class);
                        // The sender label is the role and the stored name joined by a space.
                        i.putExtra("msg",type+" "+name);
                        startActivity(i);
                    }
                    else
                        if (e_p==1)
                        {
                            if ("Admin".equals(type)) {
                                // Registers listener2 on the Feedback node and then opens the
                                // dialog; showDiag2 calls upload2 on this same datas reference, so
                                // both listeners share it and upload2 reads size as set here.
                                datas = database.getReference("Feedback");
                                listener2 = datas.addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // If the node has no value, getValue returns null and
                                        // size() throws; the catch treats that as an empty list,
                                        // shows a notice, detaches both listeners and closes the
                                        // dialog that showDiag2 assigned just after this listener
                                        // was registered.
                                        values1 = (ArrayList<String>) dataSnapshot.getValue();
                                        try {
                                            size = values1.size();
                                        }
                                        catch (Exception e)
                                        {
                                            Snackbar.make(findViewById(android.R.id.content),"No Massage",Snackbar.LENGTH_SHORT).show();
                                            datas.removeEventListener(listener);
                                            datas.removeEventListener(listener2);
                                            dialog.cancel();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                                showDiag2();
                            }
                            else
                            {
                                // Non-admin users get the upload screen; the "select" extra tells
                                // it whether the item is a Document here or, at position 2, an
                                // Assignment.
                                Intent i=new Intent(admin.this,addDoc.class);
                                i.putExtra("select","Document");
                            startActivity(i);}
                        }

                        else  if (e_p==2)
                        {if ("Admin".equals(type)) {
                            Intent i=new Intent(admin.this,create_user.class);
                            i.putExtra("ms","cr");
                            startActivity(i);
                        }
                        else  { Intent i=new Intent(admin.this,addDoc.class);
                            i.putExtra("select","Assignment");
                            startActivity(i);
                        }
                        }

                            else
                                if (e_p==3)
                                {
                                    Intent i=new Intent(admin.this, report.class);
                                    startActivity(i);
                                }

                                else
                                    if (!"Admin".equals(type))
                                    {showDiag();}
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(admin.this)
                        .setTitle("Do You Want Logout");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nulls are written instead of keys removed, so later reads of "type" and
                        // "name" return null; commit writes synchronously before the activity
                        // stack is cleared.
                        sharedPreferences.edit().putString("type",null).commit();
                        sharedPreferences.edit().putString("name",null ).commit();

                        // finishAffinity closes this task's activities, then MainActivity is
                        // started as the new entry point.
                        finishAffinity();
                        finish();
                        Intent i=new Intent(admin.this,MainActivity.class);
                         startActivity(i);
                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.setCancelable(false);
                alert.create().show();
            }
        });
        // Points datas at the Massage node as a starting value; the assignment dialog and the
        // feedback tap reassign it before attaching their listeners.
        datas = database.getReference("Massage");
        list=new ArrayList<>();
        list.add("Select Department");
        list.add("Accounting");
        list.add("Management");
        list.add("Computer Sciences");
        list2=new ArrayList<>();
        list2.add("2009");
        list2.add("2010");
        list2.add("2011");
        list2.add("2012");

    }
    /**
     * Opens the assignment dialog: inflates the msg layout, creates fresh item lists, points datas
     * at Student Assignment and attaches listener through upload, then wires taps and the close
     * button. The lists must exist before upload registers, because its callback clears and
     * refills these same objects.
     */
    public void showDiag() {

        dialogView = View.inflate(this, R.layout.msg, null);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        // The spinner stays visible until the first snapshot reaches upload, which hides it.
        progressBar=dialog.findViewById(R.id.progress_circle); progressBar.setVisibility(View.VISIBLE);
        recyclerView=dialog.findViewById(R.id.list);
        TextView t=dialog.findViewById(R.id.titel);
        t.setText("Student Assignment List");


        items3=new ArrayList();
        items2=new ArrayList();
        items=new ArrayList();
        datas = database.getReference("Student Assignment");
        upload();

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            GestureDetector gestureDetector =  new GestureDetector(admin.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) { return true; }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // e_p indexes all three parallel lists at once: items2 supplies the title, items
                // the message and items3 the date of the tapped entry.
                if(child != null && gestureDetector.onTouchEvent(e)) {
                    int e_p = rv.getChildAdapterPosition(child);
                    Intent i=new Intent(admin.this,detail.class);
                    i.putExtra("Title",""+items2.get(e_p));
                    i.putExtra("Massage",""+items.get(e_p));
                    i.putExtra("Date",""+items3.get(e_p));
                    i.putExtra("type","ms");
                    i.putExtra("ms","ne");
                    startActivity(i);

                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        ImageView closeDialogImg=dialog.findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only listener is removed here, since this dialog never registers listener2.
                datas.removeEventListener(listener);
                dialog.cancel();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialoginterface) {
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                // Consume the back key so the dialog only closes via its close button
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                else{
                    return false;
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Same dialog as showDiag but titled for feedback. It does not reassign datas, so upload2
     * listens on whatever reference the caller set, which in onCreate is the Feedback node.
     */
    public void showDiag2() {

        dialogView = View.inflate(this, R.layout.msg, null);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        progressBar=dialog.findViewById(R.id.progress_circle); progressBar.setVisibility(View.VISIBLE);
        recyclerView=dialog.findViewById(R.id.list);
        TextView t=dialog.findViewById(R.id.titel);
        t.setText("FeedBack List");


        items3=new ArrayList();
        items2=new ArrayList();
        items=new ArrayList();
        upload2();

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            GestureDetector gestureDetector =  new GestureDetector(admin.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) { return true; }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if(child != null && gestureDetector.onTouchEvent(e)) {
                    int e_p = rv.getChildAdapterPosition(child);
                    Intent i=new Intent(admin.this,detail.class);
                    i.putExtra("Title",""+items2.get(e_p));
                    i.putExtra("Massage",""+items.get(e_p));
                    i.putExtra("Date",""+items3.get(e_p));
                    i.putExtra("type","ms");
                    i.putExtra("ms","ne");
                    startActivity(i);

                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        ImageView closeDialogImg=dialog.findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are removed because the feedback tile registered listener2 on
                // this same reference before opening the dialog.
                datas.removeEventListener(listener);
                datas.removeEventListener(listener2);
                dialog.cancel();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialoginterface) {
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                // Consume the back key so the dialog only closes via its close button
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                else{
                    return false;
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Listens for every change under the current datas node; on each snapshot it hides the
     * spinner, takes size from the child count, clears the three lists and refills them in reverse
     * key order.
     */
    public void upload() {
        listener = datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               progressBar.setVisibility(View.GONE);
                size = (int) dataSnapshot.getChildrenCount();
                items3.clear();
                items2.clear();
                items.clear();

                for (DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {
                    value = areaSnapshot.getKey();
                    // Keys are expected to be the decimal numbers 0 to size-1; a non-numeric key
                    // makes parseInt throw inside the callback.
                    pos = Integer.parseInt(value);

                    // walk the entries newest first
                    ii = size - pos;
                    // With size 3, keys 0, 1 and 2 give ans 2, 1 and 0, so entry 2 lands first;
                    // the child read is derived from size, not from areaSnapshot itself.
                    ans = ii - 1;
                    // A missing Name, Feed or Date child yields null, which is still added so the
                    // three lists keep the same length.
                    card2 = dataSnapshot.child("" + ans).child("Name").getValue(String.class);
                    card = dataSnapshot.child("" + ans).child("Feed").getValue(String.class);
                    card3 = dataSnapshot.child("" + ans).child("Date").getValue(String.class);

                    items.add(card);items2.add(card2);items3.add(card3);

                 // A timer is started once per child; each one, when it ends, rebuilds the adapter
                 // from the lists as they are at that moment.
                 time2();

                }

            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Same as upload except size is not taken from this snapshot: it uses the value the Feedback
     * listener in onCreate stored from values1.size(), so that result must be in place for the
     * indices to line up.
     */
    public void upload2() {
        listener = datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                items3.clear();
                items2.clear();
                items.clear();

                for (DataSnapshot areaSnapshot : dataSnapshot.getChildren()) {
                    value = areaSnapshot.getKey();
                    pos = Integer.parseInt(value);

                    // walk the entries newest first
                    ii = size - pos;
                    // For a feedback list of 4 entries, size is 4 and keys 0 to 3 map to ans 3, 2,
                    // 1 and 0.
                    ans = ii - 1;
                    card2 = dataSnapshot.child("" + ans).child("Name").getValue(String.class);
                    card = dataSnapshot.child("" + ans).child("Feed").getValue(String.class);
                    card3 = dataSnapshot.child("" + ans).child("Date").getValue(String.class);

                    items.add(card);items2.add(card2);items3.add(card3);

                    time2();

                }

            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Waits one second, then installs a new one-column MSAdapter3 built from names, feed text and
     * dates on the recyclerView field. The 50 ms ticks do nothing; only onFinish matters, and it
     * draws into whichever dialog was opened last.
     */
    public void time2() {
        CDT=new CountDownTimer(1000,50) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getApplication(), 1);
                recyclerView.setLayoutManager(gridLayoutManager2);
                RecyclerView.Adapter
                        recyclerViewAdapter2 = new MSAdapter3(items2, items ,items3);
                recyclerView.setAdapter(recyclerViewAdapter2);
                recyclerViewAdapter2.notifyDataSetChanged();
            }
        }.start();
    }
    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * connected.
     */
    private boolean checkMyConnection() {
        myConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }

}
