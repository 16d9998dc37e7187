package stax;

/**
 * Base of a StAX input factory: configured by named properties.
 */
public abstract class InputFactoryBase {
    public abstract void setProperty(String name, Object value);
}
