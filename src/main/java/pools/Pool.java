package pools;

/**
 * A pool of reusable objects.
 */
public interface Pool<T> {
    /** An object from the pool, or null when it is empty. */
    T acquire();

    /** False when the pool is full and the object was not kept. */
    boolean release(T instance);
}
