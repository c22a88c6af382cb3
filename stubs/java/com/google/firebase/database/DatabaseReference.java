// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, Integer.MAX_VALUE);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Runs the handler once on the current value, stores what it sets and reports on the main thread. */
    public void runTransaction(final Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(FirebaseDatabase.valueAt(database.root, path)));
        database.write(path, result.data.value);
        final DataSnapshot snapshot = snapshot(database.root);
        FirebaseDatabase.post(() -> handler.onComplete(null, true, snapshot));
    }
}
