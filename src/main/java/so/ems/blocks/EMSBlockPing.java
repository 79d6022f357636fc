package so.ems.blocks;

public class EMSBlockPing extends EMSBlock {

	public EMSBlockPing() {
		setType(1048576);
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}

}
