/*
 * Payload-free RESUME block that keeps EMSBlock's default for isCommandBlock.
 */
package so.ems.blocks;

public class EMSBlockResume extends EMSBlock {

	public EMSBlockResume() {
		super();
		setType(RESUME);
	}
}
