/*
 * Holds a single fixed int constant, with no behaviour attached.
 */
package app.resid;

public final class SingleResId {
    public static final int singleResourceId = 0x7f080076;
}
