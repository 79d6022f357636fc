/*
 * Command block of type COPY_RESOURCE_RESULT carrying one resource id, encoded in the base class's
 * nullable-number format so a null id reads back as null.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMSBlockCopyResourceResult extends EMSBlock {

    private Number resId;

    public EMSBlockCopyResourceResult() {
        setType(COPY_RESOURCE_RESULT);
    }

    public EMSBlockCopyResourceResult(Number resId) {
        setType(COPY_RESOURCE_RESULT);
        this.resId = resId;
    }

    public Number getResourceId() {
        return resId;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        writeNumber(dos, resId);
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        resId = readNumber(dis);
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
