/*
 * Wraps a kernel Transaction as a VTId. The constructor copies the transaction's id and binder
 * name into the inherited fields, and ordering and equality then come from those copies. The user
 * ID is optional.
 */
package so.ems.impl;

import so.kernel.core.Transaction;

public class TransactionVTId extends BasicTransactionVTId {

    private final Transaction transaction;


    public TransactionVTId(Transaction transaction) {
        // Leaves the user ID null, which sorts after ids that carry one.
        this(transaction, null);
    }

    public TransactionVTId(Transaction transaction, Integer userID) {
        this.transaction = transaction;
        setUserID(userID);

        // With a null transaction, the transaction ID and binder name stay null.
        if (transaction != null) {
            setTransactionID(transaction.getId());
            setBinderName(transaction.getBinderName());
        }
    }
    
    public Transaction getTransaction() {
        return transaction;
    }

    public Object getSerializableObject() {
        // Builds a new Transaction from seven of the source's values rather than returning the
        // source object itself.
        return new Transaction(transaction.getId(),
                               transaction.getMiddleSign(),
                               transaction.getSign(),
                               transaction.getOperation(),
                               transaction.getBinderName(),
                               transaction.getDocInfo(),
                               transaction.getShortcutId());
    }

    public String getDirectorySuffix() {
        // The suffix is the decimal transaction id, so 42 gives "42".
        return Integer.toString(transaction.getId());
    }
}
