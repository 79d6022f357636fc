/*
 * Command block carrying a MultimediaInfo. On the wire it holds the media id, an int resource
 * count, and then that many resource infos. readImpl rebuilds these into a new
 * MutableMultimediaInfo and assigns the field only after every resource has been read.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import so.ems.EMSResourceInfo;
import so.ems.MultimediaInfo;
import so.ems.MutableMultimediaInfo;

public class EMSBlockLoadMediaInfoResult extends EMSBlock {

	private MultimediaInfo info;
	
	public EMSBlockLoadMediaInfoResult() {
		super.setType(LOAD_MEDIA_INFO_RESULT);
	}
	
	public EMSBlockLoadMediaInfoResult(MultimediaInfo info) {
		super.setType(LOAD_MEDIA_INFO_RESULT);
		this.info = info;
	}
	
	public MultimediaInfo getMultimediaInfo() {
		return this.info;		
	}

	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException {
		writeNumber(dos,this.info.getMediaId());
		// The count must equal the number of entries the iterator yields, because readImpl reads
		// exactly that many. For example, a count of 2 followed by three entries leaves the third
		// unread in the stream.
		dos.writeInt(this.info.getResourceCount());
		for (Iterator<EMSResourceInfo> itr = this.info.getResources(); itr.hasNext();) {
			EMSResourceInfo resInfo = itr.next();
			writeResourceInfo(dos, resInfo);
		}
	}

	@Override
	protected void readImpl(DataInputStream dis) throws IOException {
		MutableMultimediaInfo info = new MutableMultimediaInfo();
		info.setMediaId(readNumber(dis));
		// A count of 0 yields an info with no resources.
		int size = dis.readInt();
		for (int i = 0; i < size; i++) {
			EMSResourceInfo resInfo = readResourceInfo(dis);
			info.addResource(resInfo);
		}
		this.info = info;
	}
	
	@Override
	public boolean isCommandBlock() {
		return true;
	}
}
