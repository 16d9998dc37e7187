package model.loader;

import app.io.CollectionUtils;
import app.request.Key;
import app.request.RequestOptions;
import data.DataFetcher;

/**
 * Turns a model into a fetcher for its data and the key that names it.
 */
public interface ModelLoader<Model, Data> {
    class LoadData<Data> {
        public final Key sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(Key sourceKey, DataFetcher<Data> fetcher) {
            this.sourceKey = CollectionUtils.checkNotNull(sourceKey);
            this.fetcher = CollectionUtils.checkNotNull(fetcher);
        }
    }

    LoadData<Data> buildLoadData(Model model, int width, int height, RequestOptions options);

    boolean handles(Model model);
}
