package app.attrs;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ColorStateListInflaterCompat;

import org.xmlpull.v1.XmlPullParser;

/**
 * Each getter first checks the raw XML for the attribute in the android namespace. If the
 * attribute is absent there, the getter returns its default, even when a style or theme would
 * supply a value.
 */
public class AttributeReader {

  public static TypedArray obtainStyledAttributes(
      final Resources resources, final Resources.Theme theme, final AttributeSet set, final int[] attrs) {
    // Without a theme, values come from the resources alone, so ?attr references stay unresolved.
    if (theme == null) {
      return resources.obtainAttributes(set, attrs);
    }
    // Default style attribute and default style resource are both zero, so only the XML set and
    // the theme supply values.
    return theme.obtainStyledAttributes(set, attrs, 0, 0);
  }

  public static boolean getBooleanAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex,
      final boolean defValue) {
    if (!hasAttribute(parser, name)) {
      return defValue;
    }
    return typedArray.getBoolean(attrIndex, defValue);
  }

  public static int getColorAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex,
      final int defValue) {
    if (!hasAttribute(parser, name)) {
      return defValue;
    }
    return typedArray.getColor(attrIndex, defValue);
  }

  /**
   * Reads a {@link ColorStateList} value from a {@link TypedArray} at a given attribute index. Color
   * int values become single-color lists; other values are resolved as color resources.
   *
   * @param typedArray The array of styled attributes being read.
   * @param parser The parser used to check whether the attribute is defined.
   * @param iThemeResId The theme against which the resource should be resolved.
   * @param name The name of the attribute to read.
   * @param attrIndex The index of the attribute to retrieve values from.
   * @return The color state list from the attribute at index {@code attrIndex} in {@code typedArray},
   *     or {@code null} if not defined.
   * @throws UnsupportedOperationException if the value is an unresolved theme attribute.
   */
  public static ColorStateList getColorStateListAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final Resources.Theme iThemeResId,
      final String name,
      final int attrIndex) {
    if (hasAttribute(parser, name)) {
      final TypedValue typedValue = new TypedValue();

      typedArray.getValue(attrIndex, typedValue);
      // This is a theme attribute reference left unresolved, as happens when no theme was given to
      // obtainStyledAttributes.
      if (typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
        throw new UnsupportedOperationException(
            "Failed to resolve attribute at index " + attrIndex + ": " + typedValue);
      }
      // Literal colors (#RGB through #AARRGGBB) become a single-color list. Any other value is
      // treated as a color resource reference.
      if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
          && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        return colorStateListFromValue(typedValue);
      } else {
        // Resource id is 0 when the value is not a reference.
        final int resourceId = typedArray.getResourceId(attrIndex, 0);
        return ColorStateListInflaterCompat.inflate(typedArray.getResources(), resourceId, iThemeResId);
      }
    }

    return null;
  }

  private static ColorStateList colorStateListFromValue(final TypedValue value) {
    return ColorStateList.valueOf(value.data);
  }

  public static ComplexColor getComplexColorAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final Resources.Theme theme,
      final String name,
      final int attrIndex,
      final int defaultColor) {
    // Falls back to defaultColor when the attribute is absent from the XML or the resource
    // inflates to null.
    if (hasAttribute(parser, name)) {
      final TypedValue typedValue = new TypedValue();
      typedArray.getValue(attrIndex, typedValue);
      // Unlike getColorStateListAttr, this method does not reject an unresolved theme attribute.
      if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
          && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        return ComplexColor.fromColor(typedValue.data);
      } else {
        final int resourceId = typedArray.getResourceId(attrIndex, 0);
        final ComplexColor value = ComplexColor.inflate(typedArray.getResources(), resourceId, theme);
        if (value != null) {
          return value;
        }
      }
    }
    // Failed to resolve attribute
    return ComplexColor.fromColor(defaultColor);
  }

  public static TypedValue peekAttrValue(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex) {
    if (!hasAttribute(parser, name)) {
      return null;
    }
    return typedArray.peekValue(attrIndex);
  }

  public static float getFloatAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex,
      final float defaultValue) {
    if (!hasAttribute(parser, name)) {
      return defaultValue;
    }
    return typedArray.getFloat(attrIndex, defaultValue);
  }

  public static int getIntAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex,
      final int defValue) {
    if (!hasAttribute(parser, name)) {
      return defValue;
    }
    return typedArray.getInt(attrIndex, defValue);
  }

  public static int getResourceIdAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex,
      final int defaultValue) {
    if (!hasAttribute(parser, name)) {
      return defaultValue;
    }
    return typedArray.getResourceId(attrIndex, defaultValue);
  }

  public static String getStringAttr(
      final TypedArray typedArray,
      final XmlPullParser parser,
      final String name,
      final int attrIndex) {
    if (!hasAttribute(parser, name)) {
      return null;
    }
    return typedArray.getString(attrIndex);
  }

  public static boolean hasAttribute(final XmlPullParser parser, final String attrName) {
    // Only android: attributes count here; attributes in any other namespace, such as app:, always
    // read as absent.
    return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
  }
}
