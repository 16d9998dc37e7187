/*
 * Stores reader settings under the eight names in KNOWN and refuses any other name, so a typo
 * shows up as a false return rather than being saved.
 */
package config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The standard StAX reader properties; others are not taken.
 */
public final class InputConfig {
    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(
            "javax.xml.stream.isNamespaceAware", "javax.xml.stream.isValidating", "javax.xml.stream.isCoalescing",
            "javax.xml.stream.isReplacingEntityReferences", "javax.xml.stream.isSupportingExternalEntities",
            "javax.xml.stream.supportDTD", "javax.xml.stream.reporter", "javax.xml.stream.resolver"));
    private final Map<String, Object> values = new HashMap<>();

    public static InputConfig newInstance() {
        return new InputConfig();
    }

    /** False when the name is not a reader property. */
    public boolean setProperty(String name, Object value) {
        // Rejected names leave the map untouched; known names overwrite any earlier value, null
        // included.
        if (!KNOWN.contains(name))
            return false;
        values.put(name, value);
        return true;
    }

    public Object getProperty(String name) {
        // Returns null both when a name was never set and when it was set to null.
        return values.get(name);
    }
}
