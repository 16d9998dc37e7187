package app.xml3;

import app.xml2.XmlResolver;

import java.io.StringReader;

import org.xml.sax.InputSource;

public class NullEntityResolver implements XmlResolver {
    public NullEntityResolver() {
    }

    // External entities resolve to an empty source so nothing is fetched from outside
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // A new reader for each call, because a reader is used up once the parser reads it.
        return new InputSource(new StringReader(""));
    }
}
