/*
 * Checks two Kotlin-facing helpers from Java: getJavaObjectType turns primitive KClasses into
 * their boxed classes and leaves other classes as they are, and fromRawValue maps raw strings to
 * AppEventType values.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.internal.Reflection;

import org.junit.Test;

import app.events.AppEventType;

public class JavaObjectTypesKtTest {

    @Test
    public void primitivesMapToTheirBoxesAndOtherClassesStay() {
        assertEquals(Integer.class, JavaObjectTypesKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
        assertEquals(Void.class, JavaObjectTypesKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(void.class)));
        assertEquals(String.class, JavaObjectTypesKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(String.class)));
    }

    @Test
    public void appEventTypeReadsTheRawNames() {
        assertEquals(AppEventType.CUSTOM, AppEventType.companion.fromRawValue("CUSTOM_APP_EVENTS"));
        // A raw value that is not a known raw name falls back to OTHER, even when it is the
        // constant's own name.
        assertEquals(AppEventType.OTHER, AppEventType.companion.fromRawValue("CUSTOM"));
    }
}
