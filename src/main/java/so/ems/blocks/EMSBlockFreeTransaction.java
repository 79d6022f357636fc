/*
 * Payload-free FREE_TRANSACTION block, queued ahead of data as a command block.
 */
package so.ems.blocks;

public class EMSBlockFreeTransaction extends EMSBlock {

	public EMSBlockFreeTransaction() {
		super();
		setType(FREE_TRANSACTION);		
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}

}
