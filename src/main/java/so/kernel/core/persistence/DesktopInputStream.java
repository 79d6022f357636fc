/*
 * Reads one tag byte per object and rebuilds what the tag names. Each newly built object is
 * appended to a list in read order, so a REFERENCE index resolves to the same instance under the
 * same numbering DesktopOutputStream used when writing.
 */
package so.kernel.core.persistence;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Restores the objects that a DesktopOutputStream saved, in the same order.
 */
public class DesktopInputStream extends DataInputStream {

    /**
     * Indexes count objects in order of first appearance on this stream only.
     */
    private final List<Object> read = new ArrayList<Object>();

    public DesktopInputStream(InputStream in) {
        super(in);
    }

    public Object readObject() throws IOException, ClassNotFoundException {
        int tag = readByte();
        switch (tag) {
            case DesktopOutputStream.NULL:
                return null;
            case DesktopOutputStream.REFERENCE:
                // An index beyond what has been read throws IndexOutOfBoundsException.
                return read.get(readInt());
            case DesktopOutputStream.DESKTOP_OBJECT:
                DesktopObject obj = newDesktopObject(readUTF());
                // Added before loadDesktop, as the writer numbers an object before saveDesktop, so
                // references to it from inside its own state resolve to it.
                read.add(obj);
                obj.loadDesktop(this);
                return obj;
            case DesktopOutputStream.SERIALIZED:
                // Reads a length prefix followed by that many bytes; a negative length throws
                // NegativeArraySizeException.
                byte[] bytes = new byte[readInt()];
                readFully(bytes);
                // Each entry gets its own ObjectInputStream, so sharing between entries comes only
                // from the reference list.
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
                Object result = ois.readObject();
                read.add(result);
                return result;
            default:
                throw new IOException("Unknown object tag: " + tag);
        }
    }

    private static DesktopObject newDesktopObject(String className) throws IOException, ClassNotFoundException {
        Class<?> cls = Class.forName(className);
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            // Lets a private no-argument constructor be used.
            constructor.setAccessible(true);
            // A class that is not a DesktopObject throws ClassCastException, which is not wrapped
            // in an IOException.
            return (DesktopObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + className, e);
        }
    }
}
