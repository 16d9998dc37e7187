/*
 * A model loader whose data is the model itself. handles accepts every model. buildLoadData keys
 * the load with ObjectKey(model) and wraps the model in a fetcher that passes it straight to
 * onDataReady on the calling thread. The loader and its factory are each shared as one instance,
 * and the factory's build ignores the registry and returns the shared loader.
 */
package model.loader;

import app.request.DataSourceType;
import app.request.RequestOptions;
import data.DataFetcher;
import data.DataFetcher.DataFetcherCallback;
import keys.ObjectKey;

/**
 * A {@link ModelLoader}
 * that simply returns its model as the loaded data.
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

    /**
     * One instance serves every type parameter through the unchecked cast in getInstance; the
     * loader keeps no state, per type or otherwise.
     */
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() { }

    @SuppressWarnings("unchecked")
    public static <T> IdentityModelLoader<T> getInstance() {
        return (IdentityModelLoader<T>) INSTANCE;
    }

    @Override
    public boolean handles(Model model) {
        return true;
    }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height,
                                         RequestOptions options) {
        return new LoadData<>(new ObjectKey(model),
                new IdentityDataFetcher<>(model));
    }

    private static class IdentityDataFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        IdentityDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(com.bumptech.glide.Priority priority, DataFetcherCallback<? super Model> callback) {
            // Delivers synchronously. Nothing is opened or pending, which is why cleanup and
            // cancel do nothing.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<Model> getDataClass() {
            // Reports the runtime class of the model; a String model, for example, yields
            // String.class.
            return (Class<Model>) model.getClass();
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public DataSourceType getDataSource() {
            // The data is the in-memory model, so the source is reported as LOCAL.
            return DataSourceType.LOCAL;
        }
    }

    public static class IdentityModelLoaderFactory<Model>
            implements ModelLoaderFactory<Model, Model> {

      private static final IdentityModelLoaderFactory<?> INSTANCE =
              new IdentityModelLoaderFactory<>();

      @Deprecated
      public IdentityModelLoaderFactory() { }

      @SuppressWarnings("unchecked")
      public static <T> IdentityModelLoaderFactory<T> getInstance() {
        return (IdentityModelLoaderFactory<T>) INSTANCE;
      }

      @Override
      public ModelLoader<Model, Model> build(
              ModelLoaderRegistry registry) {
        return IdentityModelLoader.getInstance();
      }
    }
}
