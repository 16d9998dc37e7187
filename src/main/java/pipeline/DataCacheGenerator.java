/*
 * Looks up an already-decoded result in the disk cache and starts a fetch from the cached file.
 * startNext steps through every pair of a source key from the helper and a registered resource
 * class. For each pair it builds a cache key and asks the disk cache for a file. When a file is
 * found, it tries that file's model loaders until one builds load data that the helper can decode,
 * then starts that fetcher with this object as its callback. The index fields persist between
 * calls, so each later startNext resumes where the previous one stopped. Results and failures are
 * passed to the generator callback with the source reported as RESOURCE_DISK_CACHE.
 */
package pipeline;

import data.DataFetcher;
import model.loader.ModelLoader;
import app.request.DataSourceType;
import app.request.Key;
import app.request.Transformation;

import java.io.File;
import java.util.List;

class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataFetcherCallback<Object> {
    private DataCacheKey cacheKey;

    private File cacheFile;

    private final DecodeHelper<?> helper;

    private final DataFetcherGenerator.GeneratorCallback callback;

    private int sourceKeyIndex;

    /**
     * Starts at -1 so the first increment in startNext lands on class 0.
     */
    private int resourceClassIndex = -1;

    private Key sourceKey;

    /**
     * Stays null until a cached file is found, which forces the search loop to run on the first
     * call.
     */
    private List<ModelLoader<File, ?>> modelLoaders;

    private int modelLoaderIndex;

    /**
     * Read by cancel, which copies it to a local so the null check and the cancel call use the
     * same value.
     */
    private volatile ModelLoader.LoadData<?> loadData;

    DataCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.GeneratorCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    private boolean hasNextModelLoader() {
        return this.modelLoaderIndex < this.modelLoaders.size();
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> loadData1 = this.loadData;
        if (loadData1 != null)
            loadData1.fetcher.cancel();
    }

    @Override
    public void onDataReady(Object data) {
        this.callback.onDataFetcherReady(this.sourceKey, data, this.loadData.fetcher, DataSourceType.RESOURCE_DISK_CACHE, this.cacheKey);
    }

    @Override
    public void onLoadFailed(Exception exception) {
        this.callback.onDataFetcherFailed(this.cacheKey, exception, this.loadData.fetcher, DataSourceType.RESOURCE_DISK_CACHE);
    }

    @Override
    public boolean startNext() {
        List<Key> list = this.helper.getCacheKeys();
        // No keys means nothing can be in the cache.
        if (list.isEmpty())
            return false;
        List<Class<?>> resourceClasses = this.helper.getRegisteredResourceClasses();
        if (resourceClasses.isEmpty()) {
            // With no registered resource classes, asking for a File is not an error and just
            // yields no cached data; any other resource class throws.
            if (File.class.equals(this.helper.getResourceClass()))
                return false;
            throw new IllegalStateException("Failed to find any load path from " + this.helper.getModelClass() + " to " + this.helper.getResourceClass());
        }
        // Walk every (source key, resource class) pair until a cached file with model loaders is found.
        while (this.modelLoaders == null || !hasNextModelLoader()) {
            // Moves to the next class and, after the last one, to the next key. For example, with
            // 2 keys and 3 classes the pairs are (0,0), (0,1), (0,2), (1,0), (1,1) and (1,2), and
            // the call returns false once sourceKeyIndex reaches 2.
            if (++this.resourceClassIndex >= resourceClasses.size()) {
                this.sourceKeyIndex++;
                if (this.sourceKeyIndex >= list.size())
                    return false;
                this.resourceClassIndex = 0;
            }
            Key key = list.get(this.sourceKeyIndex);
            Class<?> resourceClass = resourceClasses.get(this.resourceClassIndex);
            Transformation<?> transformation = this.helper.getTransformation(resourceClass);
            this.cacheKey = new DataCacheKey(this.helper.getArrayPool(), key, this.helper.getSignature(), this.helper.getWidth(), this.helper.getHeight(), transformation, resourceClass, this.helper.getOptions());
            this.cacheFile = (this.helper.getDiskCache()).get(this.cacheKey);
            File file = this.cacheFile;
            if (file != null) {
                this.sourceKey = key;
                this.modelLoaders = this.helper.getModelLoaders(file);
                this.modelLoaderIndex = 0;
            }
        }
        this.loadData = null;
        boolean started = false;
        // A loader that returns null load data, or whose fetcher's data class has no load path, is
        // skipped. If every remaining loader is skipped this returns false, and the next call
        // moves on to the next key and class pair.
        while (!started && hasNextModelLoader()) {
            List<ModelLoader<File, ?>> loaders = this.modelLoaders;
            int i = this.modelLoaderIndex;
            this.modelLoaderIndex = i + 1;
            this.loadData = loaders.get(i).buildLoadData(this.cacheFile, this.helper.getWidth(), this.helper.getHeight(), this.helper.getOptions());
            if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass())) {
                this.loadData.fetcher.loadData(this.helper.getPriority(), this);
                started = true;
            }
        }
        return started;
    }
}
