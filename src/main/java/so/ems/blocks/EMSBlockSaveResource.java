/*
 * Command block asking to save one resource. Its payload is the EMSResourceInfo alone, handled by
 * the base class's resource-info helpers. The no-arg constructor used when reading leaves the info
 * null until readImpl runs.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import so.ems.EMSResourceInfo;

public class EMSBlockSaveResource extends EMSBlock {

	private EMSResourceInfo resInfo;
	
	public EMSBlockSaveResource() {
		super.setType(SAVE_RESOURCE);
	}
	
	public EMSBlockSaveResource(EMSResourceInfo resInfo) {
		super.setType(SAVE_RESOURCE);
		this.resInfo = resInfo;
	}
	
	public EMSResourceInfo getResourceInfo() throws IOException {
		return this.resInfo;		
	}

	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException {
		writeResourceInfo(dos, this.resInfo);		
	}
	
	@Override
	protected void readImpl(DataInputStream dis) throws IOException {
		this.resInfo = readResourceInfo(dis);
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}
}
