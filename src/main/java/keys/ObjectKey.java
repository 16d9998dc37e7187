/*
 * Wraps any object as a cache key. Equality and hash come from the wrapped object, and the digest
 * is fed the UTF-8 bytes of the object's toString.
 */
package keys;

import app.io.CollectionUtils;
import app.request.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A key that is equal when the wrapped objects are equal.
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = CollectionUtils.checkNotNull(object);
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        digest.update(object.toString().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) is false. Two keys match whenever
        // their wrapped objects are equal.
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + object + "}";
    }
}
