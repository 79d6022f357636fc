/*
 * Lets a group of count signals be awaited once per round by rebuilding a CountDownLatch.
 * restart() creates a fresh latch, countDown() signals it, and either await() blocks on it and
 * then drops it. Calls must go restart, countDown, await; after an await, countDown throws until
 * the next restart.
 */
package so.ems;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountDownLatchReset {
    /**
     * Null between rounds; volatile so a latch set by restart in one thread is seen by the threads
     * that count down or wait.
     */
    volatile CountDownLatch countDownLatch = null;

    int count;

    /**
     * No latch exists yet; every restart builds a new one from this same count.
     */
    public CountDownLatchReset(int count) {
        this.count = count;
    }

    public void restart() {
        countDownLatch = new CountDownLatch(count);
    }
    
    public void await() {
        if (countDownLatch != null) {
            try {
                countDownLatch.await();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        // Cleared even after an interrupt, so each restart's latch is awaited only once.
        countDownLatch = null;
    }
    
    /** @return false if the wait timed out or was interrupted before the count reached zero */
    public boolean await(long timeout, TimeUnit unit) {
        // Stays true when no restart is pending, so waiting with no latch counts as success.
        boolean done = true;
        if (countDownLatch != null) {
            try {
                done = countDownLatch.await(timeout, unit);
            } catch (InterruptedException ex) {
                done = false;
                Thread.currentThread().interrupt();
            }
        }
        countDownLatch = null;
        return done;
    }
    
    public void countDown() {
        if (countDownLatch == null) {
            throw new IllegalStateException("countDown is invoked before a new restart is done.");
        }
        // Rejects a surplus signal that CountDownLatch would ignore; e.g. with count 2, a third
        // countDown throws.
        if (countDownLatch.getCount() == 0) {
            throw new IllegalStateException("countDown is 0. The method is invoked with restart");
        }
        countDownLatch.countDown();
    }


}
