/*
 * Carries a payload chunk in the base fields plus a serial number. Last, stopped and closed
 * markers are packed as extra bits into the type, so they travel in the header without more
 * fields.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMSBlockData extends EMSBlock {

    public static final int LAST_BIT = 2097152; // 0x200000
    public static final int STOPPED_BIT = 4194304; // 0x400000
    public static final int CLOSED_BIT = 8388608; // 0x800000

    /**
     * Written after the payload by writeImpl and restored by readImpl.
     */
    private int serial = 0;

    public EMSBlockData() {
        setType(DATA);
    }

    /**
     * Takes the whole type, so a block can start with flags set; e.g. DATA | LAST_BIT gives
     * 0x200100, for which isDataBlock and isLast are both true.
     */
    public EMSBlockData(int type) {
        setType(type);
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * The set and clear methods touch only their own bit and leave DATA and the other flags
     * untouched.
     */
    public void setLast() {
        type |= LAST_BIT;
    }

    public void clearLast() {
        type &= ~LAST_BIT;
    }

    public boolean isLast() {
        return (type & LAST_BIT) == LAST_BIT;
    }

    public void setStopped() {
        type |= STOPPED_BIT;
    }

    public void clearStopped() {
        type &= ~STOPPED_BIT;
    }

    public boolean isStopped() {
        return (type & STOPPED_BIT) == STOPPED_BIT;
    }

    public void setClosed() {
        type |= CLOSED_BIT;
    }

    public void clearClosed() {
        type &= ~CLOSED_BIT;
    }

    public boolean isClosed() {
        return (type & CLOSED_BIT) == CLOSED_BIT;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        dos.writeInt(serial);
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        serial = dis.readInt();
    }
}
