package app.pool;

/**
 * Tells whether a pooled object is in use or back in its pool.
 */
public final class StateVerifier {
    private volatile boolean recycled;

    private StateVerifier() {
    }

    public static StateVerifier newInstance() {
        return new StateVerifier();
    }

    public void throwIfRecycled() {
        if (recycled)
            throw new IllegalStateException("Already released");
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }
}
