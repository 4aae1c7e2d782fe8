/*
 * Static helpers for both sides of the protocol. sendCommand opens a loopback socket, writes the
 * request and scans the reply for an "ok" line. readLine, readInt and readLong parse input on the
 * other side, and copyStream forwards raw bytes. Reading is byte by byte and unbuffered, so a
 * caller can read lines and then copy from the same stream.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The line protocol of the local command server. A request is the command on one line, then its
 * arguments one per line (escaped with LogFormat), then an empty line; the reply is lines up to an
 * empty line. Lines are UTF-8 and end with "\n".
 */
public final class ServerIo {
    private ServerIo() {
    }

    public static Socket connectLocal(int port) throws IOException {
        // Always the IPv4 loopback address, so the connection stays on this machine.
        return new Socket(InetAddress.getByName("127.0.0.1"), port);
    }

    /**
     * Sends the command with its arguments to the server on the given local port and reads the
     * reply. True when the server answered "ok"; an IOException when no server listens there.
     */
    public static boolean sendCommand(int port, String command, String... arguments) throws IOException {
        try (Socket socket = connectLocal(port)) {
            final OutputStream out = socket.getOutputStream();
            writeLine(command, out);
            for (String argument : arguments) {
                // Empty arguments are skipped, because an empty line would end the request early.
                if (argument.length() > 0) {
                    writeLine(LogFormat.format(argument), out);
                }
            }
            // The empty line ends the request. The flush sends it before reading starts, so the
            // server is not left waiting for the rest.
            writeLine("", out);
            out.flush();

            final InputStream in = socket.getInputStream();
            boolean ok = false;
            String line = readLine(in);
            // Reading goes on until an empty line or the end of the stream. "ok" may come on any
            // line, and other lines are ignored.
            while (line != null && line.length() > 0) {
                if ("ok".equals(line)) {
                    ok = true;
                }
                line = readLine(in);
            }
            return ok;
        }
    }

    public static void writeLine(String line, OutputStream out) throws IOException {
        out.write(line.getBytes(StandardCharsets.UTF_8));
        out.write('\n');
    }

    /**
     * Reads one line byte by byte, so nothing after the line is consumed from the stream. A
     * trailing "\r" is dropped. Null at the end of the stream.
     */
    public static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int b = in.read();
        // Null only when the stream is already at its end; a last line without "\n" is still
        // returned.
        if (b == -1) {
            return null;
        }
        // Bytes are collected before decoding, so multi-byte UTF-8 characters stay whole. "ab\r\n"
        // gives "ab".
        while (b != -1 && b != '\n') {
            buffer.write(b);
            b = in.read();
        }
        String line = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        if (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        return line;
    }

    public static int readInt(InputStream in) throws IOException {
        // Surrounding whitespace is trimmed. A non-number throws NumberFormatException, and end of
        // input throws EOFException.
        return Integer.parseInt(readRequiredLine(in).trim());
    }

    public static long readLong(InputStream in) throws IOException {
        return Long.parseLong(readRequiredLine(in).trim());
    }

    /**
     * Copies until the input ends, flushing after each block so the other side sees data at once.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            out.flush();
        }
    }

    private static String readRequiredLine(InputStream in) throws IOException {
        final String line = readLine(in);
        if (line == null) {
            throw new EOFException("Unexpected end of input");
        }
        return line;
    }
}
