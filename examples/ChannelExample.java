/*
 * Runs both ends of a channel pair in one process. A loopback server socket accepts one client
 * connection, and each side is wrapped as an EMSSocket and started on its own EMSChannelImpl. The
 * client puts a request block on its queue. The server takes that request by the request's block
 * id and puts an answer built from the same id, and the client reads the answer by that id. The id
 * is freed through the factory once the answer is in. Two exchanges run in order, reserving a
 * media id and then loading that media's info, before both channels stop and the listener closes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;

import so.ems.EMSResourceInfo;
import so.ems.EMSResourceInfoImpl;
import so.ems.MultimediaInfo;
import so.ems.MutableMultimediaInfo;
import so.ems.blocks.EMSBlock;
import so.ems.blocks.EMSBlockFactory;
import so.ems.blocks.EMSBlockLoadMediaInfoResult;
import so.ems.blocks.EMSBlockQueue;
import so.ems.blocks.EMSBlockReserveMediaID;
import so.ems.transporter.EMSChannel;
import so.ems.transporter.EMSChannelImpl;
import so.ems.transporter.EMSSocket;

/**
 * Two channels over a loopback socket: the client reserves a media id and loads that media's info,
 * the server answers from its queue.
 */
public class ChannelExample {

    public static void main(String[] args) throws Exception {
        EMSBlockFactory factory = EMSBlockFactory.getEMSBlockFactory();
        // Port 0 lets the system pick a free port, a backlog of 1 is enough for the single
        // connection, and the loopback address keeps it on this machine.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Connecting before accept works because the connection waits in the listener's backlog
        // until accept returns it.
        Socket clientSocket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
        // A 3000 ms read timeout, so each channel sends a ping every 1000 ms while its connection
        // is up.
        EMSChannel client = new EMSChannelImpl(3000);
        EMSChannel server = new EMSChannelImpl(3000);
        client.start(wrap(clientSocket));
        server.start(wrap(listener.accept()));
        EMSBlockQueue clientQueue = client.getChannelQueue();
        EMSBlockQueue serverQueue = server.getChannelQueue();
        int transactionId = 1;

        EMSBlock reserve = factory.createReserveMediaIDBlock(transactionId);
        clientQueue.putOutputBlock(reserve);
        // Blocks until the client's request with this id reaches the server's queue.
        EMSBlock request = serverQueue.getInputBlock(reserve.getId());
        // The answer is built from the request's id, so the client's getInputBlock for that same
        // id finds it.
        serverQueue.putOutputBlock(factory.createReserveMediaIDBlock(request.getId(), transactionId, 42L));
        Number mediaId = ((EMSBlockReserveMediaID) clientQueue.getInputBlock(reserve.getId())).getMediaID();
        // Hands the id back to the factory only after its answer is read, as the channel does with
        // a ping's id once the ping is written.
        factory.freeID(reserve.getId());
        System.out.println("reserved media id " + mediaId);

        EMSBlock load = factory.createLoadMediaInfoBlock(mediaId, transactionId);
        clientQueue.putOutputBlock(load);
        request = serverQueue.getInputBlock(load.getId());
        MutableMultimediaInfo info = new MutableMultimediaInfo(mediaId, null);
        info.addResource(resource(1L, "cover", "cover.png", "image/png"));
        info.addResource(resource(2L, "text", "text.pdf", "application/pdf"));
        serverQueue.putOutputBlock(factory.createLoadMediaInfoResultBlock(info, request.getId(), transactionId));
        MultimediaInfo loaded = ((EMSBlockLoadMediaInfoResult) clientQueue.getInputBlock(load.getId())).getMultimediaInfo();
        factory.freeID(load.getId());
        System.out.println("media " + loaded.getMediaId() + " has " + loaded.getResourceCount() + " resources:");
        // Prints one line per resource, for example "  1 cover.png [image/png] 1024 bytes",
        // because the MIME list prints in List form.
        for (int i = 0; i < loaded.getResourceCount(); i++) {
            EMSResourceInfo res = loaded.getResourceInfo(i);
            System.out.println("  " + res.getId() + " " + res.getFileName() + " " + res.getMimeTypes() + " " + res.getSize() + " bytes");
        }

        // Each stop joins that channel's writer and then closes its socket.
        client.stop();
        server.stop();
        listener.close();
    }

    /**
     * Every resource built here reports 1024 bytes and one MIME type, and has no hash sums, no
     * signature and no properties.
     */
    private static EMSResourceInfo resource(Number id, String name, String fileName, String mime) {
        return new EMSResourceInfoImpl(id, name, 1024, Arrays.asList(mime), fileName,
                new HashMap<String, byte[]>(), null, new HashMap<String, String>());
    }

    /**
     * Forwards each EMSSocket call to the plain socket, including setSoTimeout, which
     * EMSChannelImpl.start calls first.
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
}
