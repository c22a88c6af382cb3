// Stand-in for One Tap's SignInCredential; SignInClient never gives one, so none is made.
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private SignInCredential() {
    }

    public String getDisplayName() {
        return null;
    }
}
