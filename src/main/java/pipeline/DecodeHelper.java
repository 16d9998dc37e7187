/*
 * Holds the fixed inputs of one load request, supplied once through the constructor and returned
 * by accessors. Two methods do more than return a field: getModelLoaders filters the file loaders
 * for a given file, and hasLoadPath tests a data class against the set of classes that have a load
 * path.
 */
package pipeline;

import app.request.Key;
import app.request.RequestOptions;
import app.request.Transformation;
import com.bumptech.glide.Priority;
import model.loader.ModelLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What one load request knows: its model and resource classes, size, options, keys, the disk
 * cache, the loaders that read cached files and the data classes that have a load path.
 */
class DecodeHelper<Transcode> {
    /**
     * Looks up a cached file by key. A miss returns null, so callers must check the result before
     * reading.
     */
    interface DiskCache {
        /** The cached file for the key, or null. */
        File get(Key key);
    }

    private final Class<?> modelClass;
    private final Class<?> resourceClass;
    private final List<Key> cacheKeys;
    private final List<Class<?>> registeredResourceClasses;
    /**
     * Keyed by exact resource class. getTransformation is a plain map get, so a subclass of a
     * registered class finds no entry and gets null.
     */
    private final Map<Class<?>, Transformation<?>> transformations;
    private final Object arrayPool;
    private final Key signature;
    private final int width;
    private final int height;
    private final RequestOptions options;
    private final DiskCache diskCache;
    /**
     * Order matters here: getModelLoaders keeps it, so loaders registered earlier come first in
     * its result.
     */
    private final List<ModelLoader<File, ?>> fileLoaders;
    /**
     * Checked with Set.contains, so hasLoadPath is true only for a class listed exactly, not for
     * its subclasses.
     */
    private final Set<Class<?>> loadPathDataClasses;
    private final Priority priority;

    DecodeHelper(Class<?> modelClass, Class<?> resourceClass, List<Key> cacheKeys, List<Class<?>> registeredResourceClasses,
                 Map<Class<?>, Transformation<?>> transformations, Object arrayPool, Key signature, int width, int height,
                 RequestOptions options, DiskCache diskCache, List<ModelLoader<File, ?>> fileLoaders,
                 Set<Class<?>> loadPathDataClasses, Priority priority) {
        this.modelClass = modelClass;
        this.resourceClass = resourceClass;
        this.cacheKeys = cacheKeys;
        this.registeredResourceClasses = registeredResourceClasses;
        this.transformations = transformations;
        this.arrayPool = arrayPool;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.options = options;
        this.diskCache = diskCache;
        this.fileLoaders = fileLoaders;
        this.loadPathDataClasses = loadPathDataClasses;
        this.priority = priority;
    }

    List<Key> getCacheKeys() { return cacheKeys; }

    List<Class<?>> getRegisteredResourceClasses() { return registeredResourceClasses; }

    Class<?> getResourceClass() { return resourceClass; }

    Class<?> getModelClass() { return modelClass; }

    Transformation<?> getTransformation(Class<?> resourceClass) { return transformations.get(resourceClass); }

    Object getArrayPool() { return arrayPool; }

    Key getSignature() { return signature; }

    int getWidth() { return width; }

    int getHeight() { return height; }

    RequestOptions getOptions() { return options; }

    DiskCache getDiskCache() { return diskCache; }

    /** The loaders that handle this file, in registration order. */
    List<ModelLoader<File, ?>> getModelLoaders(File file) {
        // A new list is built on every call, so callers may change it without touching
        // fileLoaders. The list is empty when no loader handles the file.
        List<ModelLoader<File, ?>> result = new ArrayList<>();
        for (ModelLoader<File, ?> loader : fileLoaders) {
            if (loader.handles(file))
                result.add(loader);
        }
        return result;
    }

    boolean hasLoadPath(Class<?> dataClass) { return loadPathDataClasses.contains(dataClass); }

    Priority getPriority() { return priority; }
}
