package stax;

/**
 * Base of a StAX output factory: configured by named properties.
 */
public abstract class OutputFactoryBase {
    public abstract void setProperty(String name, Object value);
}
