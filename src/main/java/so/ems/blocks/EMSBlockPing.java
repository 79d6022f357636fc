/*
 * Payload-free command block; the factory sends it with transaction id 0.
 */
package so.ems.blocks;

public class EMSBlockPing extends EMSBlock {

	public EMSBlockPing() {
		setType(PING);
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}

}
