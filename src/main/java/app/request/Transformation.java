package app.request;

/**
 * A change applied to a decoded resource; as a Key it becomes part of the cache key.
 */
public interface Transformation<T> extends Key {
}
