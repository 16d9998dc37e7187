/*
 * XML namespace mapping tied to the standard XML namespace URI. A settings object is created and
 * enabled once when the class loads. Each instance keeps the shared NamespaceLookup and
 * NamespaceRegistry instances for subclasses.
 */
package app.xml;

import app.xml4.NamespaceMapping;
import app.namespace.NamespaceLookup;
import app.namespace.NamespaceRegistry;
import app.settings.SettingsFactory;
import app.settings.XmlSettings;

public class XmlNamespaceBase extends NamespaceMapping {
    /**
     * Shared by all instances and set up once in the static block below.
     */
    static final XmlSettings settings;

    static {
        settings = SettingsFactory.create();
        settings.setEnabled(true);
    }

    protected final NamespaceLookup lookup;
    protected final NamespaceRegistry decoder;

    public XmlNamespaceBase() {
        super("http://www.w3.org/XML/1998/namespace");
        this.lookup = NamespaceLookup.getInstance();
        this.decoder = NamespaceRegistry.getInstance();
    }
}
