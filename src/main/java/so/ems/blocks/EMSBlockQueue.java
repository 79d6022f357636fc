/*
 * Pairs one outbound priority list with inbound routing by block id. An incoming block goes to the
 * listener registered for its id if there is one; otherwise it is parked in a map until
 * getInputBlock(id) claims it. free() appends a free marker to the output, sets a flag and wakes
 * every getInputBlock waiter, which then takes its parked block or receives an error block.
 * reuse() clears the flag again.
 */
package so.ems.blocks;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EMSBlockQueue {

    private EMSBlockPriorityList outputBlocks = new EMSBlockPriorityList();
    /**
     * Concurrent map, read without the lock by putInputBlock and the notify loops.
     */
    private AbstractMap<Integer, EMSBlockListener> blockListener = new ConcurrentHashMap<Integer, EMSBlockListener>();
    /**
     * Parked blocks keyed by block id and guarded by lock; a later block with the same id replaces
     * one that has not been claimed.
     */
    private AbstractMap<Integer, EMSBlock> commandBlocks = new HashMap<Integer, EMSBlock>(5);
    /**
     * Guarded by lock; once it is true, getInputBlock stops waiting.
     */
    private boolean free = false;

    private final Lock lock = new ReentrantLock();
    private final Condition empty = this.lock.newCondition();

    public EMSBlockQueue() {

    }

    public EMSBlock getOutputBlock() {
        EMSBlock block = this.outputBlocks.takeFirst();
        // A free marker taken from the output is handed back as a new EMSBlockDone, with no id or
        // transaction id set here.
        if(block.isFreeBlock()) {
            block = new EMSBlockDone();
            
        }
        return block;
    }

    public void putOutputBlock(EMSBlock block) {
        this.outputBlocks.addLast(block);
    }

    public void putInputBlock(EMSBlock block) {
        // The lookup runs outside the lock, and the listener is called on the thread that puts the
        // block.
        EMSBlockListener listener = blockListener.get(block.getId());

        if (listener != null) {
            listener.newBlock(block);
        } else {
            this.lock.lock();
            try {
                this.commandBlocks.put(block.getId(), block);
                // Uses signalAll because waiters for different ids share one condition, and each
                // one must recheck its own id.
                this.empty.signalAll();
            } finally {
                this.lock.unlock();
            }
        }
    }

    public EMSBlock getInputBlock(int id) {
        this.lock.lock();
        try {
            EMSBlock block = this.commandBlocks.remove(id);
            while (block == null) {
                // Once free is set, the loop skips waiting and checks the map only one more time.
                if (!this.free) {
                    try {
                        this.empty.await();
                    } catch (InterruptedException e) {
                        Logger.getLogger(EMSBlockQueue.class.getName()).log(Level.WARNING, "", e);
                    }
                }
                block = this.commandBlocks.remove(id);
                // if queue is marked as free -> all blocks will be closed
                // if we have received the block, we will fetch it
                if(this.free && block == null) {
                    // For example, after free(), getInputBlock(7) with nothing parked under 7
                    // returns at once with an error block carrying id 7.
                    block = new EMSBlockError("Transaction is closed by you!");
                    block.setId(id);
                }
            }
            return block;
        } finally {
            this.lock.unlock();
        }
    }

    public void registerBlockListener(int id, EMSBlockListener listener) {
        this.blockListener.put(id, listener);
    }

    public void removeBlockListener(int id) {
        this.blockListener.remove(id);
    }

    public EMSBlockListener getBlockListener(int id) {
        return this.blockListener.get(id);
    }

    public boolean isListenerRegForID(int id) {
        return this.blockListener.get(id) != null;
    }

    public void notifyBlockListenerForLostConnection() {
        for (EMSBlockListener listener : this.blockListener.values()) {
            listener.connectionLost();
        }
    }

    public void notifyBlockListenerForRegainedConnection() {
        for (EMSBlockListener listener : this.blockListener.values()) {
            listener.connectionRegained();
        }
    }

    public void free() {
        // The marker is queued outside this lock, since the output list has its own lock, and
        // before the flag is set.
        this.outputBlocks.addLast(new EMSBlockFree());
        this.lock.lock();
        try {
            this.free = true;
            this.empty.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    public void reuse() {
        this.lock.lock();
        try {
            // Clears only the flag; a free marker not yet taken stays in the output list.
            this.free = false;
        } finally {
            this.lock.unlock();
        }
    }

    public Set<Integer> getBlockListenersIDs() {
        // Returns the live key view of the concurrent map, so later registrations and removals
        // show through it.
        return this.blockListener.keySet();
    }

    /**
     * Empties all three stores but leaves the free flag unchanged.
     */
    public void clear() {
        this.outputBlocks.clear();
        this.blockListener.clear();
        this.lock.lock();
        try {
            this.commandBlocks.clear();
        } finally {
            this.lock.unlock();
        }
    }

}
