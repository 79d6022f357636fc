/*
 * Converts between numbers and base-36 strings, since Character.MAX_RADIX is 36. Null input gives
 * null in both directions, and an empty string also gives null.
 */
package so.ems.convertor;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigInt2StringConvertor implements EMSTypeConvertor{

    public static final BigInt2StringConvertor INSTANCE = new BigInt2StringConvertor();

    public Number convertToNumber(Object val) throws IllegalArgumentException {
        if(val == null){
            return null;
        }
        if(val instanceof String){
            if(((String)val).length() == 0){
                return null;
            }
            // Digits run 0-9 then a-z, in either case, so "zz" gives 1295 and "-a" gives -10. Any
            // other character throws NumberFormatException.
            return new BigInteger((String)val, Character.MAX_RADIX);
        }
        throw new IllegalArgumentException("Try to convert "+val.getClass()+" to BigInteger. This class support only string (with max radix to big int");
    }

    public Object convertFromNumber(Number nbr) {
        if(nbr == null){
            return null;
        }
        if(nbr instanceof BigInteger){
            return ((BigInteger)nbr).toString(Character.MAX_RADIX);
        }
        if(nbr instanceof BigDecimal){
            // Any fraction is dropped toward zero before the value is formatted.
            return ((BigDecimal)nbr).toBigInteger().toString(Character.MAX_RADIX);
        }
        // This gives the same lowercase digits and leading minus sign as BigInteger.toString, so
        // 255 becomes "73" on every path.
        return Long.toString(nbr.longValue(), Character.MAX_RADIX);
    }


}
