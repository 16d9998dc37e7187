package app.namespace;

/**
 * The one namespace lookup shared by the namespace mappings.
 */
public final class NamespaceLookup {
    private static final NamespaceLookup INSTANCE = new NamespaceLookup();

    private NamespaceLookup() {
    }

    public static NamespaceLookup getInstance() {
        return INSTANCE;
    }
}
