/*
 * Command block of type AVAIL_DIG_ALG_RESULT carrying a list of algorithm names, written after the
 * base header as a count followed by one UTF string per name.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EMSBlockAvailableDigAlgorithmsResult extends EMSBlock {

    /**
     * Starts empty for the no-arg constructor; the list constructor replaces it with the caller's
     * own list.
     */
    List<String> algorithms = new ArrayList<String>(1);

    public EMSBlockAvailableDigAlgorithmsResult() {
        setType(AVAIL_DIG_ALG_RESULT);
    }

    public EMSBlockAvailableDigAlgorithmsResult(List<String> algorithms) {
        setType(AVAIL_DIG_ALG_RESULT);
        this.algorithms = algorithms;
    }

    public List<String> getAvailableDigitalAlgorithms() {
        return algorithms;
    }

    @Override
    protected void writeImpl(DataOutputStream dos) throws IOException {
        int size = algorithms.size();
        dos.writeInt(size);
        for (String algorithm : algorithms) {
            dos.writeUTF(algorithm);
        }
    }

    @Override
    protected void readImpl(DataInputStream dis) throws IOException {
        // Appends to the current list instead of replacing it, so names already held stay in front
        // of the ones read.
        int size = dis.readInt();
        for (int i = 0; i < size; i++) {
            algorithms.add(dis.readUTF());
        }
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
