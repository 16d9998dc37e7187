/*
 * Returns the Java class that boxes values of a given Kotlin class. A non-primitive class comes
 * back unchanged, and a primitive one is replaced by its wrapper, so int.class gives Integer.class
 * and void.class gives Void.class.
 */
package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class JavaObjectTypesKt {
    public JavaObjectTypesKt() {
    }

    public static final <T> Class<T> getJavaObjectType(final KClass<T> $this$javaObjectType) {
        Intrinsics.checkNotNullParameter($this$javaObjectType, "$this$javaObjectType");
        // The cast assumes the KClass is a ClassBasedDeclarationContainer; any other
        // implementation throws ClassCastException here.
        final Class type = ((ClassBasedDeclarationContainer) $this$javaObjectType).getJClass();
        Class<?> javaObjectType;
        if (!type.isPrimitive()) {
            javaObjectType = type;
        }
        else {
            javaObjectType = null;
            // Matching on the name covers the nine primitive classes Java has, void included, and
            // maps each one to its java.lang wrapper.
            switch (type.getName()) {
                case "void": {
                    javaObjectType = Void.class;
                    break;
                }
                case "short": {
                    javaObjectType = Short.class;
                    break;
                }
                case "long": {
                    javaObjectType = Long.class;
                    break;
                }
                case "int": {
                    javaObjectType = Integer.class;
                    break;
                }
                case "float": {
                    javaObjectType = Float.class;
                    break;
                }
                case "double": {
                    javaObjectType = Double.class;
                    break;
                }
                case "char": {
                    javaObjectType = Character.class;
                    break;
                }
                case "byte": {
                    javaObjectType = Byte.class;
                    break;
                }
                case "boolean": {
                    javaObjectType = Boolean.class;
                    break;
                }
                default:
                    break;
            }
            // If no case matched, the original class is returned, so the result is never null.
            if (javaObjectType == null) {
                javaObjectType = type;
            }
        }
        return (Class<T>)javaObjectType;
    }
}
