// Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (not served here).
package facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
