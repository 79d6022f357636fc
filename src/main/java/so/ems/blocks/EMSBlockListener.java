/*
 * Callbacks for one id's incoming blocks and for connection state.
 */
package so.ems.blocks;

public interface EMSBlockListener {
	
	public void newBlock(EMSBlock block);
	
	public void free();
	
	public void connectionLost();
	
	public void connectionRegained();
}
