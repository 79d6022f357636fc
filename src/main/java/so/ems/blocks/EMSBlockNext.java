/*
 * Data-derived block that reports itself as a command, so the priority list queues it with command
 * blocks.
 */
package so.ems.blocks;

public class EMSBlockNext extends EMSBlockData {

	public EMSBlockNext() {
		setType(NEXT);
	}
	
	public EMSBlockNext(int type) {
		setType(type);
	}
			
	@Override
	public boolean isCommandBlock() {
		return true;
	}

}
