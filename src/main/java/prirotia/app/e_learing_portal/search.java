/*
 * Loads student records from the Firebase Realtime Database for a chosen department and lets the
 * user browse them in a grid or narrow them by typed key. The department spinner drives the loads:
 * its first entry triggers all(), which reads three departments across four entry years, and any
 * other entry triggers all2() for that department alone. Each read appends a child key to list and
 * that child's fields to eight parallel lists at the same index, which the list view, the recycler
 * view and the detail screen all read by index. Taps in either view start detail with one record's
 * fields as string extras, and returning to this screen reruns the current department load.
 */
package prirotia.app.e_learing_portal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import prirotia.app.e_learing_portal.adper.MSAdapter2;

import java.util.ArrayList;

public class search extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * list holds the child keys shown as rows, and items through items8 hold ID, Department, Name,
     * Profile, Six, Contact, Entry and Section in that order, so entry i of each belongs to the
     * same record as list entry i. list2 holds the department choices and list3 the entry years
     * that make up each database path.
     */
    ArrayList list,list2,list3,items,items2,items3,items5,items6,items7,items8,items4;
    ArrayAdapter adapter;
    DatabaseReference searc;
    /**
     * card to card8 are scratch values overwritten for each child read; data is the selected
     * department text and data2 the selected year, both spliced into database paths.
     */
    String card, card2, card3, card4,card5,card6,card7,card8,data,data2,value;
    RecyclerView recyclerView;
    Spinner spinner,spinner2;
    NetworkInfo myNetworkInfo;
    ConnectivityManager myConnectivityManager;
    int size;
    ProgressBar progressBar;
    Toolbar toolbar;
    CardView sear,all;
    EditText text;
    ListView lis;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        database=FirebaseDatabase.getInstance();
        sear=findViewById(R.id.search);
        all=findViewById(R.id.all);
        text=findViewById(R.id.text);
        spinner=findViewById(R.id.dep);
        spinner2=findViewById(R.id.entry);
        recyclerView=findViewById(R.id.lists);
        progressBar=findViewById(R.id.progress_circle);
        lis=findViewById(R.id.list);
        toolbar=findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon closes this screen and returns to the caller.
                finish();
            }
        });
        // Department names double as path segments under Department; index 0 stands for all
        // departments rather than a segment.
        list2=new ArrayList<>();
        list2.add("All Department");
        list2.add("Accounting");
        list2.add("Management");
        list2.add("Computer Sciences");

        // Entry years, each one path segment below a department.
        list3=new ArrayList<>();
        list3.add("2009");
        list3.add("2010");
        list3.add("2011");
        list3.add("2012");


        list=new ArrayList();
        // The adapter is built over list itself, so the keys the reads append are what the search
        // filter works on; the read callbacks below replace it with fresh adapters over the same
        // list.
        adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
        // With four years in list3 this is 4, so each department load costs four reads.
        size=list3.size();
        items4=new ArrayList();
        items5=new ArrayList();
        items6=new ArrayList();
        items7=new ArrayList();
        items8=new ArrayList();
        items3=new ArrayList();
        items2=new ArrayList();
        items=new ArrayList();
        // The department spinner shows list2; choosing an entry fires the listener below, which
        // starts a load.
        final ArrayAdapter<String> ad=new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                list2);

        ad.setDropDownViewResource(android.R.layout.simple_list_item_checked);

        spinner.setAdapter(ad);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // data keeps the department text for the paths built in all2() and ms(). Every
                // parallel list is emptied before a load so indexes restart at zero and stay
                // aligned with list.
                data=parent.getItemAtPosition(position).toString();
                if (position==0){
                    // Position 0 hides the year picker because all() reads every year of every
                    // department itself.
                    spinner2.setVisibility(View.GONE);
                    list.clear();
                    items4.clear();
                    items5.clear();
                    items6.clear();
                    items7.clear();
                    items8.clear();
                    items3.clear();
                    items2.clear();
                    items.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    all();
                }
                else {
                    list.clear();
                    items4.clear();
                    items5.clear();
                    items6.clear();
                    items7.clear();
                    items3.clear();
                    items2.clear();
                    items.clear();
                    spinner2.setVisibility(View.VISIBLE);
                    // all2() empties all nine lists itself, items8 included, before reading the
                    // chosen department's four years.
                    all2();
                    // A new year adapter is set on each department change, so the year picker
                    // starts again from its first year.
                    final ArrayAdapter<String> ad1=new ArrayAdapter<String>(search.this,
                            android.R.layout.simple_spinner_item,
                            list3);
                    ad1.setDropDownViewResource(android.R.layout.simple_list_item_checked);
                    progressBar.setVisibility(View.VISIBLE);
                    spinner2.setAdapter(ad1);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // data2 is read only by ms(), which builds its path from data and data2 together.
                data2=adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows every loaded record; the adapter gets the ID, Department, Profile and Name
                // lists, built anew on each tap from whatever the reads have added so far.
                recyclerView.setVisibility(View.VISIBLE);
                lis.setVisibility(View.GONE);
                // A span count of 1 lays the grid out as a single column.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplication(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                MSAdapter2 msadapter = new MSAdapter2(items, items2, items4, items3);
                recyclerView.setAdapter(msadapter);
            }
        });
        sear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                lis.setVisibility(View.VISIBLE);
                // Without an active or connecting network nothing more happens, though the list
                // view has already replaced the grid.
                if (checkMyConnection()){
                    value=text.getText().toString().trim();
                    // A blank or all-space entry is flagged on the field instead of filtering.
                    if (value.isEmpty()){
                        text.setError("Search Id");
                    }
                    else {
                        // The adapter is attached at click time because the read callbacks keep
                        // swapping in new adapter objects; the filter then narrows the visible
                        // rows to the keys matching value.
                        lis.setAdapter(adapter);
                        adapter.getFilter().filter(value);
                        adapter.getFilter().filter(value, new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int i) {

                            }
                        });
                    }
                }
            }
        });
        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row text is looked up in list because filtering changes which row sits at a
                // position. Example: list is s1, s2, t1 and the filter leaves only t1 at position
                // 0; the loop finds index 2, so the extras come from entry 2 of each parallel
                // list.
                String name=parent.getItemAtPosition(position).toString().trim();
                int index=-1;
                // The row text is a child key from list, so it is matched against list, trimmed as
                // the row text is. When several entries match, the last index wins.
                for(int i=0;i<items.size();i++) {
                    if (list.get(i).toString().trim().equals(name)) {
                        index = i;
                    }
                }
                // Each extra is built with an empty-string prefix, so a field missing in the
                // database arrives as the text null rather than as a null extra.
                Intent detail=new Intent(search.this,detail.class);
                detail.putExtra("name",""+ items3.get(index));
                detail.putExtra("id",""+items.get(index));
                detail.putExtra("dep",""+items2.get(index));
                detail.putExtra("url",""+items4.get(index));
                detail.putExtra("Six",""+items5.get(index));
                detail.putExtra("Contact",""+items6.get(index));
                detail.putExtra("Entry",""+items7.get(index));
                detail.putExtra("Section",""+items8.get(index));
                detail.putExtra("ms","de");
                startActivity(detail);

            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // The detector reports only a completed single tap, so scrolls and flings pass through
            // without opening a record.
            GestureDetector gestureDetector = new GestureDetector(search.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                // A tap over a row uses the adapter position directly as the index into the
                // parallel lists, unlike the list view, which matches by key.
                if(child !=null && gestureDetector.onTouchEvent(e)) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    Intent detail=new Intent(search.this,detail.class);
                    detail.putExtra("name",""+ items3.get(position));
                    detail.putExtra("id",""+items.get(position));
                    detail.putExtra("dep",""+items2.get(position));
                    detail.putExtra("url",""+items4.get(position));
                    detail.putExtra("Six",""+items5.get(position));
                    detail.putExtra("Contact",""+items6.get(position));
                    detail.putExtra("Entry",""+items7.get(position));
                    detail.putExtra("Section",""+items8.get(position));
                    detail.putExtra("ms","de");
                    startActivity(detail);
                }
                // Returning false leaves the touch with the recycler view and its children, so
                // scrolling still works after a tap is handled.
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

    /**
     * Reads one department and year, for example Department/Management/2011/Student when data is
     * Management and data2 is 2011, and appends each child to list and to the eight parallel
     * lists.
     */
    public void ms() {
        list.clear();
        searc=database.getReference("Department/"+data+"/"+data2+"/Student");
        searc.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child key becomes the row text; its ID, Department, Name, Profile, Six,
                // Contact, Entry and Section children are read as strings, which are null when a
                // child is absent.
                for(DataSnapshot key : dataSnapshot.getChildren()){
                    String adi=key.getKey();
                    list.add(adi);
                    adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
                    card=dataSnapshot.child(adi).child("ID").getValue(String.class);
                    card2=dataSnapshot.child(adi).child("Department").getValue(String.class);
                    card3=dataSnapshot.child(adi).child("Name").getValue(String.class);
                    card4=dataSnapshot.child(adi).child("Profile").getValue(String.class);
                    card5=dataSnapshot.child(adi).child("Six").getValue(String.class);
                    card6=dataSnapshot.child(adi).child("Contact").getValue(String.class);
                    card7=dataSnapshot.child(adi).child("Entry").getValue(String.class);
                    card8=dataSnapshot.child(adi).child("Section").getValue(String.class);


                    items4.add(card4);
                    items5.add(card5);
                    items6.add(card6);
                    items7.add(card7);
                    items8.add(card8);
                    items3.add(card3);
                    items.add(card);
                    items2.add(card2);
                    // The bar hides on the first child received, so an empty path leaves it
                    // showing.
                    progressBar.setVisibility(View.GONE);
                } }
            @Override
            public void onCancelled(DatabaseError databaseError) { } }); }

    /**
     * Fires twelve single reads, one per department at list2 indexes 1 to 3 and year in list3,
     * such as Department/Accounting/2009/Student. Each callback appends its children when its read
     * completes, so rows follow completion order rather than department order. Callbacks run one
     * at a time on the main thread, so a record's entries land at the same index in every list.
     */
    public void all() {
        // Only items, items2 and list are emptied here; the spinner listener empties the other
        // lists before calling this.
        items.clear();
        items2.clear();
        list.clear();

        for (int i=0;i<size;i++){
            // First block: Accounting, list2 index 1, at each of the four years.
            searc=database.getReference("Department/"+list2.get(1)+"/"+list3.get(i)+"/Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot key : dataSnapshot.getChildren()){
                        String adi=key.getKey();
                        list.add(adi);

                        card=dataSnapshot.child(adi).child("ID").getValue(String.class);
                        card2=dataSnapshot.child(adi).child("Department").getValue(String.class);
                        card3=dataSnapshot.child(adi).child("Name").getValue(String.class);
                        card4=dataSnapshot.child(adi).child("Profile").getValue(String.class);
                        card5=dataSnapshot.child(adi).child("Six").getValue(String.class);
                        card6=dataSnapshot.child(adi).child("Contact").getValue(String.class);
                        card7=dataSnapshot.child(adi).child("Entry").getValue(String.class);
                        card8=dataSnapshot.child(adi).child("Section").getValue(String.class);


                        items4.add(card4);
                        items5.add(card5);
                        items6.add(card6);
                        items7.add(card7);
                        items8.add(card8);
                        items3.add(card3);
                        items.add(card);
                        items2.add(card2);
                        // Each department loop hides the progress bar on the first child received,
                        // so a path with no children leaves the bar showing.
                        progressBar.setVisibility(View.GONE);
                        // A fresh adapter over the same list replaces the old one for each child;
                        // the search button attaches whichever is current when it is tapped.
                        adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
                    } }
                @Override
                public void onCancelled(DatabaseError databaseError) { }

            });
        }
        for (int i=0;i<size;i++){
            // Second block: the same reads for list2 index 2, Management.
            searc=database.getReference("Department/"+list2.get(2)+"/"+list3.get(i)+"/Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for(DataSnapshot key : dataSnapshot.getChildren()){
                        String adi=key.getKey();
                        list.add(adi);

                        card=dataSnapshot.child(adi).child("ID").getValue(String.class);
                        card2=dataSnapshot.child(adi).child("Department").getValue(String.class);
                        card3=dataSnapshot.child(adi).child("Name").getValue(String.class);
                        card4=dataSnapshot.child(adi).child("Profile").getValue(String.class);
                        card5=dataSnapshot.child(adi).child("Six").getValue(String.class);
                        card6=dataSnapshot.child(adi).child("Contact").getValue(String.class);
                        card7=dataSnapshot.child(adi).child("Entry").getValue(String.class);
                        card8=dataSnapshot.child(adi).child("Section").getValue(String.class);


                        items4.add(card4);
                        items5.add(card5);
                        items6.add(card6);
                        items7.add(card7);
                        items8.add(card8);
                        items3.add(card3);
                        items.add(card);
                        items2.add(card2);
                        progressBar.setVisibility(View.GONE);
                        adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
                    } }
                @Override
                public void onCancelled(DatabaseError databaseError) { }

            });
        }
        for (int i=0;i<size;i++){
            // Third block: the same again for list2 index 3, Computer Sciences.
            searc=database.getReference("Department/"+list2.get(3)+"/"+list3.get(i)+"/Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot key : dataSnapshot.getChildren()){
                        String adi=key.getKey();
                        list.add(adi);

                        card=dataSnapshot.child(adi).child("ID").getValue(String.class);
                        card2=dataSnapshot.child(adi).child("Department").getValue(String.class);
                        card3=dataSnapshot.child(adi).child("Name").getValue(String.class);
                        card4=dataSnapshot.child(adi).child("Profile").getValue(String.class);
                        card5=dataSnapshot.child(adi).child("Six").getValue(String.class);
                        card6=dataSnapshot.child(adi).child("Contact").getValue(String.class);
                        card7=dataSnapshot.child(adi).child("Entry").getValue(String.class);
                        card8=dataSnapshot.child(adi).child("Section").getValue(String.class);


                        items4.add(card4);
                        items5.add(card5);
                        items6.add(card6);
                        items7.add(card7);
                        items8.add(card8);
                        items3.add(card3);
                        items.add(card);
                        items2.add(card2);
                        progressBar.setVisibility(View.GONE);
                        adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
                    } }
                @Override
                public void onCancelled(DatabaseError databaseError) { }

            });
        }

    }
    /**
     * Reads the department held in data for each of the four years, for example
     * Department/Computer Sciences/2010/Student, after emptying all nine lists so indexes restart
     * at zero.
     */
    public void all2(){
        list.clear();
        items.clear();
        items2.clear();
        items3.clear();
        items4.clear();
        items5.clear();
        items6.clear();
        items7.clear();
        items8.clear();
        // The four reads run concurrently, so one department's records arrive grouped by year only
        // in the order the reads finish.
        for (int i=0;i<size;i++){
            searc=database.getReference("Department/"+data+"/"+list3.get(i)+"/Student");
            searc.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot key : dataSnapshot.getChildren()){
                        String adi=key.getKey();
                        list.add(adi);

                        card=dataSnapshot.child(adi).child("ID").getValue(String.class);
                        card2=dataSnapshot.child(adi).child("Department").getValue(String.class);
                        card3=dataSnapshot.child(adi).child("Name").getValue(String.class);
                        card4=dataSnapshot.child(adi).child("Profile").getValue(String.class);
                        card5=dataSnapshot.child(adi).child("Six").getValue(String.class);
                        card6=dataSnapshot.child(adi).child("Contact").getValue(String.class);
                        card7=dataSnapshot.child(adi).child("Entry").getValue(String.class);
                        card8=dataSnapshot.child(adi).child("Section").getValue(String.class);


                        items4.add(card4);
                        items5.add(card5);
                        items6.add(card6);
                        items7.add(card7);
                        items8.add(card8);
                        items3.add(card3);
                        items.add(card);
                        items2.add(card2);
                        adapter= new ArrayAdapter(search.this, R.layout.row2,R.id.card,list);
                        // The bar hides on the first child from any of the four reads; if every
                        // year is empty it keeps showing.
                        progressBar.setVisibility(View.GONE);
                    } }
                @Override
                public void onCancelled(DatabaseError databaseError) { }

            });
        }

    }
    @Override
    protected void onRestart() {
        // The stored listener is called directly because choosing the same spinner item again
        // would not fire it; position 0 reruns all() and any other position reruns all2() and
        // resets the year picker.
        super.onRestart();
        // Back from detail (a delete, a message): the current department choice loads again.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), spinner.getSelectedItemPosition(), spinner.getSelectedItemId());
    }
    /**
     * Asks the connectivity service for the active network; the result is true only when one
     * exists and is connected or still connecting, and false when there is no active network at
     * all.
     */
    private boolean checkMyConnection() {
        myConnectivityManager=(ConnectivityManager)
                getSystemService (Context.
                        CONNECTIVITY_SERVICE);
        myNetworkInfo=myConnectivityManager.getActiveNetworkInfo();
        return myNetworkInfo != null && myNetworkInfo.isConnectedOrConnecting();
    }



}
