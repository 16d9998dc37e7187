package app.namespace;

/**
 * The one registry shared by the namespace and schema mappings.
 */
public final class NamespaceRegistry {
    private static final NamespaceRegistry INSTANCE = new NamespaceRegistry();

    private NamespaceRegistry() {
    }

    public static NamespaceRegistry getInstance() {
        return INSTANCE;
    }
}
