/*
 * Combines several loaders for the same model and data types into one. buildLoadData asks each
 * loader that handles the model for load data and bundles the resulting fetchers into a
 * MultiFetcher. The MultiFetcher runs one fetcher at a time in list order and acts as the callback
 * for each one. A null result or a failure moves it to the next fetcher; once the last one fails,
 * it reports a LoadException.
 */
package model.loader;

import app.io.CollectionUtils;
import app.request.DataSourceType;
import app.request.Key;
import app.request.RequestOptions;
import data.DataFetcher;
import data.DataFetcher.DataFetcherCallback;
import pools.Pool;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import pipeline.LoadException;

/**
 * A {@link ModelLoader} that combines a set of other model loaders to load the data.
 *
 * @param <Model> The model type.
 * @param <Data>  The data type.
 */
class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    private final List<ModelLoader<Model, Data>> loaders;
    private final Pool<List<Throwable>> listPool;

    MultiModelLoader(List<ModelLoader<Model, Data>> loaders, Pool<List<Throwable>> listPool) {
        this.loaders = loaders;
        this.listPool = listPool;
    }

    @Override
    public boolean handles(Model model) {
        // True as soon as any inner loader handles the model; false for an empty list.
        for (ModelLoader<Model, Data> loader : loaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LoadData<Data> buildLoadData(Model model, int width, int height,
                                        RequestOptions options) {
        // Holds the key of the last loader that returned load data. If A and B both return data
        // with keys kA and kB, kB is used.
        Key sourceKey = null;
        int size = loaders.size();
        List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ModelLoader<Model, Data> loader = loaders.get(i);
            if (loader.handles(model)) {
                LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    sourceKey = loadData.sourceKey;
                    fetchers.add(loadData.fetcher);
                }
            }
        }
        // Returns null when no loader produced load data, so an empty fetcher list never reaches
        // MultiFetcher.
        return !fetchers.isEmpty() && sourceKey != null
                ? new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, listPool)) : null;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(loaders.toArray()) + '}';
    }

    static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcherCallback<Data> {
        private final List<DataFetcher<Data>> fetchers;
        private final Pool<List<Throwable>> exceptionListPool;

        /**
         * Index of the fetcher being tried. Only startNextOrFail advances it, and loadData starts
         * the fetcher at this index.
         */
        private int currentIndex;
        private com.bumptech.glide.Priority priority;
        private DataFetcherCallback<? super Data> callback;
        private List<Throwable> exceptions;
        private boolean cancelled;

        MultiFetcher(List<DataFetcher<Data>> fetchers, Pool<List<Throwable>> exceptionListPool) {
            this.exceptionListPool = exceptionListPool;
            CollectionUtils.checkNotEmpty(fetchers);
            this.fetchers = fetchers;
            currentIndex = 0;
        }

        @Override
        public void loadData(com.bumptech.glide.Priority priority, DataFetcherCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // A new pooled list is acquired on each call, including the call startNextOrFail makes
            // for the next fetcher.
            exceptions = exceptionListPool.acquire();
            fetchers.get(currentIndex).loadData(priority, this);

            // Re-applies a cancel that arrived before or during the child's load, so the fetcher
            // just started also gets cancel().
            if (cancelled) {
                cancel();
            }
        }

        @Override
        public void cleanup() {
            // Returns the pooled list and cleans up every fetcher, tried or not.
            if (exceptions != null) {
                exceptionListPool.release(exceptions);
            }
            exceptions = null;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            // Cancels every fetcher. The flag also stops startNextOrFail from moving on or
            // reporting.
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @Override
        public Class<Data> getDataClass() {
            // The first fetcher's data class stands for all of them; the same holds for
            // getDataSource.
            return fetchers.get(0).getDataClass();
        }

        @Override
        public DataSourceType getDataSource() {
            return fetchers.get(0).getDataSource();
        }

        @Override
        public void onDataReady(Data data) {
            // Null data counts as a miss: the next fetcher is tried and no exception is recorded.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            // checkNotNull fails if this arrives before loadData or after cleanup has cleared the
            // list.
            CollectionUtils.checkNotNull(exceptions).add(e);
            startNextOrFail();
        }

        private void startNextOrFail() {
            if (cancelled) {
                return;
            }
            // With three fetchers, failures go from index 0 to 1 and then to 2. At index 2, which
            // equals size - 1, the failure is reported instead.
            if (currentIndex < fetchers.size() - 1) {
                currentIndex++;
                loadData(priority, callback);
            } else {
                CollectionUtils.checkNotNull(exceptions);
                // The list is copied so that cleanup can return the pooled one to the pool without
                // changing the exception.
                callback.onLoadFailed(new LoadException("Fetch failed", new ArrayList<>(exceptions)));
            }
        }
    }
}
