// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi of Google Play services
// (play-services-auth, not served here). Reads the account the sign-in intent carried back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    class Impl implements GoogleSignInApi {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null);
            }
            String email = data.getStringExtra(GoogleSignIn.EXTRA_EMAIL);
            String id = data.getStringExtra(GoogleSignIn.EXTRA_ID);
            if (id == null || id.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email, id));
        }
    }
}
