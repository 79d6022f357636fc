/*
 * Static helpers for the wire format. A length is a four-byte big-endian int. A number is written
 * in the form picked by a type code from getNumberType, codes 0 to 3 for Integer, Long, BigInteger
 * and BigDecimal. writeNumber and readNumber take the code as an argument, so the caller must
 * carry it itself and pass the same code on both sides for the bytes to line up.
 */
package so.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reads and writes the lengths and numbers of the EMS wire protocol.
 */
public final class IOUtil {

    private static final int INTEGER = 0;
    private static final int LONG = 1;
    private static final int BIG_INTEGER = 2;
    private static final int BIG_DECIMAL = 3;

    private IOUtil() {
    }

    public static void writeLen(DataOutputStream dos, int len) throws IOException {
        dos.writeInt(len);
    }

    public static int readLen(DataInputStream dis) throws IOException {
        return dis.readInt();
    }

    /**
     * Checks the exact number classes, so Short or Double throws IllegalArgumentException and null
     * throws NullPointerException.
     */
    public static int getNumberType(Number number) {
        if (number instanceof Integer) {
            return INTEGER;
        }
        if (number instanceof Long) {
            return LONG;
        }
        if (number instanceof BigInteger) {
            return BIG_INTEGER;
        }
        if (number instanceof BigDecimal) {
            return BIG_DECIMAL;
        }
        throw new IllegalArgumentException("Unsupported number class: " + number.getClass().getName());
    }

    public static void writeNumber(DataOutputStream dos, int type, Number number) throws IOException {
        switch (type) {
            case INTEGER:
                dos.writeInt(number.intValue());
                break;
            case LONG:
                dos.writeLong(number.longValue());
                break;
            case BIG_INTEGER:
                // Writes the two's-complement bytes with a length prefix. For example, 255 gives
                // bytes 00 FF, written as length 2 and then those two bytes.
                writeBytes(dos, ((BigInteger) number).toByteArray());
                break;
            case BIG_DECIMAL:
                // Writes the unscaled value, then the scale. For example, 12.34 goes out as
                // unscaled 1234 and scale 2.
                writeBytes(dos, ((BigDecimal) number).unscaledValue().toByteArray());
                dos.writeInt(((BigDecimal) number).scale());
                break;
            default:
                // An unknown code throws IllegalArgumentException here, while readNumber throws
                // IOException for the same code.
                throw new IllegalArgumentException("Unknown number type: " + type);
        }
    }

    public static Number readNumber(DataInputStream dis, int type) throws IOException {
        switch (type) {
            case INTEGER:
                return Integer.valueOf(dis.readInt());
            case LONG:
                return Long.valueOf(dis.readLong());
            case BIG_INTEGER:
                return new BigInteger(readBytes(dis));
            case BIG_DECIMAL:
                BigInteger unscaled = new BigInteger(readBytes(dis));
                return new BigDecimal(unscaled, dis.readInt());
            default:
                throw new IOException("Unknown number type: " + type);
        }
    }

    private static void writeBytes(DataOutputStream dos, byte[] bytes) throws IOException {
        writeLen(dos, bytes.length);
        dos.write(bytes);
    }

    private static byte[] readBytes(DataInputStream dis) throws IOException {
        // readFully throws EOFException if the stream ends before the announced length.
        byte[] bytes = new byte[readLen(dis)];
        dis.readFully(bytes);
        return bytes;
    }
}
