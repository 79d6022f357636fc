/*
 * Tests the two singleton convertors that turn a number into bytes or a string and back into a
 * BigInteger. Each must round-trip a negative value beyond long range, widen smaller numbers, turn
 * empty input into null, and refuse the other convertor's form with IllegalArgumentException.
 */
package so.ems.convertor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class ConvertorTest {

    private static final BigInteger BIG = new BigInteger("-98765432109876543210");

    @Test
    void bytesConvertorRoundTrips() {
        EMSTypeConvertor convertor = BigInt2BytesConvertor.INSTANCE;
        assertEquals(BIG, convertor.convertToNumber(convertor.convertFromNumber(BIG)));
        assertEquals(BigInteger.valueOf(300), convertor.convertToNumber(convertor.convertFromNumber(300L)));
        // BigDecimal 10.7 comes back as TEN, so the fraction is cut off rather than rounded.
        assertEquals(BigInteger.TEN, convertor.convertToNumber(convertor.convertFromNumber(new BigDecimal("10.7"))));
        // An empty array reads as null rather than zero.
        assertNull(convertor.convertToNumber(new byte[0]));
        assertThrows(IllegalArgumentException.class, () -> convertor.convertToNumber("12"));
    }

    @Test
    void stringConvertorRoundTrips() {
        EMSTypeConvertor convertor = BigInt2StringConvertor.INSTANCE;
        assertEquals(BIG, convertor.convertToNumber(convertor.convertFromNumber(BIG)));
        assertEquals(BigInteger.valueOf(300), convertor.convertToNumber(convertor.convertFromNumber(300)));
        // An empty string reads as null, just as an empty array does for the byte convertor.
        assertNull(convertor.convertToNumber(""));
        assertThrows(IllegalArgumentException.class, () -> convertor.convertToNumber(new byte[] {1}));
    }
}
