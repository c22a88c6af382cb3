// Stand-in for One Tap's SignInClient: One Tap is not offered here, so every call fails.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    SignInClient() {
    }

    /**
     * Both calls always fail in this stub, while the library's calls start One Tap and read back
     * its credential.
     */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return Tasks.forException(notOffered());
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        throw notOffered();
    }

    private static ApiException notOffered() {
        return new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "One Tap sign-in is not offered"));
    }
}
