// Stand-in for Firebase Realtime Database's DatabaseReference: a path into FirebaseDatabase's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String[] path;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        String[] more = FirebaseDatabase.split(path);
        String[] all = java.util.Arrays.copyOf(this.path, this.path.length + more.length);
        System.arraycopy(more, 0, all, this.path.length, more.length);
        return new DatabaseReference(db, all);
    }

    /** Stores value (a leaf, Map or List) here; null deletes. Listeners hear of it later. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Current data once (later, on the main thread), then again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, true);
        return listener;
    }

    /** Current data once (later, on the main thread), then never again. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, false);
    }

    /** Ends a listener added here: it hears nothing more, not even what was on its way. */
    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        db.unlisten(path, listener);
    }
}
