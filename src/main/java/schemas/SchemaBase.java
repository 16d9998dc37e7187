/*
 * Abstract base for schema mappings: passes the namespace URI up and keeps the shared
 * NamespaceRegistry instance.
 */
package schemas;

import app.xml4.NamespaceMapping;
import app.namespace.NamespaceRegistry;

public abstract class SchemaBase extends NamespaceMapping {

    protected final NamespaceRegistry registry;

    protected SchemaBase(String uri) {
        super(uri);
        this.registry = NamespaceRegistry.getInstance();
    }
}
