// Stand-in for Firebase Storage's StorageTask: chainable listeners, told on the main thread
// (progress, then success or failure); success/failure listeners added after the end are told too.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return add(listener);
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        return add(listener);
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        return add(listener);
    }

    private StorageTask<T> add(final Object listener) {
        listeners.add(listener);
        if (done) main.post(new Runnable() {
            public void run() {
                tell(listener, false);
            }
        });
        return this;
    }

    /** Ends the task: success with snapshot when error is null, else failure. */
    protected void finish(final T snapshot, final Exception error) {
        main.post(new Runnable() {
            public void run() {
                result = snapshot;
                StorageTask.this.error = error;
                // Progress is told once, with the final snapshot, and only on success, while the
                // library reports progress as bytes move.
                if (error == null) for (Object l : new ArrayList<>(listeners)) tell(l, true);
                done = true;
                for (Object l : new ArrayList<>(listeners)) tell(l, false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void tell(Object l, boolean progress) {
        if (progress) {
            if (l instanceof OnProgressListener) ((OnProgressListener<T>) l).onProgress(result);
        } else if (error == null) {
            if (l instanceof OnSuccessListener) ((OnSuccessListener<T>) l).onSuccess(result);
        } else if (l instanceof OnFailureListener) {
            ((OnFailureListener) l).onFailure(error);
        }
    }
}
