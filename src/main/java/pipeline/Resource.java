package pipeline;

/**
 * A loaded resource that can be pooled and reused.
 */
public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
