/*
 * Runs a timed multiple-choice exam for one course, stored in Firebase under the student's
 * department and entry, and saves the score. onCreate counts the exam's question nodes, then
 * time() waits one second before starts() loads the question whose key equals currentQue. A tap on
 * a choice compares it with the stored answer, advances currentQue, and calls time() again, so
 * each answer triggers the next load. Once every question is answered, starts() reads the student
 * node and hands off to time2(), which records the course locally and writes the result.
 */
package prirotia.app.e_learing_portal;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import prirotia.app.e_learing_portal.adper.MSAdapter4;

import java.util.ArrayList;

public class Exam extends AppCompatActivity {
    FirebaseDatabase database;
    DatabaseReference data;
    RecyclerView recyclerView;
    /**
     * Number of question nodes counted in onCreate; used only for display and for the saved
     * result, while starts() bounds the loop with siz.size().
     */
    int size;
    TextView textView,textView2;
    /**
     * The four choice texts of the current question, in the order choose1 to choose4; cleared
     * after each tap before the next question fills it.
     */
    ArrayList list;
    ProgressDialog progressDialog,progressDialog2;
    /**
     * Row labels "A " to "D ", passed to the adapter beside list so each choice gets its letter.
     */
    ArrayList list2;
    ArrayList siz;
    SharedPreferences sharedPreferences;
    String course,course2;
    Toolbar toolbar;
    RecyclerView.Adapter adapter;
    /**
     * Count of correct answers, incremented only when the tapped text equals card5.
     */
    int result;
    String questions,card, card2, card3, card4, card5;
    /**
     * Zero-based index of the current question; also used as the child key, so questions must be
     * stored under keys "0", "1", and so on.
     */
    int currentQue;
    CountDownTimer CDT;
    String dep,entry,id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam);
        database = FirebaseDatabase.getInstance();
        list = new ArrayList();
        list2 = new ArrayList();
        siz = new ArrayList();
        list2.add("A ");
        list2.add("B ");
        list2.add("C ");
        list2.add("D ");

        recyclerView = findViewById(R.id.recycler_view);
        textView=findViewById(R.id.questions);
        toolbar=findViewById(R.id.toolbar);
        textView2=findViewById(R.id.size);

        course = getIntent().getStringExtra("Course");
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        toolbar.setTitle("Course "+course);
        dep =sharedPreferences.getString("dep",null);
        entry =sharedPreferences.getString("entry",null);
        id =sharedPreferences.getString("ID",null);
        course2 =sharedPreferences.getString("course",null);
        // Only the last finished course is kept under "course", because time2() overwrites it; an
        // equal value ends the activity before any loading.
        if(course.equals(course2)){
            Toast.makeText(Exam.this,"Your already Exam This Test ",Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            Toast.makeText(Exam.this,"Welcome",Toast.LENGTH_SHORT).show();
            // Exam questions live at Department/<dep>/<entry>/Exam/<course>, built from the values
            // stored in preferences.
            data = database.getReference("Department/"+ dep+"/"+entry+"/Exam/" + course);
            progressDialog=new ProgressDialog(this);
            progressDialog.setTitle("Data Loading");
            progressDialog.setMessage("Loading Please wait!");
            progressDialog.setCancelable(false);
            progressDialog.show();
            data.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    siz.clear();
                    // Each child of the exam node counts as one question; with five children, siz
                    // holds five keys and size ends at 5.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        String keys = snapshot.getKey();
                        siz.add(keys);
                        size=siz.size();
                    }
                    // The first question is loaded only after this count is known, so starts() can
                    // compare currentQue with siz.size().
                    time();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    progressDialog.dismiss();
                }
            });
        }
        //recycle view onclick
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so onTouchEvent reports true only when a tap is
            // released, not on a press or a scroll.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View view = recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());
                if (view!=null&&gestureDetector.onTouchEvent(motionEvent)){
                    int position=recyclerView.getChildAdapterPosition(view);
                    // Compares the tapped choice's text with the stored answer text, so the answer
                    // node must hold the exact text of one choice.
                    if(card5.equals(list.get(position))) {
                        progressDialog=new ProgressDialog(Exam.this);
                        progressDialog.setTitle("Your Correct");
                        progressDialog.setMessage("Loading Please wait!");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // Both branches advance currentQue before time(), so the one-second delay
                        // ends on the next question.
                        currentQue++;
                        result++;
                    }
                    else {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        currentQue++;
                        progressDialog = new ProgressDialog(Exam.this);
                        progressDialog.setTitle("Not Correct");
                        progressDialog.setMessage("The Answer is " + card5);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                    }

                  // time() dismisses the dialog just shown after one second and then calls
                  // starts() for the next question or the final result.
                  time();


                }

                // Returning false leaves the touch to the child views; a tap is handled here only
                // as a side effect.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


    }
    public void starts(){
        // With currentQue at 0 and five questions, the counter shows " Question 1/5"; when
        // currentQue reaches siz.size(), the else branch finishes the exam.
        if (currentQue<siz.size()){
            int question=currentQue+1;
            textView2.setText(" Question "+question+"/"+size);
            data.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The body reads by the currentQue key, not from the loop variable, so each
                    // pass builds the same question; a node with no children shows nothing.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        list.clear();
                        questions = dataSnapshot.child(""+currentQue).child("questions").getValue(String.class);
                        card = dataSnapshot.child(""+currentQue).child("choose1").getValue(String.class);
                        card2 = dataSnapshot.child(""+currentQue).child("choose2").getValue(String.class);
                        card3 = dataSnapshot.child(""+currentQue).child("choose3").getValue(String.class);
                        card4 = dataSnapshot.child(""+currentQue).child("choose4").getValue(String.class);
                        card5 = dataSnapshot.child(""+currentQue).child("answer").getValue(String.class);
                        textView.setText(questions);
                        list.add(card);
                        list.add(card2);
                        list.add(card3);
                        list.add(card4);
                        recyclerView.setHasFixedSize(true);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(Exam.this,1);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        // A new MSAdapter4 is built for every question from the shared list and
                        // the fixed letter labels.
                        adapter = new MSAdapter4(list,list2);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        else {
            progressDialog=new ProgressDialog(Exam.this);
            // With 3 correct out of 5, the title reads "Finished Your Result 3 From 5".
            progressDialog.setTitle("Finished Your Result "+result+" From "+size);
            progressDialog.setMessage("Please Wait Your Result Will Be Saved !!!");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // data is repointed to the student's node; the loop below only reads keys, and the
            // real step is the call to time2().
            data = database.getReference("Department/"+dep+"/"+entry+"/Student/"+id);
            data.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                      snapshot.getKey();
                    }
                    time2();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    progressDialog.dismiss();
                }
            });


        }


    }
    public void time() {
        CDT = new CountDownTimer(1000, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                progressDialog.dismiss();
                starts();
            }
        }.start();
    }
    public void time2() {
        CDT = new CountDownTimer(1000, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // commit() writes the course synchronously, so reopening this exam is refused on
                // the next onCreate.
                sharedPreferences.edit().putString("course",course).commit();
                data = database.getReference("Department/" );
                // The result is written as "From <size>/<result>", for example "From 5/3", under
                // Student/<id>/Course/<course>/Result.
                data.child(dep).child(entry).child("Student").child(id).child("Course").child(course).child("Result").setValue("From "+size+"/"+result);
                // The activity closes only after the write has been issued, one second after the
                // final dialog appeared.
                progressDialog.cancel();
                finish();

            }
        }.start();
    }

}
