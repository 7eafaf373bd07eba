// Stand-in for the Firebase Storage SDK (not served by the registries here): an object path; getFile
// copies <firebase.storage.dir>/<path> to the file, and fails when the property or object is missing.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String p) {
        return new StorageReference(path.isEmpty() ? p : path + "/" + p);
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        try {
            String dir = System.getProperty("firebase.storage.dir");
            if (dir == null) throw new FileNotFoundException("firebase.storage.dir is not set");
            Files.copy(new File(dir, path).toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
