// Stand-in for the Firebase Storage SDK (not served by the registries here): every bucket is the
// folder named by the system property "firebase.storage.dir" on this machine.
package com.google.firebase.storage;

public class FirebaseStorage {
    static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public static FirebaseStorage getInstance(String gsUrl) {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
