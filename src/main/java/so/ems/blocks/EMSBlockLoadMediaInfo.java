/*
 * Command block that requests the media info for one media id. That id is its whole payload,
 * written and read with the base class's number helpers. The no-arg constructor, used when
 * reading, leaves the id null until readImpl fills it.
 */
package so.ems.blocks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMSBlockLoadMediaInfo extends EMSBlock {

	private Number mediaID;
	public EMSBlockLoadMediaInfo() {
		super.setType(LOAD_MEDIA_INFO);
	}
	
	public EMSBlockLoadMediaInfo(Number mediaID) {
		super.setType(LOAD_MEDIA_INFO);
		this.mediaID = mediaID;
	}

	public Number getMediaID() {
		return mediaID;
	}

	@Override
	protected void writeImpl(DataOutputStream dos) throws IOException {
		writeNumber(dos,mediaID);
	}

	@Override
	protected void readImpl(DataInputStream dis) throws IOException {
		mediaID = readNumber(dis);
		}

	@Override
	public boolean isCommandBlock() {
		return true;
	}
}
