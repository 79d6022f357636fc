/*
 * Checks the resettable latch. A restarted latch is released by a count-down from another thread,
 * a further count-down throws, and after another restart a 10 ms await returns false.
 */
package so.ems;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CountDownLatchResetTest {

    @Test
    @Timeout(5)
    void awaitReturnsOnceARestartedLatchIsCountedDown() {
        final CountDownLatchReset latch = new CountDownLatchReset(1);
        latch.restart();
        new Thread(() -> latch.countDown()).start();
        latch.await();
        assertThrows(IllegalStateException.class, () -> latch.countDown());
        latch.restart();
        assertFalse(latch.await(10, TimeUnit.MILLISECONDS));
    }
}
