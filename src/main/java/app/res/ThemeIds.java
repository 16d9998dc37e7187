/*
 * Holds one int resource id for the app theme, set once in a static initializer.
 */
package app.res;

public final class ThemeIds
{
    public static final int appTheme;
    
    static {
        appTheme = 2131951844;
    }
}
