/*
 * Imposes a byte budget set by mark(): reads and skips are clamped to the remaining budget, and
 * the budget shrinks by what each call returns. Once it reaches zero, reads return -1 and skips
 * return 0. reset() clears the budget and the stream becomes unrestricted again. Integer.MIN_VALUE
 * marks "no limit", which is also the starting state.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stops reading at the limit given to mark() until reset() is called.
 */
public class LimitedInputStream extends FilterInputStream {
    private int limit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns -1 when the budget is used up, and otherwise the request capped at the remaining
     * budget; e.g. limit 5 and a request of 8 gives 5, while a request of 3 stays 3.
     */
    private long clampToLimit(long requested) {
        if (limit == 0) {
            return -1;
        }
        if (limit != Integer.MIN_VALUE && requested > limit) {
            return limit;
        }
        return requested;
    }

    private void consumeLimit(long used) {
        // An end-of-data result of -1 is not subtracted, so reaching the end of the stream leaves
        // the budget unchanged.
        if (limit != Integer.MIN_VALUE && used != -1) {
            limit -= used;
        }
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        } else {
            return Math.min(limit, super.available());
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        limit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int n = super.read();
        consumeLimit(1);
        return n;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int n;
        // The cast cannot lose data, because the clamped value is byteCount, a smaller limit, or
        // -1.
        int clamped = (int)clampToLimit(byteCount);
        if (clamped == -1) {
            return -1;
        }
        n = super.read(buffer, byteOffset, clamped);
        consumeLimit(n);
        return n;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        byteCount = clampToLimit(byteCount);
        if (byteCount == -1) {
            return 0;
        }
        byteCount = super.skip(byteCount);
        consumeLimit(byteCount);
        return byteCount;
    }
}
