/*
 * Each start installs a new socket and its streams under the object's lock, then launches a reader
 * and a ping thread tied to that socket. One writer thread, created by the first start, keeps
 * running across connections. The monitor guards the open and working flags. The writer waits
 * while the channel is open but not working. On an I/O error, lost clears working only if the
 * failing socket is still the current one, so threads of an earlier connection change nothing.
 * stop frees the queue, queues the end marker, joins the writer and closes the socket.
 */
package so.ems.transporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import so.ems.blocks.EMSBlock;
import so.ems.blocks.EMSBlockData;
import so.ems.blocks.EMSBlockFactory;
import so.ems.blocks.EMSBlockPing;
import so.ems.blocks.EMSBlockQueue;

/**
 * Carries the blocks of its queue over the socket that start is given: a writer sends
 * the output blocks, a reader hands the peer's blocks to the queue, and pings keep an
 * idle connection within the read timeout. The queue and the writer outlive a lost
 * connection and go on with the next start.
 */
public class EMSChannelImpl implements EMSChannel {

    private static final Logger LOG = Logger.getLogger(EMSChannelImpl.class.getName());

    /**
     * Kept across connections, so blocks queued while the connection is down are sent after the
     * next start.
     */
    private final EMSBlockQueue queue = new EMSBlockQueue();
    private final EMSBlockFactory factory = EMSBlockFactory.getEMSBlockFactory();
    // put behind the blocks to send, it wakes the writer so that it sees the channel closed
    private final EMSBlock end = new EMSBlockData();
    private final int timeout;

    private EMSSocket socket;
    /**
     * Replaced on each start and read together with socket under the lock, so a write always goes
     * to the stream of the socket it is blamed on.
     */
    private DataOutputStream out;
    // true from start until stop or reject
    private boolean open = false;
    /**
     * True while the current socket is usable; lost, reject and stop clear it, while open can stay
     * true.
     */
    private boolean working = false;
    /**
     * The writer sets this to null itself when it exits, so a later start creates a new writer.
     */
    private Thread writer;

    /**
     * @param timeout the read timeout in milliseconds; the channel pings three times within it
     */
    public EMSChannelImpl(int timeout) {
        this.timeout = timeout;
    }

    public EMSBlockQueue getChannelQueue() {
        return queue;
    }

    public synchronized boolean isChannelWorking() {
        return working;
    }

    public void start(final EMSSocket s) {
        final DataInputStream in;
        boolean regained;
        synchronized (this) {
            try {
                // The timeout is set before any read, so a silent peer makes the reader's read
                // throw after timeout ms. readBlocks treats that like a lost connection, which is
                // why pings are needed.
                s.setSoTimeout(timeout);
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Cannot start the channel.", e);
                // A failed start closes the given socket, leaves the previous state untouched and
                // starts no threads.
                close(s);
                return;
            }
            // True when start runs again after a lost connection with no stop or reject in
            // between, because lost clears only working.
            regained = open;
            socket = s;
            open = true;
            working = true;
            // Wakes a writer waiting in send for working to become true.
            notifyAll();
            if (writer == null) {
                writer = startThread("EMS writer", new Runnable() {
                    public void run() {
                        writeBlocks();
                    }
                });
            }
        }
        // Notified outside the lock, so listeners never run while holding the channel's monitor.
        if (regained) {
            queue.notifyBlockListenerForRegainedConnection();
        }
        // Each connection gets its own reader, and the socket passed in lets lost ignore errors
        // from a replaced socket.
        startThread("EMS reader", new Runnable() {
            public void run() {
                readBlocks(s, in);
            }
        });
        startThread("EMS ping", new Runnable() {
            public void run() {
                ping(s);
            }
        });
    }

