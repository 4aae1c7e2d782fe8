/*
 * A single callback, handle, carries out one command request identified by id for host, port and
 * user, streams through in and out, and reports failure as IOException.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs an ssh command for the ssh helper process through the application's own ssh connections:
 * the helper's input is sent to the remote command, its output and exit status come back on out.
 */
public interface SshCommandBridge {
    void handle(long id, String host, int port, String user, String command, InputStream in, OutputStream out) throws IOException;
}
