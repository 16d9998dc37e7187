/*
 * Maps triples of data, resource and transcode classes to LoadPath objects, and synchronizes on
 * the map for every read and write. A stored null is replaced by a shared placeholder path, so a
 * get that returns null means the triple was never stored, and isEmptyResult picks out a stored
 * absence. Lookups reuse one pooled key, while puts create a new key.
 */
package app.cache;

import app.io.MultiClassKey;
import pipeline.DecodePath;
import pipeline.LoadPath;
import transcode.ThrowablePool;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

/**
 * This cache uses a Map. At this point nothing is ever removed from the cache.
 */
public class LoadPathCache {
    /**
     * Placeholder stored for triples without a path, and the value isEmptyResult compares against
     * through equals.
     */
    private static final LoadPath<?, ?, ?> emptyResult = new LoadPath(Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new ThrowablePool(), null)), null);

    /**
     * Re-uses a single key that is updated each time.
     */
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();

    private MultiClassKey getKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        // getAndSet(null) hands the pooled key to one caller at a time, and get puts it back after
        // the lookup for the next call to reuse.
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {

        LoadPath<Data, TResource, Transcode> result;
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        synchronized (cache) {
            result = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        reusableKey.set(key);

        return result;
    }

    public boolean isEmptyResult(LoadPath<?, ?, ?> loadPath) {
        return emptyResult.equals(loadPath);
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                    LoadPath<?, ?, ?> path) {
        synchronized (cache) {
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    path != null ? path : emptyResult);
        }
    }
}
