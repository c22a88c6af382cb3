// Stand-in for Google Sign-In's GoogleSignInAccount: the account chosen on the sign-in screen.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
