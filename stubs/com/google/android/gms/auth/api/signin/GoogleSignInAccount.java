// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Play services
// (play-services-auth, not served here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String id;

    GoogleSignInAccount(String email, String id) {
        this.email = email;
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }
}
