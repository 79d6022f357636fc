/*
 * Command block reporting a save: a resource id, an uploaded flag and an optional signature. They
 * are written in that order, as a number, a boolean and then the signature's encoded bytes or
 * null, and readImpl must read them back in exactly that order.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import so.ems.EMSDigitSignature;

public class EMSBlockSaveResourceResult extends EMSBlock {

	private Number resourceID;
	private boolean isUploaded;
	private EMSDigitSignature signature;
	
	public EMSBlockSaveResourceResult() {
		super.setType(SAVE_RESOURCE_RESULT);
	}
	
	public EMSBlockSaveResourceResult(Number resourceID, boolean isUploaded, EMSDigitSignature signature) {
		super.setType(SAVE_RESOURCE_RESULT);
		this.resourceID = resourceID;
		this.isUploaded = isUploaded;
		this.signature = signature;
	}
	
	public Number getResourceID() {
		return this.resourceID;		
	}
	
	public boolean isUploaded() {
		return this.isUploaded;
	}
	
	public EMSDigitSignature getSignature() {
		return this.signature;
	}
	
	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException {
		
		writeNumber(dos,this.resourceID);
		// A single byte on the wire, following DataOutputStream's boolean format.
		dos.writeBoolean(this.isUploaded);
		byte[] signatureAsByte = null;		
		if(this.signature != null){
			signatureAsByte = this.signature.getEncoded();
		}		
		writeByteArray(dos, signatureAsByte);
	}


	@Override
	protected void readImpl(DataInputStream dis) throws IOException {
		this.resourceID = readNumber(dis);
		this.isUploaded = dis.readBoolean();
		byte[] signatureAsByte = readByteArray(dis);			
		// A null array leaves the signature null; otherwise EMSDigitSignature.make rebuilds it
		// from the bytes.
		if(signatureAsByte != null){
			this.signature = EMSDigitSignature.make(signatureAsByte);
		}
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}
}
