/*
 * Wraps another stream so that reads and skips never throw. An IOException is stored instead, the
 * call returns -1 (or 0 for skip), and callers check getException() afterwards. obtain() takes an
 * instance from a shared static queue, or makes a new one when the queue is empty, and binds it to
 * the given stream. recycle() clears the stream and the stored exception and puts the instance
 * back on the queue. Queue access is synchronized on the queue itself, and a recycled instance
 * cannot be used until it is obtained again, because its stream is null.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Wrapper that stores IOExceptions from reads and skips instead of throwing them;
 * instances are reused through obtain() and recycle().
 */
public class PooledInputStream extends InputStream {
    private static final Queue<PooledInputStream> pool = Util.createQueue(0);
    private InputStream stream;
    private IOException exception;

    PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream stream) {
        PooledInputStream pooledInputStream;
        synchronized (pool) {
            pooledInputStream = pool.poll();
        }
        if (pooledInputStream == null) {
            pooledInputStream = new PooledInputStream();
        }
        pooledInputStream.init(stream);
        return pooledInputStream;
    }

    void init(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    public IOException getException() {
        return exception;
    }

    public void recycle() {
        exception = null;
        stream = null;
        synchronized (pool) {
            pool.offer(this);
        }
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() {
        try {
            return stream.read();
        } catch (IOException e) {
            // Only the latest exception is kept: a later failing call overwrites it, and a
            // successful read does not clear it.
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer) {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            return 0;
        }
    }
}
