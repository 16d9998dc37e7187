/*
 * Holds two int constants with consecutive values, named first and second.
 */
package app.resid;

public final class ValueResIds {
    public static final int firstValueId         =  0x7f1302f5;
    public static final int secondValueId        =  0x7f1302f6;
}