    public void stop() {
        Thread w;
        synchronized (this) {
            // open is cleared before end is queued, so the writer exits when it reaches end.
            // notifyAll wakes a writer waiting in send.
            open = false;
            notifyAll();
            w = writer;
        }
        // free leaves a done block on the output side, as EMSBlockQueueTest shows. That block is a
        // command and end is a data block, so done is sent before end.
        queue.free();
        queue.putOutputBlock(end);
        if (w != null) {
            try {
                // Waits for the writer to send what is queued ahead of end, so those blocks go out
                // before the socket closes.
                w.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        closeConnection();
    }

    public void reject() {
        // Clearing working first makes a waiting send return false, and end then wakes a writer
        // blocked in getOutputBlock.
        closeConnection();
        queue.putOutputBlock(end);
    }

    public void reuseChannel() {
        queue.reuse();
    }

    private void closeConnection() {
        EMSSocket s;
        synchronized (this) {
            // With working cleared, a later lost for this socket returns early, so a deliberate
            // close never raises a lost-connection notification.
            open = false;
            working = false;
            notifyAll();
            s = socket;
        }
        if (s != null) {
            close(s);
        }
    }

    /**
     * Ends only at end while closed, or when send gives up because the channel closed. An end
     * taken while open is skipped, for example one that reject queued before a new start.
     */
    private void writeBlocks() {
        while (true) {
            EMSBlock block = this.queue.getOutputBlock();
            if (block == end) {
                synchronized (this) {
                    if (!open) {
                        writer = null;
                        return;
                    }
                }
            } else if (!send(block)) {
                return;
            }
        }
    }

    // writes the block, on the next connection when this one fails; false when the channel is closed first
    private boolean send(EMSBlock block) {
        while (true) {
            EMSSocket s;
            DataOutputStream dos;
            synchronized (this) {
                // Waits for the next start after a lost connection. An interrupt is logged and the
                // wait resumes.
                while (open && !working) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        LOG.log(Level.WARNING, "", e);
                    }
                }
                // While open and working, sending goes on. This includes the part of stop before
                // its socket closes.
                if (!working) {
                    writer = null;
                    return false;
                }
                s = socket;
                dos = out;
            }
            try {
                // Written outside the lock, so a slow write does not hold up start, stop or lost.
                block.write(dos);
                if (block instanceof EMSBlockPing) {
                    // The peer's reader never queues pings, so a ping's id is returned as soon as
                    // it is written.
                    factory.freeID(block.getId());
                }
                return true;
            } catch (IOException e) {
                // The loop then retries the same block, waiting above until a new start sets
                // working.
                lost(s);
            }
        }
    }

    private void readBlocks(EMSSocket s, DataInputStream in) {
        try {
            while (true) {
                EMSBlock block = factory.readBlock(in);
                // Pings only keep the read timeout from expiring, so they are dropped here.
                if (!(block instanceof EMSBlockPing)) {
                    queue.putInputBlock(block);
                }
            }
        } catch (IOException e) {
            // Any read error ends this reader, including a timeout or a socket closed by stop.
            // lost ignores it if the socket was replaced or already shut down.
            lost(s);
        }
    }

    private void ping(EMSSocket s) {
        while (true) {
            try {
                // With the 3000 ms timeout this sleeps 1000 ms, about three pings per timeout.
                // Because of integer division, a timeout below 3 gives a zero sleep.
                Thread.sleep(timeout / 3);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                // Stops once the channel is closed or lost, or once a newer start has replaced
                // this socket.
                if (!open || !working || socket != s) {
                    return;
                }
            }
            queue.putOutputBlock(factory.createPingBlock());
        }
    }

    private void lost(EMSSocket s) {
        boolean notify;
        synchronized (this) {
            if (s != socket || !working) {
                return;
            }
            working = false;
            // Listeners hear of the loss only while the channel is open, so a loss after stop
            // cleared open raises no event.
            notify = open;
        }
        close(s);
        if (notify) {
            queue.notifyBlockListenerForLostConnection();
        }
    }

    private static void close(EMSSocket s) {
        try {
            s.close();
        } catch (IOException e) {
            LOG.log(Level.FINE, "Cannot close the socket.", e);
        }
    }

    private static Thread startThread(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        // Daemon threads do not keep the JVM alive once main returns.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
