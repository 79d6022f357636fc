/*
 * Identifies a view version by binder name, a number, an id and a checksum. It compares by value,
 * so it can serve as a hash-map key.
 */
package so.kernel.core;

import java.io.Serializable;

/**
 * Names one version of a binder's view.
 */
public class ViewVersionId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String binderName;
    private final Number ied;
    private final int id;
    private final long checkSum;

    public ViewVersionId(String binderName, Number ied, int id, long checkSum) {
        this.binderName = binderName;
        this.ied = ied;
        this.id = id;
        this.checkSum = checkSum;
    }

    public String getBinderName() {
        return binderName;
    }

    public Number getIED() {
        return ied;
    }

    public int getId() {
        return id;
    }

    public long getCheckSum() {
        return checkSum;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ViewVersionId)) {
            return false;
        }
        ViewVersionId other = (ViewVersionId) obj;
        // The number is compared through longValue, so Integer 7 equals Long 7L, and BigDecimal
        // 7.5 also equals 7 because the fraction is cut. A null binderName throws
        // NullPointerException.
        return binderName.equals(other.binderName) && ied.longValue() == other.ied.longValue()
                && id == other.id && checkSum == other.checkSum;
    }

    @Override
    public int hashCode() {
        int hash = binderName.hashCode();
        // Hashing uses the same longValue, so objects that compare equal also hash equal.
        hash = 31 * hash + Long.hashCode(ied.longValue());
        hash = 31 * hash + id;
        return 31 * hash + Long.hashCode(checkSum);
    }
}
