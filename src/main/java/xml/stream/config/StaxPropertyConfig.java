/*
 * An input factory that stores properties in an InputConfig. A name the config does not accept is
 * matched against "javax.xml.stream.allocator", which sets the event allocator. A shared default
 * logger is enabled once when the class loads, and each instance starts with it.
 */
package xml.stream.config;

import config.InputConfig;
import events.EventLogger;
import events.EventLoggers;
import stax.InputFactoryBase;

import javax.xml.stream.util.XMLEventAllocator;

public class StaxPropertyConfig extends InputFactoryBase {

    protected final InputConfig properties;
    protected XMLEventAllocator allocator = null;
    static final EventLogger defaultLogger = EventLoggers.getDefault();

    static {
        defaultLogger.setEnabled(true);
    }
    private EventLogger logger = defaultLogger;

    public StaxPropertyConfig() {
        properties = InputConfig.newInstance();
    }

    @Override
    public void setProperty(String name, Object v) {
        // Properties the config does not know are checked for the event allocator.
        if ( !properties.setProperty( name, v ) ) {
            // Any other unknown name is dropped silently. A value that is not an XMLEventAllocator
            // throws ClassCastException from the cast.
            if ( "javax.xml.stream.allocator".equals( name ) ) {
                setAllocator( (XMLEventAllocator) v );
            }
        }
    }

    public void setAllocator(XMLEventAllocator allocator) { this.allocator = allocator;}
}
