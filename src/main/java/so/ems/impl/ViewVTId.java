/*
 * Identifies a view version as a VTId. It carries no user or transaction ID, and its serializable
 * object is the wrapped ViewVersionId. Ids are ordered by the version's binder name, then IED,
 * then id, then checksum.
 */
package so.ems.impl;

import so.ems.VTId;
import so.kernel.core.Transaction;
import so.kernel.core.ViewVersionId;

public class ViewVTId implements VTId {

    private final ViewVersionId versionId;


    public ViewVTId(ViewVersionId versionId) {
        this.versionId = versionId;
    }

    public Transaction getTransaction() {
        return null;
    }

    public Integer getUserID() {
        return null;
    }

    public Integer getTransactionID() {
        return null;
    }

    public Object getSerializableObject() {
        return versionId;
    }

    public String getBinderName() {
        return versionId.getBinderName();
    }

    public String getDirectorySuffix() {
        // Binder "main" with checksum 17 gives "V_main_17".
        return "V_"+ versionId.getBinderName() +"_"+ versionId.getCheckSum();
    }

    /**
     * Compares three ways without subtracting, so large or negative values cannot overflow the
     * result.
     */
    private int cmp(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    private int cmp(int a, int b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VTId) {
            return compareTo((VTId) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the wrapped version's own hashCode feeds this hash.
        hash = 59 * hash + (this.versionId != null ? this.versionId.hashCode() : 0);
        return hash;
    }

    public int compareTo(VTId o) {
        // Any other VTId type, and also null, makes this method return 1, so this id sorts after
        // it.
        if (!(o instanceof ViewVTId)) {
            return 1;
        }

        ViewVTId other = (ViewVTId) o;
        // Each later key is compared only when all earlier keys tie.
        int cmp = versionId.getBinderName().compareTo(other.versionId.getBinderName());

        if (cmp == 0) {
            cmp = cmp(versionId.getIED().longValue(), other.versionId.getIED().longValue());
            if (cmp == 0) {
                cmp = cmp(versionId.getId(), other.versionId.getId());
                if (cmp == 0) {
                    cmp = cmp(versionId.getCheckSum(), other.versionId.getCheckSum());
                }
            }
        }

        return cmp;
    }

}
