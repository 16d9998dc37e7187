// Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK (not served here); the app
// names the SDK's classes in package "facebook". Keeps the request code of the login result.
package facebook;

import android.content.Context;

public final class FacebookSdk {
    private static int callbackRequestCodeOffset = 64206;

    private FacebookSdk() { }

    public static void sdkInitialize(Context context, int requestCodeOffset) {
        callbackRequestCodeOffset = requestCodeOffset;
    }

    public static int getCallbackRequestCodeOffset() {
        return callbackRequestCodeOffset;
    }
}
