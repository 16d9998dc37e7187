package config;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard StAX writer property; others are not taken.
 */
public final class OutputConfig {
    private final Map<String, Object> values = new HashMap<>();

    public static OutputConfig newInstance() {
        return new OutputConfig();
    }

    /** False when the name is not a writer property. */
    public boolean setProperty(String name, Object value) {
        if (!"javax.xml.stream.isRepairingNamespaces".equals(name))
            return false;
        values.put(name, value);
        return true;
    }

    public Object getProperty(String name) {
        return values.get(name);
    }
}
