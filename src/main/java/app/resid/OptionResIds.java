/*
 * Holds four int constants with consecutive values, named first through fourth option.
 */
package app.resid;

public final class OptionResIds {
    public static final int firstOptionId         =  0x7f0d0027;
    public static final int secondOptionId        =  0x7f0d0028;
    public static final int thirdOptionId         =  0x7f0d0029;
    public static final int fourthOptionId        =  0x7f0d002a;
}
