/*
 * Static guards that throw on bad input and otherwise return the argument, so they can be used
 * inline. Also makes a read-only list snapshot.
 */
package app.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Argument checks and list copies.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null)
            throw new NullPointerException("Argument must not be null");
        return arg;
    }

    /**
     * A null collection fails with a NullPointerException at isEmpty() rather than the
     * IllegalArgumentException.
     */
    public static <T extends Collection<Y>, Y> T checkNotEmpty(T collection) {
        if (collection.isEmpty())
            throw new IllegalArgumentException("Must not be empty.");
        return collection;
    }

    /**
     * The copy is taken first, so later changes to other do not show in the result.
     */
    public static <T> List<T> copyOf(List<T> other) {
        return Collections.unmodifiableList(new ArrayList<>(other));
    }
}
