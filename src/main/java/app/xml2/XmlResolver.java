package app.xml2;

import org.xml.sax.EntityResolver;

/**
 * Resolves the external entities of a parsed document.
 */
public interface XmlResolver extends EntityResolver {
}
