/*
 * Command block of type DONE with no fields beyond the base header.
 */
package so.ems.blocks;

public class EMSBlockDone extends EMSBlock {

    public EMSBlockDone() {
        setType(DONE);
    }

    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
