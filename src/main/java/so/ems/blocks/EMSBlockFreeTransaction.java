package so.ems.blocks;

public class EMSBlockFreeTransaction extends EMSBlock {

	public EMSBlockFreeTransaction() {
		super();
		setType(524288);		
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}

}
