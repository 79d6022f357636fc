/*
 * Declares a channel that is started on an EMSSocket, can be stopped or rejected, and exposes an
 * EMSBlockQueue.
 */
package so.ems.transporter;

import so.ems.blocks.EMSBlockQueue;

public interface EMSChannel {
    void start(EMSSocket s);

    void reject();

    void stop();

    EMSBlockQueue getChannelQueue();

    void reuseChannel();

    boolean isChannelWorking();
}
