/*
 * Schema mapping for the W3C XML Schema namespace, holding a NullEntityResolver as its validator.
 */
package schemas;

import app.xml2.XmlResolver;
import app.xml3.NullEntityResolver;

public class XmlSchema extends SchemaBase {

    protected final XmlResolver validator;

    public XmlSchema() {
        super("http://www.w3.org/2001/XMLSchema");
        this.validator = new NullEntityResolver();
    }
}
