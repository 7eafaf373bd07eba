// Stand-in for the Firebase Realtime Database SDK (not served by the registries here): told the value
// at its path when added and after each change at or below it.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
