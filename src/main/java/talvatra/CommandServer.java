/*
 * Finds a running status cache server through the port file of a cache home and opens a loopback
 * socket to it. It also holds the status handler, so a change of roots is applied by resetting
 * that handler.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The status cache server as seen by its clients and command processors: clients connect through
 * the port file of the cache home, and a change of the cache roots is applied with refresh.
 */
public final class CommandServer {

    private final ShellStatusHandler statusCache;

    public CommandServer(ShellStatusHandler statusCache) {
        this.statusCache = statusCache;
    }

    /**
     * Connects to the running status cache of home, or of the default home when null.
     *
     * @return the connected socket, or null when no status cache is running
     * @throws LockedCacheException when the status database has recorded an error
     */
    public static Socket connect(File home) throws IOException {
        CacheLocation location = CacheLocation.find(home);
        // When no cache location is found, the method returns before any file is read.
        if (location == null) {
            return null;
        }

        int port;
        BufferedReader reader = new BufferedReader(new FileReader(location.getPortFile()));
        try {
            String line = reader.readLine();
            // An empty port file also yields null rather than an error.
            if (line == null) {
                return null;
            }
            // The trim accepts surrounding whitespace. A line that is not a number becomes an
            // IOException that names the port file.
            port = Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Invalid port file " + location.getPortFile());
        } finally {
            // The reader is closed on every path, including the early null return and the parse
            // failure.
            reader.close();
        }

        // Only the loopback address is dialled, so the server must run on this machine.
        return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    /**
     * Drops the cached states, so answers are filtered by the current cache roots again.
     */
    public void refresh() {
        statusCache.reset();
    }
}
