/*
 * Abstract base for types that carry a prefix string. It also holds a static table mapping four
 * namespace URIs to short names, which is filled once when the class loads.
 */
package app.xml4;

import java.util.HashMap;

public abstract class NamespaceMapping
{
    protected final String prefix;
    /**
     * Shared by all subclasses and visible to the whole package; keys are namespace URIs and
     * values are the short names.
     */
    static final HashMap<String, String> namespacePrefixes;
    
    protected NamespaceMapping(final String prefix) {
        this.prefix = prefix;
    }
    
    static {
        (namespacePrefixes = new HashMap<String, String>()).put("http://www.w3.org/XML/1998/namespace", "dtd");
        NamespaceMapping.namespacePrefixes.put("http://relaxng.org/ns/structure/0.9", "relaxng");
        NamespaceMapping.namespacePrefixes.put("http://www.w3.org/2001/XMLSchema", "w3c");
        NamespaceMapping.namespacePrefixes.put("http://www.thaiopensource.com/trex", "trex");
    }
}
