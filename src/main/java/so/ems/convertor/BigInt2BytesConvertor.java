/*
 * Converts between numbers and big-endian two's-complement byte arrays. Null input gives null in
 * both directions, and an empty array also gives null.
 */
package so.ems.convertor;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigInt2BytesConvertor implements EMSTypeConvertor{

    public static final BigInt2BytesConvertor INSTANCE = new BigInt2BytesConvertor();

    public Number convertToNumber(Object val) throws IllegalArgumentException {
        if(val == null){
            return null;
        }
        if(val instanceof byte[]){
            // The empty check has to come first because the BigInteger byte-array constructor
            // throws NumberFormatException on a zero-length array.
            if(((byte[])val).length == 0){
                return null;
            }
            // The bytes are read as big-endian two's complement, so {0x01, 0x00} gives 256 and
            // {(byte) 0xFF} gives -1.
            return new BigInteger((byte[])val);
        }
        throw new IllegalArgumentException("Try to convert "+val.getClass()+" to BigInteger. This class support only bytes array to big int");
    }

    public Object convertFromNumber(Number nbr) {
        if(nbr == null){
            return null;
        }
        if(nbr instanceof BigInteger){
            return((BigInteger)nbr).toByteArray();
        }
        if(nbr instanceof BigDecimal){
            // Any fraction is dropped toward zero, so 2.9 encodes as {0x02}.
            return ((BigDecimal)nbr).toBigInteger().toByteArray();
        }
        // Other Number types go through longValue, so any fractional part is lost before encoding.
        return BigInteger.valueOf(nbr.longValue()).toByteArray();
    }

}
