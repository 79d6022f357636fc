/*
 * Block of type ERROR carrying a message string after the base header; unlike the command blocks,
 * it keeps isCommandBlock false.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMSBlockError extends EMSBlock {

    private String message;

    public EMSBlockError() {
        setType(ERROR);
    }

    public EMSBlockError(String message) {
        setType(ERROR);
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        // writeUTF throws on a null message or on one whose encoding exceeds 65535 bytes, so a
        // no-arg block cannot be written until readImpl has set a message.
        dos.writeUTF(message);
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        message = dis.readUTF();
    }
}
