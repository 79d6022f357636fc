/*
 * Holds a media id plus the resource list kept by AbstractMultimediaInfo, and hands out one lazily
 * built read-only view that delegates every read to this object, so later changes show through it.
 * setMediaId checks the frozen state before it writes. The view serializes itself as a snapshot
 * and, when read back, rebuilds its parent from AbstractMultimediaInfo.getUnmutableInstance, so a
 * deserialized view no longer follows this object. Desktop persistence writes the base state, then
 * the id, then the view, and must read them back in that order.
 */
package so.ems;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopObject;
import so.kernel.core.persistence.DesktopOutputStream;

public class MutableMultimediaInfo extends AbstractMultimediaInfo {

    private static final long serialVersionUID = 7875213303226080931L;
    private Number mediaId;
    private volatile MultimediaInfo readOnlyInfo;

    public MutableMultimediaInfo() {
        super();
    }

    /**
     * Each resource of src is passed to addResource one at a time; a null src adds none.
     */
    public MutableMultimediaInfo(Number mediaId, MultimediaInfo src) {
        this.mediaId = mediaId;
        if (src != null) {
            Iterator<EMSResourceInfo> itr = src.getResources();
            while (itr.hasNext()) {
                EMSResourceInfo resInfo = itr.next();
                addResource(resInfo);
            }
        }
    }

    @Override
    public final void freeze() {
        super.freeze();
    }

    @Override
    public final Number getMediaId() {
        return mediaId;
    }

    @Override
    public final void addResource(EMSResourceInfo resource) {
        super.addResource(resource);
    }

    @Override
    public final void removeResource(EMSResourceInfo resource) {
        super.removeResource(resource);
    }

    @Override
    public final EMSResourceInfo removeResource(int index) {
        return super.removeResource(index);
    }

    public void setMediaId(Number mediaId) {
        checkFrozen();
        this.mediaId = mediaId;
    }

    /**
     * Built without locking, so two racing threads may each create a view; both views read from
     * this object.
     */
    public MultimediaInfo getReadOnlyInstance() {
        if (readOnlyInfo == null) {
            readOnlyInfo = new ROMultimediaInfo(this);
        }
        return readOnlyInfo;
    }

    private static class ROMultimediaInfo implements MultimediaInfo, Serializable, DesktopObject {

        private static final long serialVersionUID = 7875213303226080931L;

        /**
         * Transient because writeObject stores the data itself; after deserialization this points
         * to an immutable copy, not to the mutable info.
         */
        private transient MultimediaInfo parent;

        ROMultimediaInfo() {
            super();
        }

        ROMultimediaInfo(AbstractMultimediaInfo _parent) {
            parent = _parent;
        }

        public Number getMediaId() {
            return parent.getMediaId();
        }

        public int getResourceCount() {
            return parent.getResourceCount();
        }

        public EMSResourceInfo getResourceInfo(int index) {
            return parent.getResourceInfo(index);
        }

        public Iterator<EMSResourceInfo> getResources() {
            return parent.getResources();
        }

        /**
         * Writes a snapshot through the getters: the id, the resource count, then each resource by
         * index; e.g. two resources give id, 2, res0, res1.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(getMediaId());
            int len = getResourceCount();
            out.writeInt(len);
            for (int i = 0; i < len; i++) {
                out.writeObject(getResourceInfo(i));
            }
        }

        /**
         * Reads in the order writeObject wrote and builds parent as an immutable instance from the
         * id and the collected resources.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            Number id = (Number)in.readObject();
            List<EMSResourceInfo> resources = new ArrayList<EMSResourceInfo>();
            int len = in.readInt();
            for (int i = 0; i < len; i++) {
                resources.add((EMSResourceInfo)in.readObject());
            }
            parent = AbstractMultimediaInfo.getUnmutableInstance(id, resources);
        }

        /**
         * Unlike Java serialization, desktop persistence stores the parent object itself rather
         * than a snapshot.
         */
        @Override
        public void saveDesktop(DesktopOutputStream sos) throws IOException {
            sos.writeObject(parent);
        }

        @Override
        public void loadDesktop(DesktopInputStream sis) throws IOException, ClassNotFoundException {
            parent = (MultimediaInfo) sis.readObject();
        }
    }

    /**
     * Order matters: base state, then mediaId, then the view, which is null if never requested.
     * loadDesktop reads in exactly this order.
     */
    @Override
    public void saveDesktop(DesktopOutputStream sos) throws IOException {
        super.saveDesktop(sos); 
        sos.writeObject(mediaId);
        sos.writeObject(readOnlyInfo);
    }

    @Override
    public void loadDesktop(DesktopInputStream sis) throws IOException, ClassNotFoundException {
        super.loadDesktop(sis); 
        mediaId = (Number) sis.readObject();
        readOnlyInfo = (MultimediaInfo) sis.readObject();
    }
}
