package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShellNotifier extends NamedThread {

    private static final Logger2 LOG = Loggers.getLogger("statuscache.shellnotifier");

    /**
     * Maps each directory to a recursive flag; its monitor also guards port and serves for wait
     * and notify.
     */
    private final Map pending = new HashMap();

    /**
     * Defaults to 4241, and a client's notify-started replaces it; while it is negative the thread
     * keeps waiting instead of sending.
     */
    private int port;

    public ShellNotifier() {
        this(4241);
    }

    public ShellNotifier(int port) {
        this.port = port;
        start();
    }

    @Override
    protected void execute() {
        Map paths = new HashMap();
        while (true) {
            int localPort;
            synchronized (pending) {
                ThreadUtils.waitOn(pending);
                localPort = port;
                if (localPort < 0) {
                    continue;
                }
                paths.putAll(pending);
                pending.clear();
            }

            try {
                sendChanges(paths, localPort);
                paths.clear();
            } catch (Throwable e) {
                LOG.error(e.getMessage() + "(" + paths.size() + " directories scheduled for notification)", e);
                ThreadUtils.sleepSeconds(10.0);
            }
        }
    }

    public void setPort(int port) {
        synchronized (pending) {
            this.port = port;
            pending.notifyAll();
        }
    }

    public void scheduleChanges(Set paths) {
        if (paths.isEmpty()) {
            return;
        }

        synchronized (pending) {
            for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
                PathString path = (PathString) iterator.next();
                File dir = new File(path.getValue());
                Boolean recursive = (Boolean) pending.get(dir);
                // A new directory enters with false and an existing one keeps its flag, so
                // scheduling never sets the recursive flag itself.
                pending.put(dir, recursive != null && recursive);
                pending.notifyAll();
            }
        }
    }

    private static void sendChanges(Map paths, int port) throws IOException {
        Socket socket = new Socket();

        // Connecting times out after 1000 ms; the exception reaches execute, which keeps the batch
        // for another attempt.
        socket.connect(new InetSocketAddress("127.0.0.1", port), 1000);
        try {
            OutputStream os = socket.getOutputStream();
            try {
                // a single flagged path makes the shell refresh everything
                for (Iterator it = CollectionUtils.naturalSortedCopy(paths.keySet()).iterator(); it.hasNext();) {
                    File file = (File) it.next();

                    if ((Boolean) paths.get(file)) {
                        LOG.info("Sending change notification *");
                        writeLine(os, "*");
                        return;
                    }
                }

                // Without a flagged entry, each directory is sent as its own line in natural
                // sorted order.
                for (Iterator it = CollectionUtils.naturalSortedCopy(paths.keySet()).iterator(); it.hasNext();) {
                    File path = (File) it.next();

                    if ((Boolean) paths.get(path)) {
                        continue;
                    }

                    LOG.info("Sending change notification for " + path);
                    writeLine(os, path.getPath());
                }
            } finally {
                os.close();
            }
        } finally {
            socket.close();
        }
    }

    private static void writeLine(OutputStream os, String line) throws IOException {
        // Backslashes are doubled, so a path C:\a goes out as C:\\a; the bytes use the platform
        // default charset.
        line = line.replace("\\", "\\\\");
        os.write((line + "\n").getBytes());
    }

}
