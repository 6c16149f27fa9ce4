// Stand-in for Firebase Storage's UploadTask: copies a picked file (file: or content: Uri) into the
// reference's place under FirebaseStorage's local folder.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(StorageReference ref, Uri uri) {
        File target = ref.file();
        // The copy happens at once on the calling thread, while the library uploads in the
        // background; only the listener calls are deferred here.
        try (InputStream in = open(uri)) {
            if (in == null) throw new FileNotFoundException("Cannot open " + uri);
            target.getParentFile().mkdirs();
            finish(new TaskSnapshot(ref, Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING)), null);
        } catch (Exception e) {
            finish(null, e);
        }
    }

    private static InputStream open(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return app.getContentResolver().openInputStream(uri);
    }

    public static class TaskSnapshot {
        private final StorageReference ref;
        private final long bytes;

        TaskSnapshot(StorageReference ref, long bytes) {
            this.ref = ref;
            this.bytes = bytes;
        }

        public StorageMetadata getMetadata() {
            return new StorageMetadata(ref);
        }

        public StorageReference getStorage() {
            return ref;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
