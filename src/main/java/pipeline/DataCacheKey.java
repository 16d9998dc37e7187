/*
 * Identifies a transformed, decoded resource by everything that shapes it. equals and hashCode use
 * all seven fields, and updateDigest feeds those fields into a MessageDigest in a fixed order.
 */
package pipeline;

import app.request.Key;
import app.request.RequestOptions;
import app.request.Transformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * The disk-cache key of a transformed resource: source key, signature, size, transformation,
 * resource class and options.
 */
final class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;
    private final int width;
    private final int height;
    private final Transformation<?> transformation;
    private final Class<?> decodedResourceClass;
    private final RequestOptions options;

    DataCacheKey(Object arrayPool, Key sourceKey, Key signature, int width, int height, Transformation<?> transformation,
                 Class<?> decodedResourceClass, RequestOptions options) {
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // Width and height go in first as two big-endian ints, eight bytes in all. For 100 by 200
        // this adds 00 00 00 64 00 00 00 C8. Reordering these steps changes the digest for every
        // key.
        digest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
        signature.updateDigest(digest);
        sourceKey.updateDigest(digest);
        // A null transformation adds nothing to the digest. equals uses Objects.equals, so two
        // keys that both lack a transformation still match.
        if (transformation != null)
            transformation.updateDigest(digest);
        options.updateDigest(digest);
        digest.update(decodedResourceClass.getName().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataCacheKey))
            return false;
        DataCacheKey other = (DataCacheKey) o;
        return height == other.height && width == other.width && Objects.equals(transformation, other.transformation)
                && decodedResourceClass.equals(other.decodedResourceClass) && sourceKey.equals(other.sourceKey)
                && signature.equals(other.signature) && options.equals(other.options);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal keys share a hash.
        return Objects.hash(sourceKey, signature, width, height, transformation, decodedResourceClass, options);
    }
}
