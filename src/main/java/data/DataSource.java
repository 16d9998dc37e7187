package data;

import java.io.IOException;

/**
 * Gives the same data again from its start each time it is asked, so several decoders can try it.
 */
public interface DataSource<T> {
    T rewindAndGet() throws IOException;

    void cleanup();
}
