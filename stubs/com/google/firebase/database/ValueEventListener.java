// Stand-in for the Firebase Realtime Database (not served here): answered with a snapshot, or
// told that the read was cancelled.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
