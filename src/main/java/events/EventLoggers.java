package events;

/**
 * Holds the one default event logger.
 */
public final class EventLoggers {
    private static final EventLogger DEFAULT = new EventLogger();

    private EventLoggers() {
    }

    public static EventLogger getDefault() {
        return DEFAULT;
    }
}
