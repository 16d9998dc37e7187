package app.api;

import com.google.gson.JsonElement;

import org.json.JSONObject;

/**
 * The envelope every call to the store's web service answers with, as Retrofit's Gson converter
 * fills it: {"code":"0","status":"0","statusCode":"0","message":"...","data":{...},"body":{...}}.
 * The status names are the same status ("0" is success). The payload is kept as Gson's raw JSON and
 * handed out as an org.json.JSONObject.
 */
public class ApiResponse {
    private String code;
    private String status;
    private String statusCode;
    private String message;
    private JsonElement data;
    private JsonElement body;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return toJSONObject(data);
    }

    public JSONObject getBody() {
        return toJSONObject(body);
    }

    // A missing payload gives null; callers treat that as a missing key.
    private static JSONObject toJSONObject(JsonElement payload) {
        if (payload == null || payload.isJsonNull()) {
            return null;
        }
        try {
            return new JSONObject(payload.toString());
        } catch (Exception e) {
            System.out.println("Store: ApiResponse --> payload is not a JSON object: " + e.getMessage());
            return null;
        }
    }
}
