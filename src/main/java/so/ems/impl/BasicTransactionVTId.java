/*
 * Holds a user ID, transaction ID and binder name for a VTId. Ordering, equality and hashing use
 * only the two IDs, so the binder name never affects them. Null IDs sort after non-null ones, and
 * user IDs are compared before transaction IDs.
 */
package so.ems.impl;

import so.ems.VTId;

public abstract class BasicTransactionVTId implements VTId{

    private Integer userID;

    private Integer transactionID;

    private String binderName;


    public String getBinderName(){
        return binderName;
    }

    public void setBinderName(String binderName){
        this.binderName = binderName;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(Integer transactionID) {
        this.transactionID = transactionID;
    }

    @Override
    public boolean equals(Object obj) {
        // Because equality means compareTo returning 0, any VTId with the same user and
        // transaction IDs counts as equal, whatever its class or binder name.
        return obj instanceof VTId && this.compareTo((VTId)obj) == 0;
    }

    @Override
    public int hashCode() {
        // With user 2 and transaction 5, the hash is 7*31+2=219, then 219*31+5=6794.
        int hash = 7;
        hash = 31 * hash + this.hashCode(userID);
        hash = 31 * hash + this.hashCode(transactionID);
        return hash;
    }

    private int hashCode(Integer id){
        // A null ID hashes the same as 0.
        return id == null ? 0 : id.intValue();
    }

    private enum Comparison{
        BOTH_NULL,
        ONE_NULL,
        NEITHER_NULL
    }

    public int compareTo(VTId other) {
        if(other == null){
            // A null argument returns -1, which puts null after this id.
            return -1;
        }
        if(this == other){
            return 0;
        }
        //compare userIDs
        Integer otherUserID = other.getUserID();
        Comparison comparison = this.compare(userID, otherUserID);
        // The code moves on to transaction IDs only when both user IDs are null or the two are
        // equal.
        if(comparison == Comparison.ONE_NULL || (comparison == Comparison.NEITHER_NULL && userID.compareTo(otherUserID) != 0)){
            // A null user ID returns 1, so it sorts after any non-null one; this null against
            // other 3 gives 1.
            return userID == null ? 1 : otherUserID == null ? -1 : userID.compareTo(otherUserID);
        }
        //compare txIDs
        Integer otherTransactionID = other.getTransactionID();
        comparison = this.compare(transactionID, otherTransactionID);
        switch(comparison){
            case ONE_NULL: return transactionID == null ? 1 : -1; //if only one is null, the other is lesser
            case BOTH_NULL: return 0;
            default: return transactionID.compareTo(otherTransactionID); //default compare txIDs
        }
    }

    /**
     * Sorts the pair into a null-state class, so that compareTo can branch once instead of nesting
     * null checks.
     */
    private Comparison compare(Object obj1, Object obj2){
        if(obj1 == null){
            return obj2 == null ? Comparison.BOTH_NULL : Comparison.ONE_NULL;
        }
        return obj2 == null ? Comparison.ONE_NULL : Comparison.NEITHER_NULL;
    }
}
