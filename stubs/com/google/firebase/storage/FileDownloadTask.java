// Stand-in for the Firebase Storage SDK (not served by the registries here): holds the result type of
// a finished download.
package com.google.firebase.storage;

public class FileDownloadTask {
    public static class TaskSnapshot {
    }
}
