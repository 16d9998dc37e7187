/*
 * A keyed option whose equality and hash use only the key. Two options with the same key but
 * different defaults are therefore the same map entry.
 */
package app.request;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A named option with a default value, stored in RequestOptions. Options are equal by key.
 */
public final class DecodeHelper<T> {
    private final String key;
    private final T defaultValue;

    public DecodeHelper(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T getDefault() {
        return defaultValue;
    }

    /**
     * Writes the key and then the value's text as UTF-8 bytes into the digest. A null value is
     * written as the text null.
     */
    public void update(T value, MessageDigest digest) {
        digest.update(key.getBytes(Charset.forName("UTF-8")));
        digest.update(String.valueOf(value).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DecodeHelper && key.equals(((DecodeHelper<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + "'}";
    }
}
