/*
 * Base of the framed messages of the EMS block protocol. Each block has a type bit mask, a
 * transaction id, an id and an optional raw payload, and subclasses append their own fields
 * through writeImpl and readImpl. write emits type, transaction id, id, length, payload, then the
 * subclass part. read starts at the id, so the caller must already have consumed type and
 * transaction id. Shared helpers encode nullable numbers, resource infos and length-prefixed byte
 * arrays, so all subclasses use one wire layout.
 */
package so.ems.blocks;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import so.ems.EMSDigitSignature;
import so.ems.EMSResourceInfo;
import so.ems.EMSResourceInfoImpl;
import so.util.IOUtil;

public abstract class EMSBlock {

    /**
     * Each type is a distinct power of two, so flags can be combined and each isXxx test checks
     * one bit; EMSBlockData uses higher bits, from 0x200000, for its own flags.
     */
    public static final int RESERVE_ID = 1;
    public static final int LOAD_MEDIA_INFO = 2;
    public static final int LOAD_MEDIA_INFO_RESULT = 4;
    public static final int LOAD_RESOURCE = 8;
    public static final int SAVE_RESOURCE = 16;
    public static final int SAVE_RESOURCE_RESULT = 32;
    public static final int COPY_RESOURCE = 64;
    public static final int COPY_RESOURCE_RESULT = 128;
    public static final int DATA = 256;
    public static final int DONE = 512;
    public static final int STOP = 1024;
    public static final int CLOSE = 2048;
    public static final int RESUME = 4096;
    public static final int ERROR = 8192;
    public static final int NEXT = 16384;
    public static final int SAVE_RESOURCE_DONE = 32768;
    public static final int AVAIL_DIG_ALG = 65536;
    public static final int AVAIL_DIG_ALG_RESULT = 131072;
    public static final int NEW_TRANSACTION = 262144;
    public static final int FREE_TRANSACTION = 524288;
    public static final int PING = 1048576;

    /**
     * length counts the payload bytes sent; only data[0..length) is written, even if data is
     * longer.
     */
    int type, id, transactionId;
    int length = 0;
    byte data[];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Each test masks a single bit, so it stays true when other flags are set; e.g. a DATA block
     * with LAST_BIT still passes isDataBlock.
     */
    public boolean isReserveMediaIDBlock() {
        return (type & RESERVE_ID) == RESERVE_ID;
    }

    public boolean isLoadMediaInfoBlock() {
        return (type & LOAD_MEDIA_INFO) == LOAD_MEDIA_INFO;
    }

    public boolean isDoneBlock() {
        return (type & DONE) == DONE;
    }

    public boolean isSaveResourceBlock() {
        return (type & SAVE_RESOURCE) == SAVE_RESOURCE;
    }

    public boolean isSaveResourceResultBlock() {
        return (type & SAVE_RESOURCE_RESULT) == SAVE_RESOURCE_RESULT;
    }

    public boolean isSaveResourceDoneBlock() {
        return (type & SAVE_RESOURCE_DONE) == SAVE_RESOURCE_DONE;
    }

    public boolean isLoadResourceBlock() {
        return (type & LOAD_RESOURCE) == LOAD_RESOURCE;
    }

    public boolean isDataBlock() {
        return (type & DATA) == DATA;
    }

    public boolean isErrorBlock() {
        return (type & ERROR) == ERROR;
    }

    public boolean isResumeBlock() {
        return (type & RESUME) == RESUME;
    }

    public boolean isNextBlock() {
        return (type & NEXT) == NEXT;
    }

    /**
     * Decided by the runtime class, not by a type bit.
     */
    public boolean isFreeBlock() {
        return this instanceof EMSBlockFree;
    }

    /**
     * The payload is written only when length is above 0, so null data with length 0 is accepted;
     * subclass fields follow the payload, and the stream is flushed after each block.
     */
    public void write(DataOutputStream dos) throws IOException {
        IOUtil.writeLen(dos, type);
        IOUtil.writeLen(dos, transactionId);
        IOUtil.writeLen(dos, id);
        IOUtil.writeLen(dos, length);
        if (getLength() > 0) {
            dos.write(data, 0, length);
        }
        writeImpl(dos);
        dos.flush();
    }

    protected void writeImpl(DataOutputStream dos) throws IOException {
    }

    /**
     * When length is 0, data keeps whatever value it had before.
     */
    public void read(DataInputStream dis) throws IOException {
        setId(IOUtil.readLen(dis));
        this.setLength(IOUtil.readLen(dis));
        if (getLength() > 0) {
            setData(readBytes(dis, getLength()));
        }
        readImpl(dis);
    }

    protected void readImpl(DataInputStream dis) throws IOException {
    }

    public void reuse() {
    }

