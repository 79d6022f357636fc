/*
 * Holds the values of one transaction: its id, operation code, binder name, document info, an
 * optional shortcut id and two signature byte arrays. The arrays are stored and returned by
 * reference, so changing one changes the stored value. shortcutId is boxed and may be null.
 */
package so.kernel.core;

import java.io.Serializable;

/**
 * A transaction of the kernel on a binder's document.
 */
public class Transaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final byte[] middleSign;
    private final byte[] sign;
    private final int operation;
    private final String binderName;
    private final String docInfo;
    private final Integer shortcutId;

    public Transaction(int id, byte[] middleSign, byte[] sign, int operation, String binderName, String docInfo,
            Integer shortcutId) {
        this.id = id;
        this.middleSign = middleSign;
        this.sign = sign;
        this.operation = operation;
        this.binderName = binderName;
        this.docInfo = docInfo;
        this.shortcutId = shortcutId;
    }

    public int getId() {
        return id;
    }

    public byte[] getMiddleSign() {
        return middleSign;
    }

    public byte[] getSign() {
        return sign;
    }

    public int getOperation() {
        return operation;
    }

    public String getBinderName() {
        return binderName;
    }

    public String getDocInfo() {
        return docInfo;
    }

    public Integer getShortcutId() {
        return shortcutId;
    }
}
