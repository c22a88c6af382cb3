// Stand-in for Firebase Realtime Database's Query: a path in the in-process tree, optionally limited.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    /** Children are always kept in key order, so this query is already ordered by key. */
    public Query orderByKey() {
        return this;
    }

    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListenerForSingleValueEvent(this, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueEventListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeEventListener(path, listener);
    }

    DataSnapshot snapshot(Object root) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), view(root));
    }

    /** The value at this path in the tree with the given root, cut to the first children if limited. */
    Object view(Object root) {
        Object value = FirebaseDatabase.valueAt(root, path);
        if (value instanceof Map && ((Map<?, ?>) value).size() > limit) {
            TreeMap<String, Object> first = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (first.size() == limit) {
                    break;
                }
                first.put((String) entry.getKey(), entry.getValue());
            }
            return first;
        }
        return value;
    }
}
