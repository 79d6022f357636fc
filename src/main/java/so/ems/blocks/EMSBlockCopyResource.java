/*
 * Command block of type COPY_RESOURCE naming a binder and a resource. After the base header it
 * writes the binder name as UTF and then the resource info in the shared EMSBlock layout, and
 * reads them back in the same order.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import so.ems.EMSResourceInfo;

public class EMSBlockCopyResource extends EMSBlock {

    private String binderName;
    private EMSResourceInfo resourceInfo;

    public EMSBlockCopyResource() {
        setType(COPY_RESOURCE);
    }

    public EMSBlockCopyResource(String binderName, EMSResourceInfo resourceInfo) {
        setType(COPY_RESOURCE);
        this.binderName = binderName;
        this.resourceInfo = resourceInfo;
    }

    public String getBinderName() {
        return binderName;
    }

    public EMSResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        // writeUTF throws on null, so a block built with the no-arg constructor cannot be written
        // until readImpl has filled it.
        dos.writeUTF(binderName);
        writeResourceInfo(dos, resourceInfo);
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        binderName = dis.readUTF();
        resourceInfo = readResourceInfo(dis);
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
