package app.settings;

/**
 * XML handling settings: off until enabled.
 */
public class XmlSettings {
    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
