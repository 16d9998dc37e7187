/*
 * Abstract Jackson JsonParser base that holds shared constants for numeric range handling: the int
 * and long limits as BigInteger and as BigDecimal, plus empty byte and int arrays. Subclasses pass
 * their feature bit mask up to the JsonParser constructor and keep their own ObjectCodec in the
 * codec field.
 */
package app.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class NumericParserBase extends JsonParser {
    protected static final byte[] EMPTY_BYTES = new byte[0];
    protected static final int[] EMPTY_INTS = new int[0];

    /**
     * Int and long limits as BigInteger, so an arbitrarily large integer can be compared against
     * them without overflowing.
     */
    protected static final BigInteger MIN_INT_BIG = BigInteger.valueOf(Integer.MIN_VALUE);
    protected static final BigInteger MAX_INT_BIG = BigInteger.valueOf(Integer.MAX_VALUE);
    protected static final BigInteger MIN_LONG_BIG = BigInteger.valueOf(Long.MIN_VALUE);
    protected static final BigInteger MAX_LONG_BIG = BigInteger.valueOf(Long.MAX_VALUE);

    /**
     * The same limits as BigDecimal, built from the BigInteger values so they are exact.
     */
    protected static final BigDecimal MIN_LONG_DECIMAL = new BigDecimal(MIN_LONG_BIG);
    protected static final BigDecimal MAX_LONG_DECIMAL = new BigDecimal(MAX_LONG_BIG);
    protected static final BigDecimal MIN_INT_DECIMAL = new BigDecimal(MIN_INT_BIG);
    protected static final BigDecimal MAX_INT_DECIMAL = new BigDecimal(MAX_INT_BIG);

    /**
     * Left for subclasses to set; nothing here assigns it.
     */
    protected ObjectCodec codec;

    protected NumericParserBase(int features) {
        super(features);
    }
}
