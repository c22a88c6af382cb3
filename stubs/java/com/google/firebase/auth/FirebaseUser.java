// Stand-in for Firebase Auth's FirebaseUser: an anonymous user with a generated uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getProviderId() {
        return "firebase";
    }

    public String getUid() {
        return uid;
    }
}
