/*
 * Serializes an annotated object to protobuf bytes through reflection. encode gathers and orders
 * the getters, writeField chooses the wire form of each value, and writeVarint emits the base-128
 * integers. Nested objects recurse back into encode.
 */
package p5;

import m9.ProtoEnum;
import m9.ProtoField;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Writes an object as a protobuf message from its getters marked with ProtoField, in tag order.
 * Numbers, booleans and ProtoEnums are varints, strings and nested messages are length-delimited,
 * lists repeat their field; zero, false, empty strings and nulls are left out (a set nested message
 * is written even when empty).
 */
public final class ProtoEncoder {
    private ProtoEncoder() {
    }

    public static byte[] encode(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Method> getters = new ArrayList<>();
        // getMethods returns public methods, inherited ones included. An annotated method that
        // takes parameters is ignored.
        for (Method m : message.getClass().getMethods()) {
            if (m.isAnnotationPresent(ProtoField.class) && m.getParameterTypes().length == 0)
                getters.add(m);
        }
        Collections.sort(getters, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return Integer.compare(a.getAnnotation(ProtoField.class).tag(), b.getAnnotation(ProtoField.class).tag());
            }
        });
        for (Method getter : getters) {
            Object value;
            try {
                // Any failure of the call, including an exception thrown inside the getter,
                // becomes an IllegalStateException naming the method.
                value = getter.invoke(message);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + getter, e);
            }
            int tag = getter.getAnnotation(ProtoField.class).tag();
            if (value instanceof List) {
                // List elements are written with skipDefault false, so a zero or an empty string
                // inside a list is still emitted. Null elements are dropped by writeField.
                for (Object item : (List<?>) value)
                    writeField(out, tag, item, false);
            } else {
                writeField(out, tag, value, true);
            }
        }
        return out.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream out, int tag, Object value, boolean skipDefault) {
        if (value == null)
            return;
        if (value instanceof Number || value instanceof Boolean || value instanceof ProtoEnum) {
            // Negative values are sign-extended to long, so writeVarint emits ten bytes for them.
            // For example, -1 becomes nine 0xFF bytes followed by 0x01.
            long number = value instanceof Boolean ? (((Boolean) value) ? 1 : 0)
                    : value instanceof ProtoEnum ? ((ProtoEnum) value).getNumber() : ((Number) value).longValue();
            if (number == 0 && skipDefault)
                return;
            // Wire type 0 leaves the low three bits clear, so tag 3 gives the key 24 (0x18).
            writeVarint(out, (tag << 3));
            writeVarint(out, number);
            return;
        }
        byte[] bytes = value instanceof String ? ((String) value).getBytes(Charset.forName("UTF-8"))
                : value instanceof byte[] ? (byte[]) value : encode(value);
        if (bytes.length == 0 && skipDefault && (value instanceof String || value instanceof byte[]))
            return;
        // Wire type 2 marks a length-delimited field. Tag 2 gives the key 0x12, followed by the
        // byte count and then the bytes.
        writeVarint(out, (tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        // Emits seven bits per byte, lowest group first, with the high bit set on every byte but
        // the last. 300 becomes 0xAC 0x02. The unsigned shift lets negative values reach zero and
        // end the loop.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
