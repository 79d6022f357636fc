/*
 * Read access to a media's id and its resources, either by index from 0 to getResourceCount() - 1
 * or by iterator.
 */
package so.ems;

import java.util.Iterator;

public interface MultimediaInfo {

    public Number getMediaId();

    public int getResourceCount();

    public EMSResourceInfo getResourceInfo(int index);

    public Iterator<EMSResourceInfo> getResources();
}
