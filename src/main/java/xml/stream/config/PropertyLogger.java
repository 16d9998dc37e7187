/*
 * An output factory whose setProperty hands each name and value to the OutputConfig created in the
 * constructor.
 */
package xml.stream.config;

import config.OutputConfig;
import stax.OutputFactoryBase;

public class PropertyLogger extends OutputFactoryBase {
    protected final OutputConfig properties;

    public PropertyLogger() {
        properties = OutputConfig.newInstance();
    }

    @Override
    public void setProperty(String name, Object v) {
        properties.setProperty(name, v);
    }

}
