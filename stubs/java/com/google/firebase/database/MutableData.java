// Stand-in for Firebase Realtime Database's MutableData: the value a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return FirebaseDatabase.toObject(value, t.getType());
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.toTree(value);
    }
}
