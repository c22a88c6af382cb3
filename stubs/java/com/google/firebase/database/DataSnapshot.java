// Stand-in for Firebase Realtime Database's DataSnapshot: a stored value with its key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.split(path);
        return new DataSnapshot(segments.get(segments.size() - 1), FirebaseDatabase.valueAt(value, segments));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return FirebaseDatabase.toPlain(value);
    }

    /**
     * This stub reads only public fields through Gson, while the library also maps through public
     * getters and setters.
     */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.toObject(value, valueType);
    }
}
