/*
 * Checks two stream wrappers: LengthCheckedInputStream must throw when its source ends before the
 * declared length, and LimitedInputStream must stop at its mark limit until reset is called.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class InputStreamsTest {

    @Test
    public void lengthCheckedStreamFailsWhenDataEndsEarly() throws Exception {
        InputStream full = LengthCheckedInputStream.wrap(new ByteArrayInputStream(new byte[4]), 4);
        assertEquals(4, full.read(new byte[8]));
        assertEquals(-1, full.read());

        // Three bytes against a declared length of four: the first read returns the three, and the
        // next read, at the end of the source, must throw IOException instead of returning -1.
        InputStream shortOne = LengthCheckedInputStream.wrap(new ByteArrayInputStream(new byte[3]), 4);
        assertEquals(3, shortOne.read(new byte[8]));
        try {
            shortOne.read(new byte[8]);
            fail("a stream shorter than its declared length must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void limitedStreamStopsAtTheMarkLimitUntilReset() throws Exception {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        // After mark(2) only two bytes can be read; reset rewinds to the start, after which all
        // five bytes are readable: one by read() and four by the array read.
        in.mark(2);
        assertEquals(2, in.read(new byte[5], 0, 5));
        assertEquals(-1, in.read());
        in.reset();
        assertEquals(1, in.read());
        assertEquals(4, in.read(new byte[5], 0, 5));
    }
}
