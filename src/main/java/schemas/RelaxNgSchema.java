/*
 * Schema mapping for the RELAX NG structure namespace, holding a NullEntityResolver as its
 * validator.
 */
package schemas;

import app.xml2.XmlResolver;
import app.xml3.NullEntityResolver;

public class RelaxNgSchema extends SchemaBase {

    protected final XmlResolver validator;

    public RelaxNgSchema() {
        super("http://relaxng.org/ns/structure/0.9");
        this.validator = new NullEntityResolver();
    }
}
