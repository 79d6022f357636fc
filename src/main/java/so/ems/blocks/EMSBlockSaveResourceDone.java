/*
 * Block whose only payload is an optional digital signature, sent as the signature's encoded
 * bytes. It keeps EMSBlock's default for isCommandBlock.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import so.ems.EMSDigitSignature;

public class EMSBlockSaveResourceDone extends EMSBlock {

	private EMSDigitSignature signature;
	
	
	public EMSBlockSaveResourceDone() {
		setType(SAVE_RESOURCE_DONE);				
	}
	
	public EMSBlockSaveResourceDone(EMSDigitSignature signature) {
		setType(SAVE_RESOURCE_DONE);
		this.signature = signature;		
	}	


	public EMSDigitSignature getSignature() {
		return this.signature;
	}
	
	
	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException {
		
		byte[] signatureAsByte = null;		
		if(this.signature != null){
			signatureAsByte = this.signature.getEncoded();
		}		
		// With no signature, a null array is passed to writeByteArray.
		writeByteArray(dos, signatureAsByte);
	}


	@Override
	protected void readImpl(DataInputStream dis) throws IOException {
		byte[] signatureAsByte = readByteArray(dis);			
		// readImpl mirrors the writer by building a signature only from a non-null array, so the
		// field otherwise stays null.
		if(signatureAsByte != null){
			this.signature = EMSDigitSignature.make(signatureAsByte);
		}
	}
}
