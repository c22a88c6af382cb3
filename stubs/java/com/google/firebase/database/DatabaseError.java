// Stand-in for Firebase Realtime Database's DatabaseError; the in-process tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    public RuntimeException toException() {
        return new RuntimeException(toString());
    }
}
