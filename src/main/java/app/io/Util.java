/*
 * Makes an ArrayDeque; size is only the starting capacity, and the queue grows past it.
 */
package app.io;

import java.util.ArrayDeque;
import java.util.Queue;

public final class Util {
    private Util() {
    }

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
