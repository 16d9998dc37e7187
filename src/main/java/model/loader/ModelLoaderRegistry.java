package model.loader;

import app.io.CollectionUtils;
import app.request.RequestOptions;
import pools.Pool;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the registered {@link ModelLoaderFactory}s together with their model and data classes
 * and builds {@link ModelLoader}s from them.
 */
@SuppressWarnings("WeakerAccess")
public class ModelLoaderRegistry {
    /**
     * Shared by every registry unless the package-private constructor is given another factory.
     */
    private static final MultiModelLoaderFactory DEFAULT_MULTI_FACTORY =
            new MultiModelLoaderFactory();

    /**
     * Handles nothing. It is returned when the only matching entries were skipped because they
     * were already being built.
     */
    private static final ModelLoader<Object, Object> emptyLoader = new EmptyModelLoader();
    private final List<Entry<?, ?>> entries = new ArrayList<>();
    private final MultiModelLoaderFactory multiModelLoaderFactory;
    private final Pool<List<Throwable>> exceptionListPool;
    /**
     * Entries whose factory is building right now. A factory gets this registry and may call back
     * into it while building; those calls skip these entries.
     */
    private final Set<Entry<?, ?>> entriesInUse = new HashSet<>();

    public ModelLoaderRegistry(Pool<List<Throwable>> throwableListPool) {
        this(throwableListPool, DEFAULT_MULTI_FACTORY);
    }

    ModelLoaderRegistry(
            Pool<List<Throwable>> throwableListPool,
            MultiModelLoaderFactory multiModelLoaderFactory) {
        this.exceptionListPool = throwableListPool;
        this.multiModelLoaderFactory = multiModelLoaderFactory;
    }


    /**
     * Entries are searched in list order, so the position chosen here decides which loader is
     * tried first.
     */
    private <Model, Data> void addEntry(
            Class<Model> modelClass,
            Class<Data> dataClass,
            ModelLoaderFactory<? extends Model, ? extends Data> factory,
            boolean append) {
        Entry<Model, Data> entry =
                new Entry<>(modelClass, dataClass, factory);
        // Index 0 puts the entry ahead of all existing ones, and size() puts it last.
        entries.add(append ? entries.size() : 0, entry);
    }

    private <Model, Data> ModelLoader<Model, Data> buildModelLoader(Entry<?, ?> entry) {
        // A factory that returns null fails here instead of later.
        return (ModelLoader<Model, Data>) CollectionUtils.checkNotNull(entry.factory.build(this));
    }

    @SuppressWarnings("unchecked")
    private static <Model, Data> ModelLoader<Model, Data> getEmptyLoader() {
        return (ModelLoader<Model, Data>) emptyLoader;
    }


    /**
     * Adds a new {@link ModelLoaderFactory} for the given model class and data class at the
     * end of the existing entries.
     *
     * @param modelClass  The model class.
     * @param dataClass   The data class.
     * @param factory     The factory to use to build the registered loader.
     * @param <Model>     The type of the model.
     * @param <Data>      The type of the data the model loader produces.
     */
    synchronized <Model, Data> void append(
            Class<Model> modelClass,
            Class<Data> dataClass,
            ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        addEntry(modelClass, dataClass, factory, true /*append*/);
    }


    /**
     * Builds a model loader from every registered {@link ModelLoaderFactory} that handles the
     * given model class, or returns an empty list if there is none.
     *
     * @param modelClass The model class.
     * @param <Model>    The type of the model.
     */
    synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(Class<Model> modelClass) {
        try {
            List<ModelLoader<Model, ?>> modelLoaders = new ArrayList<>();
            // The result keeps registration order.
            for (Entry<?, ?> entry : entries) {
                // Skip entries that are already being built to avoid endless recursion.
                if (entriesInUse.contains(entry)) {
                    continue;
                }
                if (entry.handles(modelClass)) {
                    // Marked before building and unmarked after, so a factory that asks for
                    // loaders of its own model class does not build itself again.
                    entriesInUse.add(entry);
                    @SuppressWarnings("unchecked")
                    ModelLoader<Model, ?> loader = (ModelLoader<Model, ?>) buildModelLoader(entry);
                    modelLoaders.add(loader);
                    entriesInUse.remove(entry);
                }
            }
            return modelLoaders;
        } catch (Throwable t) {
            // If we experience an exception while trying to load entries ensure that we clear the currently
            // loading set so that it's clean for the next request
            entriesInUse.clear();
            throw t;
        }
    }


