/*
 * Command block asking to load one resource described by an EMSResourceInfo. That info is its
 * entire payload, encoded by the base class's writeResourceInfo and decoded by readResourceInfo.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import so.ems.EMSResourceInfo;

public class EMSBlockLoadResource extends EMSBlock {

	private EMSResourceInfo resInfo;
	
	public EMSBlockLoadResource() {
		super.setType(LOAD_RESOURCE);
	}
	
	public EMSBlockLoadResource(EMSResourceInfo resInfo) {
		super.setType(LOAD_RESOURCE);
		this.resInfo = resInfo;
	}
	
	/**
	 * Returns the info set by the constructor or by readImpl. On a no-arg instance it is null
	 * until the block has been read.
	 */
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
