package state;

/**
 * Made as a field by the header; holds no state yet.
 */
public class StateHolder {
}
