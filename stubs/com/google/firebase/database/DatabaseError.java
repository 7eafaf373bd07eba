// Stand-in for the Firebase Realtime Database SDK (not served by the registries here): the error type
// of onCancelled, which the in-memory tree never reports.
package com.google.firebase.database;

public class DatabaseError {
}
