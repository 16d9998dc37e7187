/*
 * Released objects are kept in a fixed array used as a stack, so acquire() hands back the most
 * recently released one. Both methods lock on the pool.
 */
package app.util;

import pools.Pool;

/**
 * A thread-safe pool that keeps at most the given number of objects.
 */
public class BoundedPool<T> implements Pool<T> {
    private final Object[] items;
    private int size;

    public BoundedPool(int maxSize) {
        if (maxSize <= 0)
            throw new IllegalArgumentException("The max pool size must be > 0");
        items = new Object[maxSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (size == 0)
            return null;
        T item = (T) items[--size];
        items[size] = null;
        return item;
    }

    @Override
    public synchronized boolean release(T instance) {
        // Compares by identity, and only over the slots currently held.
        for (int i = 0; i < size; i++) {
            if (items[i] == instance)
                throw new IllegalStateException("Already in the pool!");
        }
        // With maxSize 2 and two objects already held, a third release is refused and returns
        // false.
        if (size == items.length)
            return false;
        items[size++] = instance;
        return true;
    }
}
