/*
 * Command block for reserving a media id. The factory builds it either empty with a pooled block
 * id, or holding a media id under a caller-supplied block id. That media id is the only payload
 * and is written and read with the base class's number helpers.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMSBlockReserveMediaID extends EMSBlock {

	Number mediaID;
	
	public EMSBlockReserveMediaID() {
		super.setType(RESERVE_ID);
	}
	
	public EMSBlockReserveMediaID(Number mediaID) {
		super.setType(RESERVE_ID);
		this.mediaID = mediaID;
	}
	
	public Number getMediaID() {
		return this.mediaID;		
	}
	
	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException{
		
		writeNumber(dos,this.mediaID);			
	}
	
	@Override
	protected void readImpl(DataInputStream dis) throws IOException {		
		this.mediaID = readNumber(dis);
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}
}
