// Stand-in for com.google.android.gms.auth.api.Auth of Google Play services (play-services-auth),
// which no registry here serves. Only the sign-in API the app calls.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi.Impl();

    private Auth() { }
}
