package app.attrs;

import android.content.res.Resources;

import androidx.core.content.res.ComplexColorCompat;

/**
 * A color read from an attribute: a plain color, or a color resource (state list or gradient).
 */
public final class ComplexColor {
    private final ComplexColorCompat compat;
    private final int color;

    private ComplexColor(ComplexColorCompat compat, int color) {
        this.compat = compat;
        this.color = color;
    }

    public static ComplexColor fromColor(int color) {
        return new ComplexColor(null, color);
    }

    /** Null when the resource is not a color state list or gradient. */
    public static ComplexColor inflate(Resources resources, int resId, Resources.Theme theme) {
        ComplexColorCompat compat = ComplexColorCompat.inflate(resources, resId, theme);
        return compat == null ? null : new ComplexColor(compat, compat.getColor());
    }

    public int getColor() {
        return color;
    }
}
