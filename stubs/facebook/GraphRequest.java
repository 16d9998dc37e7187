// Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (not served here). Only the
// "me" request: it answers, on the main thread, with the signed-in account's fields (id, email,
// birthday, limited to the "fields" parameter when one is set).
package facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Builds the answer from the token's stored fields on the main looper and makes no Graph API
     * network call.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = null;
                try {
                    if (accessToken != null) {
                        // With no fields parameter only the id comes back, while the Graph API's
                        // default for me also includes the name.
                        String fields = parameters.getString("fields", "id");
                        object = new JSONObject();
                        object.put("id", accessToken.getUserId());
                        if (fields.contains("email") && accessToken.email != null) {
                            object.put("email", accessToken.email);
                        }
                        if (fields.contains("birthday") && accessToken.birthday != null) {
                            object.put("birthday", accessToken.birthday);
                        }
                    }
                } catch (Exception e) {
                    object = null;
                }
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }
}
