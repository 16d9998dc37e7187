// Stand-in for com.facebook.AccessToken of the Facebook Android SDK (not served here). The token
// of a signed-in account; it keeps the account's profile (id, e-mail, birthday) for the "me" request.
package facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    final String email;
    final String birthday;

    public AccessToken(String token, String userId, String email, String birthday) {
        this.token = token;
        this.userId = userId;
        this.email = email;
        this.birthday = birthday;
    }

    public String getUserId() {
        return userId;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
