package app.request;

import java.security.MessageDigest;

/**
 * Identifies a piece of data; equal keys write the same bytes into a digest.
 */
public interface Key {
    void updateDigest(MessageDigest digest);
}
