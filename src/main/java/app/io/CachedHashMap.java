/*
 * Caches the map's hash code in a field and resets that field to zero before each overridden
 * mutation, so the next hashCode() call recomputes it from the current entries. Zero serves as the
 * "not cached" marker.
 */
package app.io;

/**
 * A map that caches its hash code: the cached value is invalidated whenever
 * the collection is modified.
 */
public final class CachedHashMap<K, V> extends androidx.collection.ArrayMap<K, V> {
    private int cachedHash;

    @Override
    public void clear() {
        cachedHash = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // A map whose computed hash really is zero is recomputed on every call, because zero
        // cannot be told apart from "not cached".
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
        cachedHash = 0;
        super.putAll(map);
    }

    @Override
    public V removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public V put(K key, V value) {
        cachedHash = 0;
        return super.put(key, value);
    }
}
