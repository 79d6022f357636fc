/*
 * Tests channels over real loopback sockets. A block put on one side's output queue must reach the
 * other side's input queue, idle channels must stay up past their timeout without handing anything
 * to listeners, and a dropped peer must be reported as lost, then as regained once a new peer
 * connects. Stopping a channel must send a done block to the peer. Each test uses the fields a and
 * b, and reject runs after every test to close both.
 */
package so.ems.transporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import so.ems.blocks.EMSBlock;
import so.ems.blocks.EMSBlockAdapter;
import so.ems.blocks.EMSBlockError;
import so.ems.blocks.EMSBlockFactory;
import so.ems.blocks.EMSBlockReserveMediaID;

/**
 * The timeout runs in a separate thread, so a getInputBlock call that blocks for good fails the
 * test instead of hanging the run.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EMSChannelImplTest {

    /**
     * This channel timeout in milliseconds is also used by the idle test, which sleeps for twice
     * this value plus 100.
     */
    private static final int TIMEOUT = 500;

    private final EMSBlockFactory factory = EMSBlockFactory.getEMSBlockFactory();
    private final EMSChannelImpl a = new EMSChannelImpl(TIMEOUT);
    private final EMSChannelImpl b = new EMSChannelImpl(TIMEOUT);

    private static void connect(EMSChannel one, EMSChannel other) throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 1 lets the client connect
        // before accept is called, so one thread can set up both ends. Closing the server socket
        // afterwards leaves the accepted connection open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            one.start(wrap(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())));
            other.start(wrap(server.accept()));
        }
    }

    /**
     * Adapts a plain Socket to EMSSocket by passing each call straight through.
     */
    private static EMSSocket wrap(final Socket socket) {
        return new EMSSocket() {
            public InputStream getInputStream() throws IOException {
                return socket.getInputStream();
            }

            public OutputStream getOutputStream() throws IOException {
                return socket.getOutputStream();
            }

            public void close() throws IOException {
                socket.close();
            }

            public void setSoTimeout(int timeout) throws SocketException {
                socket.setSoTimeout(timeout);
            }
        };
    }

    /**
     * Closes both channels after each test, so one test's connection is gone before the next one
     * starts.
     */
    @AfterEach
    void reject() {
        a.reject();
        b.reject();
    }

    @Test
    void blockAndAnswerCrossBothWays() throws IOException {
        connect(a, b);
        EMSBlock request = factory.createReserveMediaIDBlock(1);
        a.getChannelQueue().putOutputBlock(request);
        // Side b reads the request under the same id that side a used to send it.
        EMSBlock received = b.getChannelQueue().getInputBlock(request.getId());
        assertTrue(received.isReserveMediaIDBlock());
        // The answer reuses the id of the received block, so side a finds it under its own request
        // id.
        b.getChannelQueue().putOutputBlock(factory.createReserveMediaIDBlock(received.getId(), 1, 42L));
        EMSBlockReserveMediaID answer = (EMSBlockReserveMediaID) a.getChannelQueue().getInputBlock(request.getId());
        assertEquals(42L, answer.getMediaID());
        // The request id is handed back to the shared factory.
        factory.freeID(request.getId());
    }

    @Test
    void idleConnectionIsKeptAliveWithoutPingsInTheQueue() throws Exception {
        final List<EMSBlock> heard = new CopyOnWriteArrayList<EMSBlock>();
        // Listeners on ids 0 to 63 catch any block delivered on those ids. An empty list after two
        // timeouts shows that whatever keeps the idle link alive is never handed to these
        // listeners.
        for (int id = 0; id < 64; id++) {
            b.getChannelQueue().registerBlockListener(id, new EMSBlockAdapter() {
                @Override
                public void newBlock(EMSBlock block) {
                    heard.add(block);
                }
            });
        }
        connect(a, b);
        Thread.sleep(2 * TIMEOUT + 100);
        assertTrue(a.isChannelWorking());
        assertTrue(b.isChannelWorking());
        assertTrue(heard.isEmpty());
    }

    @Test
    void lostConnectionIsRegainedWithTheBlocksQueuedMeanwhile() throws Exception {
        final CountDownLatch lost = new CountDownLatch(1);
        final CountDownLatch regained = new CountDownLatch(1);
        // This listener is there only for the lost and regained connection events.
        a.getChannelQueue().registerBlockListener(1000, new EMSBlockAdapter() {
            @Override
            public void connectionLost() {
                lost.countDown();
            }

            @Override
            public void connectionRegained() {
                regained.countDown();
            }
        });
        connect(a, b);
        // Rejecting b ends the connection, which side a must report as lost.
        b.reject();
        assertTrue(lost.await(5, TimeUnit.SECONDS));
        assertFalse(a.isChannelWorking());
        // This block is queued while a has no peer, and must be delivered to the next peer once a
        // connects again.
        a.getChannelQueue().putOutputBlock(factory.createErrorBlock(1001, 1, "queued meanwhile"));

        EMSChannelImpl c = new EMSChannelImpl(TIMEOUT);
        try {
            // Side a is started again on a fresh socket to a new peer, and that must raise
            // connectionRegained.
            connect(a, c);
            assertTrue(regained.await(5, TimeUnit.SECONDS));
            EMSBlockError queued = (EMSBlockError) c.getChannelQueue().getInputBlock(1001);
            assertEquals("queued meanwhile", queued.getErrorMessage());
        } finally {
            // c is not a field, so the reject after each test does not reach it and it must be
            // closed here.
            c.reject();
        }
    }

    @Test
    void stopSendsDoneToThePeer() throws IOException {
        connect(a, b);
        a.stop();
        // The done block sent by stop arrives under id 0.
        assertTrue(b.getChannelQueue().getInputBlock(0).isDoneBlock());
        assertFalse(a.isChannelWorking());
    }
}
