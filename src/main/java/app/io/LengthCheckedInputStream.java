/*
 * Wraps a stream, counts the bytes returned by each read, and checks that count when the wrapped
 * stream reports end of data. If fewer bytes than the declared length have been counted, the read
 * throws an IOException instead of returning -1. Instances are created only through wrap().
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that will throw an exception if incorrect length was declared.
 */
public final class LengthCheckedInputStream extends FilterInputStream {

    private final long expectedLength;
    private int bytesRead;

    private LengthCheckedInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    public static InputStream wrap(InputStream stream, long expectedLength) {
        return new LengthCheckedInputStream(stream, expectedLength);
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports; e.g.
        // expected 100, read 40 and underlying 10 gives 60.
        return (int)Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int read = super.read();
        // A single byte counts as 1 and end of data as -1, so countRead can detect a stream that
        // ends early.
        countRead(read >= 0 ? 1 : -1);
        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return countRead(super.read(buffer, byteOffset, byteCount));
    }

    private int countRead(int read) throws IOException {
        if (read < 0) {
            // E.g. expected 100 but only 40 counted leaves 60, so the read throws; once the count
            // reaches or passes the length, -1 is returned normally.
            if (expectedLength - bytesRead > 0) {
                throw new IOException("Failed to read all expected data, expected: " + expectedLength + ", but read: " + bytesRead);
            }
        } else {
            bytesRead += read;
        }
        return read;
    }
}
