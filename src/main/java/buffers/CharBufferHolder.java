/*
 * Holds four volatile buffer slots, one byte array and three char arrays, each initially null.
 */
package buffers;

public final class CharBufferHolder {
    private volatile byte[] byteBuffer = null;
    private volatile char[] charBuffer = null;
    private volatile char[] secondCharBuffer = null;
    private volatile char[] thirdCharBuffer = null;
}
