// Stand-in for Firebase Storage's StorageReference: a path under FirebaseStorage's local folder.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path; // "a/b", "" for the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        String p = path;
        for (String s : name.split("/")) if (!s.isEmpty()) p = p.isEmpty() ? s : p + "/" + s;
        return new StorageReference(storage, p);
    }

    /** Copies the file's bytes here now; listeners hear of progress and success (or failure) later. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /** A file: Uri of the stored copy, or a failure when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> t = new TaskCompletionSource<>();
        File f = file();
        if (f.isFile()) t.setResult(Uri.fromFile(f));
        else t.setException(new FileNotFoundException("Object does not exist at location: " + path));
        return t.getTask();
    }

    File file() {
        return new File(storage.dir, path);
    }
}
