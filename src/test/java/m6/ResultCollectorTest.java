package m6;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.api.internal.ApiKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** m6.ResultCollector collects one result from each client it was made for. */
public class ResultCollectorTest {

    @Test
    public void waitsForTheClientsItWasMadeFor() {
        List<ApiKey<?>> clients = Arrays.asList(ApiKey.zaa(null, null, "first"), ApiKey.zaa(null, null, "second"));
        assertEquals(new HashSet<>(clients), new ResultCollector(clients).clients());
    }
}
