package so.ems.blocks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EMSBlockNewTransaction extends EMSBlock {
    private Object transaction;
    private boolean reuse;

    public EMSBlockNewTransaction(Object transaction, boolean reuse) {
        this.transaction = transaction;
        this.reuse = reuse;
        super.setType(262144);
    }

    public EMSBlockNewTransaction() {
        super.setType(262144);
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
        oos.writeObject(this.transaction);
        oos.writeBoolean(this.reuse);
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
        try {
            this.transaction = ois.readObject();
            this.reuse = ois.readBoolean();
        } catch (ClassNotFoundException e) {
            Logger.getLogger(EMSBlockNewTransaction.class.getName()).log(Level.SEVERE, "Can read transaction.");
        }
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
