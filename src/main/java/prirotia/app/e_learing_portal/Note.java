/*
 * Fragment that lists material for the student's department and entry from Firebase, in one of two
 * modes chosen by the "EXTRA_MESSAGE" argument. With "Exam", upload() lists the exam names in a
 * ListView, and tapping one opens Exam for that course. Any other value makes upload2() read
 * "Course" and "file name" from each child node into three parallel lists for a RecyclerView. Both
 * modes keep a live listener, wait one second through a CountDownTimer before showing the data,
 * and remove the listener in onDestroyView.
 */
package prirotia.app.e_learing_portal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import prirotia.app.e_learing_portal.adper.Adapter;

import java.util.ArrayList;

public class Note extends Fragment {
    ArrayAdapter adapter;
    ListView listView;
    RecyclerView recyclerView;
    FirebaseDatabase database;
    DatabaseReference datas;
    /**
     * items, items2 and items3 are parallel lists indexed alike: course, file name, and "dep
     * entry" for each node in upload2(), while upload() uses only items.
     */
    ArrayList items,items2,items3,siz;
    String card,card2,value;
    CountDownTimer CDT;
    ProgressBar progressBar;
    String dep,entry,type,name,sn;
    int size;
    SharedPreferences sharedPreferences;
    /**
     * Kept so onDestroyView can detach the same listener that upload() or upload2() attached.
     */
    ValueEventListener listener;
    ConnectivityManager myConnectivityManager;
    NetworkInfo myNetworkInfo;

    /**
     * The message becomes the Firebase child name under Department/<dep>/<entry> and also selects
     * the display mode.
     */
    public static final Note newInstance(String message) {
        Note f = new Note();
        Bundle bdl = new Bundle(1);
        bdl.putString("EXTRA_MESSAGE", message);
        f.setArguments(bdl);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v2=inflater.inflate(R.layout.note,container,false);
        recyclerView=v2.findViewById(R.id.list);
        listView=v2.findViewById(R.id.lis);
        database=FirebaseDatabase.getInstance();
        progressBar=v2.findViewById(R.id.progress_circle);
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        dep =sharedPreferences.getString("dep",null);
        entry =sharedPreferences.getString("entry",null);
        name=sharedPreferences.getString("Name",null);
        items2=new ArrayList();
        items3=new ArrayList();
        items=new ArrayList();
        siz=new ArrayList();
        type = getArguments().getString("EXTRA_MESSAGE");
        // The constant is compared first, so a null argument still falls through to upload2().
        if ("Exam".equals(type)) {
           upload();
           listView.setVisibility(View.VISIBLE);
        }
       else {
           upload2();
        }


        return v2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // datas and listener are set during onCreateView, so detaching here stops the live updates
        // once the view is gone.
        datas.removeEventListener(listener);
    }
    public void upload(){

        datas=database.getReference("Department/"+dep+"/"+entry+"/" + type);
        // addValueEventListener keeps firing, so onDataChange reruns and rebuilds the list
        // whenever the node changes.
        listener = datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                items.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    value = snapshot.getKey();
                    items.add(value);
                      // A new adapter is built on every pass over the same items list, so the last
                      // one shows all keys; with no children, adapter is not reassigned here.
                      adapter=new ArrayAdapter(getActivity(),R.layout.row5,R.id.textView,items);}
                // Data can arrive from Firebase's local cache, so the connection is checked before
                // the timer shows the list.
                if (checkMyConnection()) {
                    time();
                } else {
                    final AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                    alertDialog2.setTitle("Internet Not working ");
                    alertDialog2.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    // The button's handler is empty, so pressing it only closes the dialog, and
                    // the progress bar stays visible.
                    alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDialog2.show();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Loading Failed",Toast.LENGTH_SHORT).show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), Exam.class);
                // The tapped row's text is the exam key; trimmed, it becomes the "Course" extra
                // that Exam compares and uses in its path.
                intent.putExtra("Course", "" + parent.getItemAtPosition(position).toString().trim());
                startActivity(intent);
            }

        });

    }
    public void upload2(){

        datas=database.getReference("Department/"+dep+"/"+entry+"/" + type);
        listener = datas.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                items3.clear();
                items2.clear();
                items.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    value = snapshot.getKey();

                    // Each child node is expected to hold "Course" and "file name" strings; a
                    // missing one adds null at that index.
                    card2 = dataSnapshot.child(value).child("Course").getValue(String.class);
                    card = dataSnapshot.child(value).child("file name").getValue(String.class);
                    items.add(card2);
                    items2.add(card);
                    // The same "dep entry" text is added once per node, so items3 stays the same
                    // length as the other two lists.
                    items3.add(dep+" "+entry);

                }
                if (checkMyConnection()) {
                    time2();
                } else {
                    final AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                    alertDialog2.setTitle("Internet Not working ");
                    alertDialog2.setMessage("Check your Internet Connection Or Wifi and try Again.");
                    alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDialog2.show();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"Loading Failed",Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void time() {
        CDT = new CountDownTimer(1000, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                listView.setVisibility(View.VISIBLE);
                // The adapter built in onDataChange is attached only here, after the one-second
                // delay.
                listView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);

            }
        }.start();
    }
    public void time2() {
        CDT = new CountDownTimer(1000, 50) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);
                recyclerView.setLayoutManager(gridLayoutManager);
                // A fresh Adapter is built from the three parallel lists each time the delayed
                // timer finishes.
                RecyclerView.Adapter adapter = new Adapter(items,items2,items3);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);



            }
        }.start();
    }
    private boolean checkMyConnection(){
        myConnectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        myNetworkInfo = myConnectivityManager.getActiveNetworkInfo();

        // Counts as connected when an active network exists and is connected or still connecting.
        return myNetworkInfo != null &&
                myNetworkInfo.isConnectedOrConnecting();
    }


}
