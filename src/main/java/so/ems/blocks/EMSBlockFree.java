/*
 * Marker block that EMSBlockQueue.free appends to the output list.
 */
package so.ems.blocks;

public class EMSBlockFree extends EMSBlock {

	public EMSBlockFree() {
		
	}
}
