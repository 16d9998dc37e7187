package core;

/**
 * Empty root of the marker classes.
 */
public abstract class AbstractBase {
}
