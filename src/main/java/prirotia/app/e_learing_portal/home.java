/*
 * Presents the portal's entry screen. A login card opens a credential dialog and a register card
 * starts the register activity. The dialog's spinner choice sends a login either to upload(),
 * which scans children of the User node for matching "user name" and "password" fields, or to
 * all(), which fires one read per department and entry year and counts finished reads in ag
 * through readDone(). A match stores profile values in default SharedPreferences and opens the
 * admin or student screen. Failures end in time2(), which reports after one second. user1, pass1,
 * dialog and progressDialog are shared between the dialog and these asynchronous callbacks, so
 * showDiag() must run before either login path.
 */
package prirotia.app.e_learing_portal;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class home extends AppCompatActivity {
    CardView login,registe;
    Toolbar toolbar;
    FirebaseDatabase database;
    DatabaseReference datas,log;
    /**
     * user1 and pass1 hold the credentials typed in the dialog. The 2-suffixed fields hold the
     * User record being compared in upload(), and data holds the spinner's current text.
     */
    String user1,pass1,user2,pass2,type2,name2,value,data;
    Dialog dialog;
    View dialogView ;
    CountDownTimer CDT;
    ProgressDialog progressDialog;
    /**
     * list starts as the three department names and list2 as the four entry years, which all()
     * combines into read paths. list3 collects User keys seen by upload(), and siz collects User
     * keys read by showDiag().
     */
    ArrayList siz,list,list2,list3;
    /**
     * ag counts finished student reads in all(). size is first set from list2 in onCreate and
     * later overwritten from siz in showDiag().
     */
    int size ,ag,ans;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;
    String value2;
    /**
     * card to card6 hold the ID, Department, Entry, Name, User Name and Password of the student
     * record being checked, and are overwritten for each child.
     */
    String card,card2,card3,card4,card5,card6;

    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        login=findViewById(R.id.login);
        registe=findViewById(R.id.register);

        toolbar=findViewById(R.id.toolbar);
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        siz = new ArrayList();
        database=FirebaseDatabase.getInstance();
        // Top-level User node, read both when the dialog opens and by upload().
        datas= database.getReference("User");

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                showDiag();


            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon simply closes this activity.
                home.this.finish();
            }
        });


        registe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reg=new Intent(home.this, register.class);

                startActivity(reg);
            }
        });


        // Index order matters here. all() reads list.get(0), get(1) and get(2) as department
        // names, and the keys its callbacks append land after index 2, so those three positions
        // keep their names across attempts.
        list = new ArrayList();
        list.add("Accounting");
        list.add("Management");
        list.add("Computer Sciences");
        list2 = new ArrayList();
        list3 = new ArrayList();
        list2.add("2009");
        list2.add("2010");
        list2.add("2011");list2.add("2012");
        // With the four years above, size is 4 at this point.
        size = list2.size();
    }

    public void all(){

        progressDialog = new ProgressDialog(home.this);
        progressDialog.setTitle("Student Login ");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The counter is reset before any read is fired, so readDone() counts from zero on each
        // attempt. With 3 departments and 4 years the failure threshold is 12.
        ag = 0;


        // Each iteration builds a path such as Department/Accounting/2009/Student and registers a
        // one-shot listener. The loop itself returns at once, and the Firebase callbacks arrive
        // later.
        for(int i = 0; i < list2.size(); i++) {

            log = database.getReference("Department/" + list.get(0)+ "/"+list2.get(i)+"/Student");

            log.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        String contact = dataSnapshot.getKey();
                        // The record key is appended to the department list after the three names,
                        // so building the department paths is unaffected.
                        list.add(contact);


                        card = snapshot.child(contact).child("ID").getValue(String.class);
                        card2 = snapshot.child(contact).child("Department").getValue(String.class);
                        card3 = snapshot.child(contact).child("Entry").getValue(String.class);
                        card4 = snapshot.child(contact).child("Name").getValue(String.class);
                        card5 = snapshot.child(contact).child("User Name").getValue(String.class);
                        card6 = snapshot.child(contact).child("Password").getValue(String.class);


                        // user1 can't be null because it comes from getText().toString(). A record
                        // lacking either field yields null, and equals then returns false.
                        if (user1.equals(card5) && pass1.equals(card6)) {


                            // Each put is committed separately, so the five values are written
                            // synchronously one after another before the student screen starts.
                            sharedPreferences.edit().putString("type", "Student").commit();
                            sharedPreferences.edit().putString("dep", card2).commit();
                            sharedPreferences.edit().putString("entry", card3).commit();
                            sharedPreferences.edit().putString("Name", card4).commit();
                            sharedPreferences.edit().putString("ID", card).commit();

                            dialog.cancel();
                            progressDialog.cancel();
                            Intent reg = new Intent(home.this, student.class);

                            startActivity(reg);
                            // finish() makes isFinishing() true, so the readDone() below and any
                            // later completions no longer trigger the failure message.
                            finish();


                        }
                    }
                    readDone();

                }



                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled read still counts toward the total, so the failure message
                    // appears even when some paths can't be read.
                    readDone();

                }
            });


        }
        for(int i = 0; i < list2.size(); i++) {

            // Same scan as the first loop, but for the second department name, Management.
            log = database.getReference("Department/" + list.get(1)+ "/"+list2.get(i)+"/Student");

            log.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        String contact = dataSnapshot.getKey();
                        list.add(contact);


                        card = snapshot.child(contact).child("ID").getValue(String.class);
                        card2 = snapshot.child(contact).child("Department").getValue(String.class);
                        card3 = snapshot.child(contact).child("Entry").getValue(String.class);
                        card4 = snapshot.child(contact).child("Name").getValue(String.class);
                        card5 = snapshot.child(contact).child("User Name").getValue(String.class);
                        card6 = snapshot.child(contact).child("Password").getValue(String.class);


                        if (user1.equals(card5) && pass1.equals(card6)) {


                            sharedPreferences.edit().putString("type", "Student").commit();
                            sharedPreferences.edit().putString("dep", card2).commit();
                            sharedPreferences.edit().putString("entry", card3).commit();
                            sharedPreferences.edit().putString("Name", card4).commit();
                            sharedPreferences.edit().putString("ID", card).commit();

                            dialog.cancel();
                            progressDialog.cancel();
                            Intent reg = new Intent(home.this, student.class);

                            startActivity(reg);
                            finish();


                        }
                    }
                    readDone();

                }



                @Override
                public void onCancelled(DatabaseError error) {
                    readDone();

                }
            });


        }
        for(int i = 0; i < list2.size(); i++) {

            // Same scan again, for the third department name, Computer Sciences.
            log = database.getReference("Department/" + list.get(2)+ "/"+list2.get(i)+"/Student");

            log.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        String contact = dataSnapshot.getKey();
                        list.add(contact);


                        card = snapshot.child(contact).child("ID").getValue(String.class);
                        card2 = snapshot.child(contact).child("Department").getValue(String.class);
                        card3 = snapshot.child(contact).child("Entry").getValue(String.class);
                        card4 = snapshot.child(contact).child("Name").getValue(String.class);
                        card5 = snapshot.child(contact).child("User Name").getValue(String.class);
                        card6 = snapshot.child(contact).child("Password").getValue(String.class);


                        if (user1.equals(card5) && pass1.equals(card6)) {


                            sharedPreferences.edit().putString("type", "Student").commit();
                            sharedPreferences.edit().putString("dep", card2).commit();
                            sharedPreferences.edit().putString("entry", card3).commit();
                            sharedPreferences.edit().putString("Name", card4).commit();
                            sharedPreferences.edit().putString("ID", card).commit();

                            dialog.cancel();
                            progressDialog.cancel();
                            Intent reg = new Intent(home.this, student.class);

                            startActivity(reg);
                            finish();


                        }
                    }
                    readDone();

                }



                @Override
                public void onCancelled(DatabaseError error) {
                    readDone();

                }
            });


        }
    }
    /** Counts a finished student read: when the last of the 3 departments' reads ends with no
     * match, the login fails. */
    private void readDone() {
        // Because of the pre-increment, only the twelfth completion (3 departments × 4 years)
        // compares equal; earlier completions fall through.
        if (++ag == 3 * list2.size() && !isFinishing()) {
            time2();
        }
    }
    public void showDiag() {

        // This read runs asynchronously, so the dialog below is built and shown without waiting
        // for it. siz is created once in onCreate, so each opening appends the keys again and size
        // grows with it.
        datas.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot gs : dataSnapshot.getChildren()) {
                    String contact = gs.getKey();
                    siz.add(contact);

                     size = siz.size();


                }


            }



            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        dialogView = View.inflate(this, R.layout.dialog, null);
        dialog = new Dialog(this,R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Taps outside the dialog don't dismiss it; the close image or a completed login does.
        dialog.setCancelable(false);


        final EditText user = dialog.findViewById(R.id.user);
        final EditText pass = dialog.findViewById(R.id.pass);
        final Spinner type = dialog.findViewById(R.id.type);
        final Button login = dialog.findViewById(R.id.login);




        final ArrayList lists = new ArrayList();
        lists.add("Admin Or Teacher");
        lists.add("Student");
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, lists);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        type.setAdapter(adapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                // Stores the selected text. The login button compares it with "Student", so any
                // other value, including null before any selection, routes to upload().
                data = parent.getItemAtPosition(position).toString();


            }



            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Network state is checked first, so no Firebase read starts while offline.
                if (checkMyConnection()) {



                    user1 = user.getText().toString();
                    pass1 = pass.getText().toString();

                    // Both fields get the error marker when either one is empty, and no read is
                    // started.
                    if (user1.isEmpty() || pass1.isEmpty()) {
                        user.setError(" fill the black");
                        pass.setError(" fill the black");

                    } else {
                        if ("Student".equals(data)) {

                            all();
                        } else {
                            upload();

                        }

                    }
                } else {


                    AlertDialog alertDialog = new AlertDialog.Builder(home.this).create();
                    alertDialog.setTitle("Internet Not working ");
                    alertDialog.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The alert's only button closes this activity rather than retrying
                            // the login.
                            finish();
                        }
                    });
                    alertDialog.show();
                }

            }
        });



        ImageView closeDialogImg = dialog.findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

            }
        });
        // Swallow the back key while the dialog is shown
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                }

                return false;
            }
        });
       // Clearing the window background leaves only the inflated layout visible.
       dialog.getWindow().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }




    public void upload() {

        progressDialog = new ProgressDialog(home.this);
        progressDialog.setTitle("Login ");
        progressDialog.setMessage(" Please wait!");
        progressDialog.setCancelable(false);
        progressDialog.show();


        // Reads the whole User node once and compares lowercase "user name" and "password" fields,
        // unlike the "User Name" and "Password" keys used for students.
        datas.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot nuss : dataSnapshot.getChildren()) {


                    value = nuss.getKey();
                    user2 = dataSnapshot.child(value).child("user name").getValue(String.class);
                    pass2 = dataSnapshot.child(value).child("password").getValue(String.class);
                    type2 = dataSnapshot.child(value).child("type").getValue(String.class);
                    name2 = dataSnapshot.child(value).child("Name").getValue(String.class);


                    // Every key examined up to a match is collected in list3, whose size again()
                    // compares against ans.
                    list3.add(value);


if (user1.equals(user2) && pass1.equals(pass2)) {

    // The stored type comes from the record itself, while time() opens the admin screen for any
    // matching record.
    sharedPreferences.edit().putString("type",type2).commit();
    sharedPreferences.edit().putString("name",name2).commit();
    time();
    // Returning here skips the time2() call after the loop, so a match never also shows the
    // failure message.
    return;
}
                }
                // Reached when no child matches, including when the User node has no children.
                time2();



            }



            @Override
            public void onCancelled(DatabaseError databaseError) {
                time2();
            }
        });






    }

    /**
     * Shows a toast when the number of keys collected by upload() equals ans.
     */
    public void again (){
        int whi =list3.size();
        if (whi ==ans){
            Toast.makeText(home.this,"mssssssss" ,Toast.LENGTH_SHORT).show();




        }

    }

    public void time() {
        // A one-second countdown with 50 ms ticks. Only onFinish acts, so this works as a delay
        // before leaving the screen.
        CDT = new CountDownTimer(1000, 50) {



            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                dialog.cancel();
                progressDialog.cancel();

                Snackbar.make(findViewById(android.R.id.content),"Login SussesFull",Snackbar.LENGTH_LONG).show();

                // finishAffinity() closes this activity and those below it in the task before the
                // admin screen starts, so back doesn't return to login.
                finishAffinity();
                Intent differ=new Intent(home.this, admin.class);
                startActivity(differ);



            }
        };
        this.CDT.start();

    }

    public void time2() {
        // Same one-second delay. The login dialog stays open, so the user can correct the entries
        // and press login again.
        CDT = new CountDownTimer(1000, 50) {



            public void onTick(long millisUntilFinished) {


            }

            public void onFinish() {
                Snackbar.make(findViewById(android.R.id.content),"Login Failed",Snackbar.LENGTH_LONG).show();

               progressDialog.cancel();


            }
        };
        this.CDT.start();

    }
    private boolean checkMyConnection() {
        myConnectivityManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        myNetworkInfo=myConnectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. A network that is still connecting
        // counts as available.
        if(myNetworkInfo==null || !myNetworkInfo.isConnectedOrConnecting()){
            return false;
        }else{
            return true;

        }


    }

}
