/*
 * Tests how transaction ids and view ids handle equality, hashing, ordering, binder name and
 * directory suffix, including how the two kinds order against each other.
 */
package so.ems.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import so.kernel.core.Transaction;
import so.kernel.core.ViewVersionId;

class VTIdTest {

    private static TransactionVTId transactionId(int id) {
        // The second constructor argument takes part in equality: ids built with 1 and 2 over the
        // same transaction differ.
        return new TransactionVTId(new Transaction(id, null, null, 0, "binder", null, null), 1);
    }

    @Test
    void transactionIdsCompareByUserAndTransaction() {
        assertEquals(transactionId(5), transactionId(5));
        assertEquals(transactionId(5).hashCode(), transactionId(5).hashCode());
        assertTrue(transactionId(5).compareTo(transactionId(6)) < 0);
        assertTrue(transactionId(6).compareTo(transactionId(5)) > 0);
        assertNotEquals(transactionId(5), new TransactionVTId(transactionId(5).getTransaction(), 2));
        // The directory suffix of a transaction id is its transaction number as text.
        assertEquals("5", transactionId(5).getDirectorySuffix());
        assertEquals("binder", transactionId(5).getBinderName());
    }

    @Test
    void viewIdsCompareByTheirVersion() {
        ViewVTId view = new ViewVTId(new ViewVersionId("binder", 3, 1, 99L));
        // An Integer 3 and a Long 3 give equal ids with equal hash codes, so the class of that
        // argument does not affect equality.
        ViewVTId same = new ViewVTId(new ViewVersionId("binder", 3L, 1, 99L));
        ViewVTId later = new ViewVTId(new ViewVersionId("binder", 3, 1, 100L));
        assertEquals(view, same);
        assertEquals(view.hashCode(), same.hashCode());
        assertTrue(view.compareTo(later) < 0);
        assertTrue(later.compareTo(view) > 0);
        // A view id sorts after a transaction id, at least for these values.
        assertTrue(view.compareTo(transactionId(5)) > 0);
        // The suffix is made of V_, the binder name and the last argument, 99.
        assertEquals("V_binder_99", view.getDirectorySuffix());
    }
}
