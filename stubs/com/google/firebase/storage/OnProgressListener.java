// Stand-in for Firebase Storage's OnProgressListener: hears a StorageTask's progress.
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
