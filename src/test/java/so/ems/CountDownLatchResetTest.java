package so.ems;

import static org.junit.jupiter.api.Assertions.assertThrows;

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
    }
}
