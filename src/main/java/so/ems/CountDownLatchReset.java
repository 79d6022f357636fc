package so.ems;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountDownLatchReset {
    CountDownLatch countDownLatch = null;

    int count;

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
            }
        }
        countDownLatch = null;
    }
    
    public void await(long timeout, TimeUnit unit) {
        if (countDownLatch != null) {
            try {
                countDownLatch.await(timeout, unit);
            } catch (InterruptedException ex) {
            }
        }
        countDownLatch = null;
    }
    
    public void countDown() {
        if (countDownLatch == null) {
            throw new IllegalStateException("countDown is invoked before a new restart is done.");
        }
        if (countDownLatch.getCount() == 0) {
            throw new IllegalStateException("countDown is 0. The method is invoked with restart");
        }
        countDownLatch.countDown();
    }


}
