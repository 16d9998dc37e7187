package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApiResponseTest {

    @Test
    public void convertsTheServiceEnvelopeWithTheAppsGson() throws Exception {
        String json = "{\"code\":\"0\",\"status\":\"0\",\"statusCode\":\"0\",\"message\":\"ok\","
                + "\"data\":{\"shDetail\":{\"sh_id\":\"7\"},\"list\":[1,2]},\"body\":{\"n\":1}}";
        ApiResponse r = new ApiClientFactory().createGson().fromJson(json, ApiResponse.class);
        assertEquals("0", r.getStatus());
        assertEquals("0", r.getCode());
        assertEquals("0", r.getStatusCode());
        assertEquals("ok", r.getMessage());
        assertEquals("7", r.getData().getJSONObject("shDetail").getString("sh_id"));
        assertEquals(2, r.getData().getJSONArray("list").length());
        assertEquals(1, r.getBody().getInt("n"));
    }

    @Test
    public void anErrorWithoutPayloadGivesNoData() {
        ApiResponse r = new ApiClientFactory().createGson()
                .fromJson("{\"status\":\"1\",\"message\":\"Wrong password\",\"data\":null}", ApiResponse.class);
        assertEquals("1", r.getStatus());
        assertNull(r.getData());
        assertNull(r.getBody());
    }
}
