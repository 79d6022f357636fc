/*
 * Blocking two-lane queue. Blocks whose isCommandBlock is true go to one FIFO list and all others
 * to a second, and takeFirst drains the command list before touching the data list. One
 * ReentrantLock guards both lists, and addLast signals the condition that takeFirst waits on while
 * both lists are empty.
 */
package so.ems.blocks;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EMSBlockPriorityList {

    private LinkedList<EMSBlock> commandBlocks = new LinkedList<EMSBlock>();
    private LinkedList<EMSBlock> dataBlocks = new LinkedList<EMSBlock>();
    private final Lock lock = new ReentrantLock();
    private final Condition empty = this.lock.newCondition();

    public EMSBlock takeFirst() {
        EMSBlock block = null;
        this.lock.lock();
        try {
            while (block == null) {
                // The && short-circuits, so the data list is polled only when no command block is
                // waiting.
                if (((block = this.commandBlocks.poll()) == null) && ((block = this.dataBlocks.poll()) == null)) {
                    try {
                        this.empty.await();
                    } catch (InterruptedException e) {
                        // After an interrupt is printed, the loop waits again, so takeFirst
                        // returns only with a block in hand.
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }
        return block;
    }

    public void addLast(EMSBlock block) {
        this.lock.lock();
        try {
            if (block.isCommandBlock()) {
                this.commandBlocks.addLast(block);
            } else {
                this.dataBlocks.addLast(block);
            }
           
            this.empty.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Drops every pending block, and threads blocked in takeFirst keep waiting.
     */
    public void clear() {
        this.lock.lock();
        try {
            this.commandBlocks.clear();
            this.dataBlocks.clear();
        } finally {
            this.lock.unlock();
        }
    }

}
