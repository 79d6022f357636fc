/*
 * Identifies work by transaction, user, transaction id and binder name, is ordered through
 * Comparable, and exposes a serializable form and a directory suffix.
 */
package so.ems;

import so.kernel.core.Transaction;

public interface VTId extends Comparable<VTId>{
    public Transaction getTransaction();

    public Integer getUserID();

    public Integer getTransactionID();

    public String getBinderName();

    public Object getSerializableObject();

    public String getDirectorySuffix();
}
