/*
 * Holds the encoded bytes of a signature, cloning them when stored and again when returned, so no
 * caller can change the array it holds.
 */
package so.ems;

import java.io.Serializable;

/**
 * A digital signature, carried in its encoded form.
 */
public class EMSDigitSignature implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] encoded;

    private EMSDigitSignature(byte[] encoded) {
        this.encoded = encoded.clone();
    }

    public static EMSDigitSignature make(byte[] encoded) {
        return new EMSDigitSignature(encoded);
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
