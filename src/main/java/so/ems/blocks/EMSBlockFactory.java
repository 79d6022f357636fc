package so.ems.blocks;

import java.io.IOException;
import java.util.BitSet;
import java.util.List;

import so.ems.EMSDigitSignature;
import so.ems.EMSResourceInfo;
import so.ems.MultimediaInfo;

public class EMSBlockFactory {

	private BitSet ids = new BitSet();
	
	private static final EMSBlockFactory factory = new EMSBlockFactory();
	
	private EMSBlockFactory(){		
	}
	
	public static synchronized EMSBlockFactory getEMSBlockFactory() {
		return factory;
	}
	
	public EMSBlock createNewTransactionBlock(Object transaction, boolean reuse, int transactionId) {
		EMSBlock block = new EMSBlockNewTransaction(transaction, reuse);
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createFreeTransactionBlock(int transactionId) {
		EMSBlock block = new EMSBlockFreeTransaction();
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;		
	}
	
	public EMSBlock createReserveMediaIDBlock(int transactionId) {
		EMSBlock block = new EMSBlockReserveMediaID();
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createReserveMediaIDBlock(int id, int transactionId, Number mediaID) {
		EMSBlock block = new EMSBlockReserveMediaID(mediaID);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createLoadMediaInfoBlock(Number mediaID, int transactionId) {
		EMSBlock block = new EMSBlockLoadMediaInfo(mediaID);
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createLoadMediaInfoResultBlock(MultimediaInfo info, int id, int transactionId) throws IOException {
		EMSBlock block = new EMSBlockLoadMediaInfoResult(info);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createAvailableDigAlgorithms(int transactionId) {
		EMSBlock block = new EMSBlockAvailableDigAlgorithms();
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createAvailableDigAlgorithmsResult(List<String> algorithms, int id, int transactionId) {
		EMSBlock block = new EMSBlockAvailableDigAlgorithmsResult(algorithms);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createLoadResourceBlock(EMSResourceInfo resInfo, int transactionId) throws IOException {
		EMSBlock block = new EMSBlockLoadResource(resInfo);
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createSaveResourceBlock(EMSResourceInfo resInfo, int transactionId) throws IOException {
		EMSBlock block = new EMSBlockSaveResource(resInfo);
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createSaveResourceResultBlock(int id, int transactionId, Number resourceID, boolean isUploaded, EMSDigitSignature signature) {
		EMSBlock block = new EMSBlockSaveResourceResult(resourceID, isUploaded, signature);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createSaveResourceDoneBlock(int id, int transactionId, EMSDigitSignature signature) {
		EMSBlockSaveResourceDone block = new EMSBlockSaveResourceDone(signature);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createCopyResourceBlock(String binderName, EMSResourceInfo resourceInfo, int transactionId) throws IOException {
		EMSBlock block = new EMSBlockCopyResource(binderName, resourceInfo);
		block.setId(getNewId());
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createCopyResourceResultBlock(int id, int transactionId, Number resId) {
		EMSBlock block = new EMSBlockCopyResourceResult(resId);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createResumeBlock(int id, int transactionId) {
		EMSBlock block = new EMSBlockResume();
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createDoneBlock(int id, int transactionId) {
		EMSBlock block = new EMSBlockDone();
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createNextBlock(int id, int transactionId) {
		EMSBlock block = new EMSBlockNext();
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}

	public EMSBlock createErrorBlock(int id, int transactionId, String message) {
		EMSBlock block = new EMSBlockError(message);
		block.setId(id);
		block.setTransactionId(transactionId);
		block.setLength(0);
		return block;
	}
	
	public EMSBlock createPingBlock() {
		EMSBlock block = new EMSBlockPing();
		block.setId(getNewId());
		block.setTransactionId(0);
		block.setLength(0);
		return block;
	}
	
	// hands out the lowest id not currently in use
	public synchronized int getNewId() {
		int id = this.ids.nextClearBit(0);
		this.ids.set(id);
		return id;		
	}
	
	public synchronized void freeID(int id) {
		this.ids.clear(id);
	}
}