    /**
     * Defaults to false; command-style subclasses override it to return true.
     */
    public boolean isCommandBlock() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Writes an int tag and then the value; the tag -1 marks null.
     */
    protected void writeNumber(DataOutputStream dos, Number number)
            throws IOException {
        int type = -1;
        if (number == null) {
            dos.writeInt(type);
        } else {
            type = IOUtil.getNumberType(number);
            dos.writeInt(type);
            IOUtil.writeNumber(dos, type, number);
        }
    }

    protected Number readNumber(DataInputStream dis) throws IOException {
        Number result = null;
        int type = dis.readInt();
        // Any negative tag means null, and no value bytes follow it.
        if (type >= 0) {
            result = IOUtil.readNumber(dis, type);
        }
        return result;
    }

    /**
     * Field order must match readResourceInfo exactly: id, name, size, file name, mime list, hash
     * sums, signature bytes, properties. Name and file name go through writeUTF, which throws on
     * null.
     */
    protected void writeResourceInfo(DataOutputStream dos,
            EMSResourceInfo resInfo) throws IOException {
        writeNumber(dos, resInfo.getId());
        dos.writeUTF(resInfo.getName());
        dos.writeInt(resInfo.getSize());
        dos.writeUTF(resInfo.getFileName());
        List<String> mime = resInfo.getMimeTypes();
        dos.writeInt(mime.size());
        for (String aMime : mime) {
            dos.writeUTF(aMime);
        }
        // Hash sums are gathered into a map first so that their count can be written before the
        // entries.
        Map<String, byte[]> hashSums = new HashMap<String, byte[]>();
        Iterator<String> itr = resInfo.getSupportedHashSum();
        while (itr.hasNext()) {
            String key = itr.next();
            hashSums.put(key, resInfo.getHashSum(key));
        }
        dos.writeInt(hashSums.size());
        for (String key : hashSums.keySet()) {
            dos.writeUTF(key);
            writeByteArray(dos, hashSums.get(key));
        }

        EMSDigitSignature signature = resInfo.getDigitSignature();
        byte[] signatureAsByte = null;
        if (signature != null) {
            signatureAsByte = signature.getEncoded();
        }
        writeByteArray(dos, signatureAsByte);

        // Null property values are skipped, so a first pass counts the entries that the second
        // pass writes; e.g. {a=1, b=null} writes 1, then a and 1.
        Map<String, String> props = resInfo.getProperties();
        int size = 0;
        for(String key: props.keySet()) {
            if (props.get(key)!= null)
                size ++;
        }
        dos.writeInt(size);
        for(String key: props.keySet()) {
            String propValue = props.get(key);
            if(propValue != null) {
                dos.writeUTF(key);
                dos.writeUTF(propValue);
            }
        }
    }

    protected EMSResourceInfo readResourceInfo(DataInputStream dis)
            throws IOException {
        Number resId = readNumber(dis);
        String name = dis.readUTF();
        int fileSize = dis.readInt();
        String fileName = dis.readUTF();
        int mimeSize = dis.readInt();
        List<String> mimes = new ArrayList<String>();
        for (int i = 0; i < mimeSize; i++) {
            mimes.add(dis.readUTF());
        }
        Map<String, byte[]> hashSums = new HashMap<String, byte[]>();
        int size = dis.readInt();
        for(int i=0; i< size; i++) {
            String key = dis.readUTF();
            byte[] hash = readByteArray(dis);
            hashSums.put(key, hash);
        }
        EMSDigitSignature signature = null;
        // A null signature and an empty encoding both come back as null, because writeByteArray
        // writes length 0 for either.
        byte[] signatureAsByte = readByteArray(dis);
        if (signatureAsByte != null) {
            signature = EMSDigitSignature.make(signatureAsByte);
        }

        Map<String, String> props = new HashMap<String, String>();
        size = dis.readInt();
        for (int i = 0; i < size; i++) {
            String key = dis.readUTF();
            String value = dis.readUTF();
            props.put(key, value);
        }

        return new EMSResourceInfoImpl(resId, name, fileSize, mimes, fileName, hashSums, signature, props);
    }

    /**
     * Length-prefixed through IOUtil.writeLen; null and empty arrays both write length 0.
     */
    protected void writeByteArray(DataOutputStream dos, byte[] data) throws IOException {
        int size = 0;
        if (data != null) {
            size = data.length;
        }
        IOUtil.writeLen(dos, size);
        if (size > 0) {
            dos.write(data);
        }
    }

    protected byte[] readByteArray(DataInputStream dis) throws IOException {
        byte[] data = null;
        int size = IOUtil.readLen(dis);
        // Size 0 yields null, not an empty array; readBytes rejects negative sizes.
        if (size != 0) {
            data = readBytes(dis, size);
        }
        return data;
    }

    /**
     * Reads in chunks of at most 8192 bytes and grows the result only as bytes arrive, so a huge
     * claimed length does not allocate up front; e.g. 20000 reads as 8192, 8192, 3616. An early
     * end of stream throws EOFException.
     */
    private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid length: " + len);
        }
        byte[] buf = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = len;
        while (remaining > 0) {
            int n = dis.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
