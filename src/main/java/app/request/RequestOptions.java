/*
 * Typed map of DecodeHelper options to values that also acts as a cache Key. get falls back to
 * each option's default when no value was set. equals and hashCode use the map contents, and
 * updateDigest feeds every set value to its option.
 */
package app.request;

import java.security.MessageDigest;

import app.io.CachedHashMap;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class RequestOptions implements Key {
    private final ArrayMap<DecodeHelper<?>, Object> values = new CachedHashMap<DecodeHelper<?>, Object>();

    /**
     * The unchecked cast is the point where the untyped map value meets the option's type. A value
     * of the wrong type stored through raw use would fail here.
     */
    private static <T> void updateDigestEntry(DecodeHelper<T> option, Object value, MessageDigest digest) {
        option.update((T) value, digest);
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // Entries are fed in map index order, so the same options give the same digest however
        // they were set.
        for (int i = 0; i < values.size(); i++) {
            updateDigestEntry(values.keyAt(i), values.valueAt(i), digest);
        }
    }

    public <T> T get(DecodeHelper<T> option) {
        // containsKey is checked instead of null, so an option set explicitly to null returns
        // null, not its default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefault();
    }

    public void putAll(RequestOptions requestOptions) {
        // Entries from the other options overwrite existing values for the same keys.
        values.putAll((SimpleArrayMap<DecodeHelper<?>, Object>) requestOptions.values);
    }

    /**
     * Returns this so calls can be chained. A repeated option keeps only the last value.
     */
    public <T> RequestOptions set(DecodeHelper<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestOptions) {
            return values.equals(((RequestOptions) o).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + values + '}';
    }
}
