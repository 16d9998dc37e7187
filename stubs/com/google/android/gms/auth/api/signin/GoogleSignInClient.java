// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Play services
// (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The sign-in intent; it carries the account, and the same intent is the result data. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        if (options == null || options.emailRequested) {
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, GoogleSignIn.accountEmail);
        }
        intent.putExtra(GoogleSignIn.EXTRA_ID, GoogleSignIn.accountId);
        return intent;
    }
}
