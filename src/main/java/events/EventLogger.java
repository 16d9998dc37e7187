package events;

/**
 * A logger of parser events that is off until enabled.
 */
public class EventLogger {
    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
