// Stand-in for the Firebase Realtime Database SDK (not served by the registries here): the game's
// server as one in-memory tree shared by the process; DatabaseReference holds the tree and listeners.
package com.google.firebase.database;

public class FirebaseDatabase {
    static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** For tests: empties the tree and drops every listener. */
    public static void reset() {
        DatabaseReference.root.clear();
        DatabaseReference.listeners.clear();
    }
}
