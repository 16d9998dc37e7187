package pipeline;

import java.util.List;

/**
 * A failed load, with the failures of every path that was tried.
 */
public final class LoadException extends Exception {
    private final List<Throwable> causes;

    public LoadException(String message, List<Throwable> causes) {
        super(message);
        this.causes = causes;
    }
}
