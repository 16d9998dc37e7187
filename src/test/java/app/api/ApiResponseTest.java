/*
 * Parses an error answer with the app's own Gson setup and checks that a null data field leaves
 * both data and body null.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApiResponseTest {

    @Test
    public void anErrorWithoutPayloadGivesNoData() {
        ApiResponse r = new ApiClientFactory().createGson()
                .fromJson("{\"status\":\"1\",\"message\":\"Wrong password\",\"data\":null}", ApiResponse.class);
        assertEquals("1", r.getStatus());
        assertNull(r.getData());
        assertNull(r.getBody());
    }
}
