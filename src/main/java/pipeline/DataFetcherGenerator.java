package pipeline;

import app.request.DataSourceType;
import app.request.Key;
import data.DataFetcher;

/**
 * Starts data fetchers one after another and reports to a callback.
 */
interface DataFetcherGenerator {
    interface GeneratorCallback {
        void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSourceType dataSource, Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSourceType dataSource);
    }

    /** True when a fetcher was started. */
    boolean startNext();

    void cancel();
}
