// Stand-in for Firebase Storage's FirebaseStorage: files kept in a local folder (system property
// firebase.storage.dir, else java.io.tmpdir/firebase-storage).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final File dir;

    private FirebaseStorage() {
        String d = System.getProperty("firebase.storage.dir");
        dir = d != null && !d.isEmpty() ? new File(d) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, "").child(path);
    }
}
