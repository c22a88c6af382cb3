// Stand-in for Google Sign-In: remembers, for the run, the account last chosen on the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /**
     * Whoever plays the sign-in screen answers GoogleSignInClient.getSignInIntent() with an Intent
     * holding the chosen account's display name under this extra; a result without it is a cancel.
     */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";

    static GoogleSignInAccount sSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String displayName = (data == null) ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (displayName == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        sSignedInAccount = new GoogleSignInAccount(displayName);
        return Tasks.forResult(sSignedInAccount);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sSignedInAccount;
    }
}