    /**
     * Builds a model loader for the given model class and data class from the registered
     * {@link ModelLoaderFactory}s. Several matching loaders are combined into one. If entries
     * were skipped because they are already being built, a {@link ModelLoader} that handles
     * nothing is returned.
     *
     * @param modelClass The model class.
     * @param dataClass  The data class.
     * @param <Model>    The type of the model.
     * @param <Data>     The type of the data the model loader produces.
     * @throws com.bumptech.glide.Registry.NoModelLoaderAvailableException if there are no registered model
     *                                    loaders for the given model and data classes.
     */
    public synchronized <Model, Data> ModelLoader<Model, Data> build(
            Class<Model> modelClass, Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
            // Tells an empty result caused by recursion apart from one with no registration at
            // all.
            boolean ignoredAnyEntries = false;
            for (Entry<?, ?> entry : entries) {
                // Skip entries that are already being built to avoid endless recursion.
                if (entriesInUse.contains(entry)) {
                    ignoredAnyEntries = true;
                    continue;
                }
                if (entry.handlesModelAndData(modelClass, dataClass)) {
                    entriesInUse.add(entry);
                    loaders.add(this.<Model, Data>buildModelLoader(entry));
                    entriesInUse.remove(entry);
                }
            }

            // Two matching entries give one combined loader that tries both in registration order.
            // One match is returned unchanged.
            if (loaders.size() > 1) {
                return multiModelLoaderFactory.build(loaders, exceptionListPool);
            } else if (loaders.size() == 1) {
                return loaders.get(0);
            } else {
                // When entries were skipped because of recursion, return a loader that handles
                // nothing instead of failing.
                if (ignoredAnyEntries) {
                    return ModelLoaderRegistry.getEmptyLoader();
                }
                // Reached only when nothing matched and nothing was skipped.
                throw new com.bumptech.glide.Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
        } catch (Throwable t) {
            // If we experience an exception while trying to load entries ensure that we clear the currently
            // loading set so that it's clean for the next request
            entriesInUse.clear();
            throw t;
        }
    }

    /**
     * Returns the data classes of the registered entries that handle the given model class,
     * in registration order and without duplicates.
     */
    @SuppressWarnings("unchecked")
    synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
        List<Class<?>> result = new ArrayList<>();
        for (Entry<?, ?> entry : entries) {
            // The data class is checked first, so entries whose class is already listed skip the
            // handles test. Entries (Object to A), (String to A), (String to B) queried with
            // String give [A, B].
            if (!result.contains(entry.dataClass)) {
                if (entry.handles(modelClass)) {
                    result.add(entry.dataClass);
                }
            }
        }
        return result;
    }

    private static class Entry<Model, Data> {
        private final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public Entry(
                Class<Model> modelClass,
                Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        @SuppressWarnings("WeakerAccess")
        public boolean handles(Class<?> modelClass) {
            // True for the registered class and any subtype. An entry for Object handles String.
            return this.modelClass.isAssignableFrom(modelClass);
        }

        @SuppressWarnings("WeakerAccess")
        public boolean handlesModelAndData(Class<?> modelClass, Class<?> dataClass) {
            // The requested data class must be the entry's data class or a subtype of it.
            return handles(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }
    }

    static class MultiModelLoaderFactory {
        public <Model, Data> MultiModelLoader<Model, Data> build(List<ModelLoader<Model, Data>> modelLoaders, Pool<List<Throwable>> exceptionListPool) {
            return new MultiModelLoader<>(modelLoaders, exceptionListPool);
        }
    }

    /**
     * Returns no load data and accepts no model.
     */
    private static class EmptyModelLoader implements ModelLoader<Object, Object> {
        EmptyModelLoader() {
        }

        @Override
        public LoadData<Object> buildLoadData(Object model, int width, int height, RequestOptions options) {
            return null;
        }

        @Override
        public boolean handles(Object model) {
            return false;
        }
    }
}
