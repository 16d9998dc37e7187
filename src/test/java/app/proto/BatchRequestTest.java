/*
 * Checks the BatchRequest encoder against protobuf wire bytes, using a full request with nested
 * device, event and id-range messages and then an empty request.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;

import java.util.Collections;

import org.junit.Test;

public class BatchRequestTest {

    /**
     * Turns int literals into a byte array, so the expected table can mix hex values and chars
     * without a cast on each one.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void encodesFieldsInTagOrderAsProtobuf() {
        EventRecord record = EventRecord.newBuilder().setTimestamp(5).setDropReason(EventRecord.DropReason.CACHE_FULL).build();
        BatchRequest request = BatchRequest.newBuilder()
                .setAppId("a")
                .setDevice(DeviceInfo.newBuilder().setSessionWindow(TimeRange.newBuilder().setStartMillis(3).setEndMillis(4).build()).build())
                .addEvent(LogBatch.newBuilder().setSessionId("s").setRecords(Collections.singletonList(record)).build())
                .setIdRange(IdRange.newBuilder().setFirstId(1).setLastId(2).build())
                .build();
        // The expected bytes are compared whole, so any change to field numbers, nested lengths or
        // the order in which fields are written fails this test.
        assertArrayEquals(bytes(
                0x0A, 4, 0x08, 1, 0x10, 2,
                0x12, 9, 0x0A, 1, 's', 0x12, 4, 0x08, 5, 0x18, 2,
                0x1A, 6, 0x0A, 4, 0x08, 3, 0x10, 4,
                0x22, 1, 'a'), request.toByteArray());
    }

    @Test
    public void defaultsAreLeftOut() {
        // Fields left at their defaults are not written, so an untouched builder serializes to
        // zero bytes.
        assertArrayEquals(new byte[0], BatchRequest.newBuilder().build().toByteArray());
    }
}
