// Stand-in for com.facebook.login.LoginResult of the Facebook Android SDK (not served here); the
// app names it in package "login".
package login;

import facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
