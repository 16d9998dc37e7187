// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (not served here); the
// app names it in package "login". A plain sign-in service: the account it signs in is the one set
// here; its login intent carries that account, and the result that comes back to the activity
// (handed to the CallbackManager) goes to the registered callback: RESULT_OK with an id = success,
// RESULT_CANCELED = cancel, anything else (or an "error" extra) = error.
package login;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;

import facebook.AccessToken;
import facebook.CallbackManager;
import facebook.FacebookCallback;
import facebook.FacebookException;
import facebook.FacebookSdk;

public class LoginManager {
    public static final String ACTION_LOGIN = "facebook.LOGIN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_BIRTHDAY = "birthday";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ERROR = "error";

    /** The account this stand-in signs in. */
    public static String accountId = "200000000000001";
    public static String accountEmail = "shopper@example.com";
    public static String accountBirthday = "01/01/1990";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(FacebookSdk.getCallbackRequestCodeOffset(),
                new CallbackManager.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (callback == null) {
                            return false;
                        }
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode == Activity.RESULT_OK && data != null
                                && data.getStringExtra(EXTRA_ERROR) == null
                                && data.getStringExtra(EXTRA_ID) != null) {
                            AccessToken token = new AccessToken("token-" + data.getStringExtra(EXTRA_ID),
                                    data.getStringExtra(EXTRA_ID),
                                    data.getStringExtra(EXTRA_EMAIL),
                                    data.getStringExtra(EXTRA_BIRTHDAY));
                            AccessToken.setCurrentAccessToken(token);
                            callback.onSuccess(new LoginResult(token));
                        } else {
                            String message = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                            callback.onError(new FacebookException(message == null ? "Login failed" : message));
                        }
                        return true;
                    }
                });
    }

    /** Starts the login; the intent carries the account and is the result data that comes back. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_ID, accountId);
        if (permissions != null && permissions.contains("email")) {
            intent.putExtra(EXTRA_EMAIL, accountEmail);
        }
        if (permissions != null && permissions.contains("user_birthday")) {
            intent.putExtra(EXTRA_BIRTHDAY, accountBirthday);
        }
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                new ArrayList<>(permissions == null ? new ArrayList<String>() : permissions));
        activity.startActivityForResult(intent, FacebookSdk.getCallbackRequestCodeOffset());
    }
}
