// Stand-in for One Tap's BeginSignInResult; SignInClient.beginSignIn always fails, so none is made.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class BeginSignInResult {
    private BeginSignInResult() {
    }

    public PendingIntent getPendingIntent() {
        return null;
    }
}
