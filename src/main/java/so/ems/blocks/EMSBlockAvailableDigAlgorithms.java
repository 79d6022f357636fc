/*
 * Command block of type AVAIL_DIG_ALG with no fields beyond the base header and payload.
 */
package so.ems.blocks;

public class EMSBlockAvailableDigAlgorithms extends EMSBlock {
 
    public EMSBlockAvailableDigAlgorithms() {
        setType(AVAIL_DIG_ALG);
    }
    @Override
    public boolean isCommandBlock() {
        return true;
    }
}
