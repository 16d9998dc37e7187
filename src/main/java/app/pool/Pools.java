package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.util.BoundedPool;
import pools.Pool;

/** Utility methods for creating and wrapping {@link Pool Pools}. */
public final class Pools {
    /**
     * One shared instance; reset ignores its argument, so a single object serves every element
     * type.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * The unchecked cast cannot fail at runtime because generics are erased and this resetter
     * never touches the object.
     */
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Wraps a pool so acquire falls back to the factory when empty, and every released item is
     * reset before going back.
     */
    private static final class ResettingPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ResettingPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the wrapped pool means it is empty, so the factory makes a new item
            // instead.
            if (result == null) {
                result = factory.createItem();

                // Level 2 is Log.VERBOSE; checking first avoids building the message string when
                // verbose logging is off.
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Objects handed out of the pool are no longer marked as recycled.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setRecycled(false);
            }

            return result;
        }

        /**
         * Order matters: the item is marked recycled and reset before the wrapped pool can hand it
         * to the next caller.
         */
        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

    }

    /** Interface for objects that want to perform resetting before they are returned to a pool. */
    public interface Poolable {
        /** Return the {@link StateVerifier} for this object. */
        @NonNull
        StateVerifier getPoolState();
    }

    /** Resets an object before it is returned to a pool. */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /** Creates new instances when a pool is empty. */
    public interface Factory<T> {
        T createItem();
    }

    /**
     * Poolable items get no reset step; only their recycled flag changes on acquire and release.
     */
    private static <T extends Poolable> Pool<T> wrap(Pool<T> pool, Factory<T> factory) {
        return wrapWith(pool, factory, Pools.<T>noOpResetter());
    }

    private static <T> Pool<T> wrapWith(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    /**
     * Returns a new {@link Pool} given the maximum number of objects to keep in
     * the {@link Pool} and a {@link Factory} that can be used to
     * create instances of the given type when the pool is empty.
     *
     * @param size The maximum number of objects to keep in the {@link Pool}.
     * @param factory A factory that can be used to create more instances when the
     *                {@link Pool} is empty.
     * @param <T> The type of {@link Poolable} that will be kept in the
     *            {@link Pool}.
     */
    public static <T extends Poolable> Pool<T> create(int size,
                                                      Factory<T> factory) {

        return wrap(new BoundedPool<T>(size), factory);
    }

    /**
     * Returns a new {@link Pool} with a {@link Factory} that makes
     * lists when no cached instances are available, and a {@link Resetter} that
     * clears lists before they're used again.
     *
     * @param <T> The type of object that will be stored in the pooled lists.
     */
    public static <T> Pool<List<T>> createDefaultListPool() {
        // Keeps up to 20 lists.
        return createListPool(20);
    }

    /**
     * Returns a new {@link Pool} with a {@link Factory} that makes
     * lists when no cached instances are available, and a {@link Resetter} that
     * clears lists before they're used again.
     *
     * @param <T> The type of object that will be stored in the pooled lists.
     */
    public static <T> Pool<List<T>> createListPool(int size) {
        return wrapWith(
                new BoundedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    public List<T> createItem() {
                        // Runs only when the pool has no cached list to hand out.
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means every acquired list starts empty.
                        object.clear();
                    }
                });
    }

}
