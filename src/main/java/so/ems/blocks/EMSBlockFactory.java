/*
 * Builds every kind of EMSBlock, either fresh for sending or from a stream when reading. Some
 * builders draw a new block id from a shared pool; the others use the id the caller passes and
 * leave the pool untouched. Every builder also sets the transaction id and a length of 0. The
 * single instance owns the pool, a BitSet in which a set bit means the id is taken, so an id stays
 * reserved until freeID releases it.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.List;

import so.ems.EMSDigitSignature;
import so.ems.EMSResourceInfo;
import so.ems.MultimediaInfo;
import so.util.IOUtil;

public class EMSBlockFactory {

	/**
	 * Bit n set means id n has been handed out; only the synchronized getNewId and freeID touch
	 * it.
	 */
	private BitSet ids = new BitSet();
	
	/**
	 * Built eagerly, so the one instance and its id pool exist from class load, and all callers
	 * share the same pool.
	 */
	private static final EMSBlockFactory factory = new EMSBlockFactory();
	
	private EMSBlockFactory(){		
	}
	
	public static synchronized EMSBlockFactory getEMSBlockFactory() {
		return factory;
	}
	
	/**
	 * Draws a fresh id from the pool; EMSBlockNewTransaction Java-serializes the transaction
	 * object when it is written.
	 */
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
	
	/**
	 * Unlike the one-argument form, this uses the caller's id, and nothing is taken from the pool.
	 */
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
	
	/**
	 * Uses the caller's id, as do all the result, done, resume, next and error builders below;
	 * only the others call getNewId.
	 */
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
	
	/**
	 * Uses transaction id 0 with a pooled block id.
	 */
	public EMSBlock createPingBlock() {
		EMSBlock block = new EMSBlockPing();
		block.setId(getNewId());
		block.setTransactionId(0);
		block.setLength(0);
		return block;
	}
	
	// reads a block as EMSBlock.write wrote it
	public EMSBlock readBlock(DataInputStream dis) throws IOException {
		// Type and transaction id are read first because the type decides which subclass is built;
		// that subclass then reads the rest through block.read.
		int type = IOUtil.readLen(dis);
		int transactionId = IOUtil.readLen(dis);
		EMSBlock block = newBlock(type);
		block.setType(type);
		block.setTransactionId(transactionId);
		block.read(dis);
		return block;
	}
	
	private EMSBlock newBlock(int type) throws IOException {
		// This is a bit test, not equality, so any type with all NEXT bits set becomes
		// EMSBlockNext and keeps its full type value. NEXT is tested before DATA, so a type
		// holding both bit patterns is read as EMSBlockNext.
		if ((type & EMSBlock.NEXT) == EMSBlock.NEXT) {
			return new EMSBlockNext(type);
		}
		if ((type & EMSBlock.DATA) == EMSBlock.DATA) {
			return new EMSBlockData(type);
		}
		// Types that are neither NEXT nor DATA variants must match a constant exactly.
		switch (type) {
		case EMSBlock.RESERVE_ID: return new EMSBlockReserveMediaID();
		case EMSBlock.LOAD_MEDIA_INFO: return new EMSBlockLoadMediaInfo();
		case EMSBlock.LOAD_MEDIA_INFO_RESULT: return new EMSBlockLoadMediaInfoResult();
		case EMSBlock.LOAD_RESOURCE: return new EMSBlockLoadResource();
		case EMSBlock.SAVE_RESOURCE: return new EMSBlockSaveResource();
		case EMSBlock.SAVE_RESOURCE_RESULT: return new EMSBlockSaveResourceResult();
		case EMSBlock.COPY_RESOURCE: return new EMSBlockCopyResource();
		case EMSBlock.COPY_RESOURCE_RESULT: return new EMSBlockCopyResourceResult();
		case EMSBlock.DONE: return new EMSBlockDone();
		case EMSBlock.RESUME: return new EMSBlockResume();
		case EMSBlock.ERROR: return new EMSBlockError();
		case EMSBlock.SAVE_RESOURCE_DONE: return new EMSBlockSaveResourceDone();
		case EMSBlock.AVAIL_DIG_ALG: return new EMSBlockAvailableDigAlgorithms();
		case EMSBlock.AVAIL_DIG_ALG_RESULT: return new EMSBlockAvailableDigAlgorithmsResult();
		case EMSBlock.NEW_TRANSACTION: return new EMSBlockNewTransaction();
		case EMSBlock.FREE_TRANSACTION: return new EMSBlockFreeTransaction();
		case EMSBlock.PING: return new EMSBlockPing();
		// An unmatched type aborts reading with an IOException after the two header values have
		// already been consumed from the stream.
		default: throw new IOException("Unknown block type: " + type);
		}
	}
	
	// hands out the lowest id not currently in use
	public synchronized int getNewId() {
		// For example, with ids 0, 1 and 3 taken, nextClearBit(0) returns 2, which is marked and
		// returned; the next call then returns 4.
		int id = this.ids.nextClearBit(0);
		this.ids.set(id);
		return id;		
	}
	
	/**
	 * For example, with ids 0 to 4 taken, freeID(1) makes the next getNewId return 1. Clearing an
	 * id that is not in use changes nothing.
	 */
	public synchronized void freeID(int id) {
		this.ids.clear(id);
	}
}
