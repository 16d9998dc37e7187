/*
 * Tests that a ModelLoaderRegistry merges every factory registered for a String model and String
 * data into one loader, expected to move past a loader whose fetch fails and deliver the next
 * loader's data. It also tests that asking for an unregistered model class throws. The load helper
 * runs a built loader's fetcher into a plain list, so each test reads the outcome straight away.
 */
package model.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.request.DataSourceType;
import app.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import data.DataFetcher;
import keys.ObjectKey;
import pools.Pool;

public class ModelLoaderRegistryTest {

    /**
     * Hands out a fresh list on every acquire and accepts every release without keeping the list,
     * so no state carries between the two tests that share this static pool.
     */
    private static final Pool<List<Throwable>> LISTS = new Pool<List<Throwable>>() {
        @Override
        public List<Throwable> acquire() {
            return new ArrayList<>();
        }

        @Override
        public boolean release(List<Throwable> instance) {
            return true;
        }
    };

    /** A loader whose fetcher always fails. */
    private static final ModelLoaderFactory<String, String> FAILING = new ModelLoaderFactory<String, String>() {
        @Override
        public ModelLoader<String, String> build(ModelLoaderRegistry registry) {
            return new ModelLoader<String, String>() {
                @Override
                public LoadData<String> buildLoadData(String model, int width, int height, RequestOptions options) {
                    // The key wraps the model itself, and the fetcher reports its IOException to
                    // the callback at once, before loadData returns.
                    return new LoadData<>(new ObjectKey(model), new DataFetcher<String>() {
                        @Override
                        public void loadData(Priority priority, DataFetcherCallback<? super String> callback) {
                            callback.onLoadFailed(new IOException("offline"));
                        }

                        @Override
                        public void cleanup() {
                        }

                        @Override
                        public void cancel() {
                        }

                        @Override
                        public Class<String> getDataClass() {
                            return String.class;
                        }

                        @Override
                        public DataSourceType getDataSource() {
                            return DataSourceType.REMOTE;
                        }
                    });
                }

                @Override
                public boolean handles(String model) {
                    // Claims every model, so if this loader is passed over, that comes from its
                    // failed fetch and not from handles().
                    return true;
                }
            };
        }
    };

    /**
     * FAILING ignores the size of 1 by 1 and the default options. The list holds data or
     * exceptions in the order the callback got them.
     */
    private static List<Object> load(ModelLoader<String, String> loader, String model) {
        final List<Object> results = new ArrayList<>();
        loader.buildLoadData(model, 1, 1, new RequestOptions()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataFetcherCallback<String>() {
                    @Override
                    public void onDataReady(String data) {
                        results.add(data);
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        results.add(e);
                    }
                });
        // Returned right after loadData, so the list holds only outcomes delivered during that
        // call; a fetcher that answered later would leave it empty.
        return results;
    }

    @Test
    public void matchingEntriesAreCombinedAndTriedInRegistrationOrder() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(LISTS);
        registry.append(String.class, String.class, FAILING);
        // Registered second, so in registration order it comes after FAILING and has to supply the
        // result.
        registry.append(String.class, String.class, IdentityModelLoader.IdentityModelLoaderFactory.<String>getInstance());

        List<Object> results = load(registry.build(String.class, String.class), "cover.jpg");
        // Exactly one entry means FAILING's exception never reached the outer callback; only the
        // identity loader's data did, and that data is the model string unchanged.
        assertEquals(1, results.size());
        assertEquals("cover.jpg", results.get(0));
    }

    @Test
    public void noMatchingEntryThrows() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(LISTS);
        registry.append(String.class, String.class, FAILING);
        try {
            // No model class registered here is Integer, so build is expected to throw
            // NoModelLoaderAvailableException rather than return a loader that does nothing.
            registry.build(Integer.class, String.class);
            fail("a model class with no registered loader must throw");
        } catch (Registry.NoModelLoaderAvailableException expected) {
        }
    }
}
