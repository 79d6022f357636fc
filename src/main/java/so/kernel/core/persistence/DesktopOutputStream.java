/*
 * Writes each object as a tag byte plus its data. The first time an object is written it gets the
 * next index, and a later write of the same instance writes only that index, so reading restores
 * shared instances.
 */
package so.kernel.core.persistence;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Saves the client's objects: a desktop object through its own saveDesktop,
 * any other by Java serialization, and an object written before as a reference to it.
 */
public class DesktopOutputStream extends DataOutputStream {

    /**
     * Written as single bytes, and they must match the cases in DesktopInputStream.readObject.
     */
    static final int NULL = 0;
    static final int REFERENCE = 1;
    static final int DESKTOP_OBJECT = 2;
    static final int SERIALIZED = 3;

    /**
     * An identity map, so only the same instance becomes a reference; two equal but distinct
     * objects are each written in full.
     */
    private final Map<Object, Integer> written = new IdentityHashMap<Object, Integer>();

    public DesktopOutputStream(OutputStream out) {
        super(out);
    }

    public void writeObject(Object obj) throws IOException {
        if (obj == null) {
            writeByte(NULL);
            return;
        }
        Integer index = written.get(obj);
        if (index != null) {
            writeByte(REFERENCE);
            writeInt(index.intValue());
            return;
        }
        // Numbered before saving, so the object is written as a reference if its own saveDesktop
        // reaches it again. For example, writing a, b, a gives indexes 0 and 1, then REFERENCE 0.
        written.put(obj, Integer.valueOf(written.size()));
        if (obj instanceof DesktopObject) {
            writeByte(DESKTOP_OBJECT);
            writeUTF(obj.getClass().getName());
            ((DesktopObject) obj).saveDesktop(this);
        } else {
            // Serialized into a buffer first so the length can go before the bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bytes);
            oos.writeObject(obj);
            oos.close();
            writeByte(SERIALIZED);
            writeInt(bytes.size());
            bytes.writeTo(this);
        }
    }
}
