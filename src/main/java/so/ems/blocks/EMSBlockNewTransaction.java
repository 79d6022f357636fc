/*
 * Command block that opens a transaction. It Java-serializes the transaction object followed by a
 * reuse flag into one byte array and sends that array as its payload. When reading, the bytes are
 * deserialized through an ObjectInputFilter that admits only the listed kernel and numeric classes
 * and rejects every other class because of the trailing !*. A rejected class makes readImpl fail
 * with an IOException.
 */
package so.ems.blocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EMSBlockNewTransaction extends EMSBlock {
    // a transaction is sent as a Transaction or a ViewVersionId (see VTId.getSerializableObject)
    private static final ObjectInputFilter TRANSACTION_CLASSES = ObjectInputFilter.Config.createFilter(
            "so.kernel.core.Transaction;so.kernel.core.ViewVersionId;java.lang.Number;java.lang.Integer;"
            + "java.lang.Long;java.math.BigInteger;java.math.BigDecimal;!*");
    private Object transaction;
    private boolean reuse;

    public EMSBlockNewTransaction(Object transaction, boolean reuse) {
        this.transaction = transaction;
        this.reuse = reuse;
        super.setType(NEW_TRANSACTION);
    }

    public EMSBlockNewTransaction() {
        super.setType(NEW_TRANSACTION);
    }

    public Object getTransaction() {
        return transaction;
    }

    public boolean getReuse() {
        return reuse;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // The object is written before the boolean, and readImpl reads them back in the same
        // order.
        oos.writeObject(this.transaction);
        oos.writeBoolean(this.reuse);
        // flush pushes the buffered boolean into baos before toByteArray copies the bytes.
        oos.flush();
        oos.close();
        byte[] b = baos.toByteArray();
        writeByteArray(dos, b);
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        byte[] b = readByteArray(dis);
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // The filter must be set before the first readObject, because ObjectInputStream refuses to
        // change it once reading has begun.
        ois.setObjectInputFilter(TRANSACTION_CLASSES);
        try {
            this.transaction = ois.readObject();
            this.reuse = ois.readBoolean();
        } catch (ClassNotFoundException e) {
            // A class that passes the filter but is not present on this side raises
            // ClassNotFoundException, which is wrapped so that callers see only IOException.
            throw new IOException("Can't read transaction.", e);
        }
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
