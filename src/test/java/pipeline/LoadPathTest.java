/*
 * Tests LoadPath, which is expected to try its DecodePaths in list order and return the first
 * decoded resource. When every path fails, it should throw a single LoadException. In both cases
 * the throwable list it took from the pool should go back exactly once. The last test checks that
 * LoadPathCache keeps a stored null path apart from a key that was never stored.
 */
package pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.cache.LoadPathCache;
import app.request.RequestOptions;
import data.DataSource;
import pools.Pool;
import transcode.ThrowablePool;
import wrapper.ObjectWrapper;

public class LoadPathTest {

    /**
     * Records each list the pool takes back. JUnit makes a new test instance for every test
     * method, so the count starts at zero in each test.
     */
    private final List<List<Throwable>> released = new ArrayList<>();

    private final Pool<List<Throwable>> lists = new Pool<List<Throwable>>() {
        @Override
        public List<Throwable> acquire() {
            return new ArrayList<>();
        }

        @Override
        public boolean release(List<Throwable> instance) {
            released.add(instance);
            return true;
        }
    };

    /**
     * Always yields "42", which a working decoder turns into the integer 42.
     */
    private static final DataSource<String> SOURCE = new DataSource<String>() {
        @Override
        public String rewindAndGet() {
            return "42";
        }

        @Override
        public void cleanup() {
        }
    };

    /**
     * Passes the decoded resource through unchanged, so load returns exactly what the decoder
     * produced.
     */
    private static final DecodePath.DecodeCallback<Integer> AS_IS = new DecodePath.DecodeCallback<Integer>() {
        @Override
        public Resource<Integer> onResourceDecoded(Resource<Integer> resource) {
            return resource;
        }
    };

    /**
     * Each path has one decoder that accepts any source. With works set to false, decode throws
     * IOException, so the path claims the data and then fails.
     */
    private static DecodePath<String, Integer, Integer> path(final boolean works) {
        DecodePath.ResourceDecoder<String, Integer> decoder = new DecodePath.ResourceDecoder<String, Integer>() {
            @Override
            public boolean handles(String source, RequestOptions options) {
                return true;
            }

            @Override
            public Resource<Integer> decode(String source, int width, int height, RequestOptions options) throws IOException {
                if (!works)
                    throw new IOException("bad data");
                return new ObjectWrapper<>(Integer.valueOf(source));
            }
        };
        return new DecodePath<>(String.class, Integer.class, Integer.class, Collections.singletonList(decoder), new ThrowablePool(), null);
    }

    @Test
    public void firstWorkingPathWinsAndTheListGoesBack() throws Exception {
        LoadPath<String, Integer, Integer> loadPath = new LoadPath<>(String.class, Integer.class, Integer.class,
                Arrays.asList(path(false), path(true)), lists);
        // path(false) comes first and fails, so 42 has to come from the second path; a failing
        // path must not end the load.
        assertEquals(Integer.valueOf(42), loadPath.load(SOURCE, new RequestOptions(), 1, 1, AS_IS).get());
        // One release: the list used to gather the first path's error went back to the pool once.
        assertEquals(1, released.size());
    }

    @Test
    public void allPathsFailingGiveOneLoadException() {
        LoadPath<String, Integer, Integer> loadPath = new LoadPath<>(String.class, Integer.class, Integer.class,
                Arrays.asList(path(false), path(false)), lists);
        try {
            loadPath.load(SOURCE, new RequestOptions(), 1, 1, AS_IS);
            fail("no path decoded, so load must throw");
        } catch (LoadException e) {
            // Even when every path fails, the error list must still be released, and only once.
            assertEquals(1, released.size());
        }
    }

    @Test
    public void cacheTellsANullPathFromAMissingOne() {
        LoadPathCache cache = new LoadPathCache();
        // A key that was never stored gives plain null. After a null path is stored, the same
        // lookup returns a value that isEmptyResult recognises.
        assertEquals(null, cache.get(String.class, Integer.class, Integer.class));
        cache.put(String.class, Integer.class, Integer.class, null);
        assertTrue(cache.isEmptyResult(cache.get(String.class, Integer.class, Integer.class)));
    }
}
