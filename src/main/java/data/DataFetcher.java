package data;

import app.request.DataSourceType;
import com.bumptech.glide.Priority;

/**
 * Loads data for a model and reports it to a callback.
 */
public interface DataFetcher<T> {
    interface DataFetcherCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }

    void loadData(Priority priority, DataFetcherCallback<? super T> callback);

    void cleanup();

    void cancel();

    Class<T> getDataClass();

    DataSourceType getDataSource();
}
