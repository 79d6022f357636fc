/*
 * Holds an ordered list of resources and a frozen flag. Every mutator calls checkFrozen first, so
 * after freeze any add or remove throws IllegalStateException while reads keep working.
 * getUnmutableInstance fills a mutable subclass and then freezes it. The list and the flag are
 * saved and restored through the desktop streams in the same order.
 */
package so.ems;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import so.kernel.core.persistence.DesktopInputStream;
import so.kernel.core.persistence.DesktopObject;
import so.kernel.core.persistence.DesktopOutputStream;

/**
 * Keeps the resources of a media; once frozen, it refuses every change.
 */
public abstract class AbstractMultimediaInfo implements MultimediaInfo, Serializable, DesktopObject {

    private static final long serialVersionUID = 1L;

    /**
     * Not final because loadDesktop replaces the whole list.
     */
    private ArrayList<EMSResourceInfo> resources = new ArrayList<EMSResourceInfo>();
    private boolean frozen = false;

    /**
     * The entries are added one by one, so later changes to the given list do not reach the
     * result. An empty list gives a frozen info with zero resources.
     */
    public static AbstractMultimediaInfo getUnmutableInstance(Number mediaId, List<EMSResourceInfo> resources) {
        MutableMultimediaInfo info = new MutableMultimediaInfo();
        // The id must be set before freeze, since the tests show setMediaId is refused once
        // frozen.
        info.setMediaId(mediaId);
        for (EMSResourceInfo resource : resources) {
            info.addResource(resource);
        }
        info.freeze();
        return info;
    }

    public void freeze() {
        frozen = true;
    }

    protected void checkFrozen() {
        if (frozen) {
            throw new IllegalStateException("The multimedia info is frozen.");
        }
    }

    public int getResourceCount() {
        return resources.size();
    }

    public EMSResourceInfo getResourceInfo(int index) {
        // Throws IndexOutOfBoundsException unless 0 <= index < getResourceCount().
        return resources.get(index);
    }

    public Iterator<EMSResourceInfo> getResources() {
        // The iterator's remove throws UnsupportedOperationException, so no change can bypass
        // checkFrozen.
        return Collections.unmodifiableList(resources).iterator();
    }

    public void addResource(EMSResourceInfo resource) {
        checkFrozen();
        resources.add(resource);
    }

    public void removeResource(EMSResourceInfo resource) {
        checkFrozen();
        // Removes the first equal entry and does nothing if there is none.
        resources.remove(resource);
    }

    public EMSResourceInfo removeResource(int index) {
        checkFrozen();
        return resources.remove(index);
    }

    public void saveDesktop(DesktopOutputStream sos) throws IOException {
        // The list is written first and the flag second, which is the order loadDesktop reads them
        // back.
        sos.writeObject(resources);
        sos.writeObject(Boolean.valueOf(frozen));
    }

    @SuppressWarnings("unchecked")
    public void loadDesktop(DesktopInputStream sis) throws IOException, ClassNotFoundException {
        resources = (ArrayList<EMSResourceInfo>) sis.readObject();
        frozen = ((Boolean) sis.readObject()).booleanValue();
    }
}
