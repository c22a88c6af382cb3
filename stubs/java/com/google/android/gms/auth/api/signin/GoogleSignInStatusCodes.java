// Stand-in for Google Sign-In's GoogleSignInStatusCodes, the codes its ApiExceptions carry.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }

    /**
     * Only SIGN_IN_CANCELLED gets its own name here; the library also names SIGN_IN_FAILED.
     */
    public static String getStatusCodeString(int statusCode) {
        if (statusCode == SIGN_IN_CANCELLED) {
            return "SIGN_IN_CANCELLED";
        }
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
