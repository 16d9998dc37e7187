// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of Google Play services
// (play-services-auth, not served here). A plain sign-in service: the account it signs in is the
// one set here (email, id); its sign-in intent carries that account and is answered with it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";

    /** The account this stand-in signs in. */
    public static String accountEmail = "shopper@example.com";
    public static String accountId = "100000000000000000001";

    private GoogleSignIn() { }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
