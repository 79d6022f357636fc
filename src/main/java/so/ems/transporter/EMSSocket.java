/*
 * Abstracts a socket as its input and output streams plus close and setSoTimeout; every method may
 * throw IOException or its subclass SocketException.
 */
package so.ems.transporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public interface EMSSocket {
    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;

    void setSoTimeout(int timeout) throws SocketException;
}
