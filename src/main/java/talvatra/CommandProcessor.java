/*
 * Serves one client socket on its own thread, reading commands until the client ends the session,
 * the stream ends or an error occurs. A zero byte ends the session, and a 'g' or 'n' byte starts a
 * text-line command (get-states or notify-started) that is handled once and then ends the loop.
 * Any other byte is followed by a UTF command name, handled in the binary DataInput/DataOutput
 * format. The update commands share the fields sequence, updateRoot and updateRecursive across
 * calls, so a client must send begin-update, then update-open, update and update-close per
 * directory, then end-update. Queries go through an IndexSession opened on the status cache and
 * closed in a finally block, and stale folders are handed to the IndexQueue.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

final class CommandProcessor extends NamedThread {

    private static final Logger2 LOG = Loggers.getLogger("statuscache.server");

    private final Socket socket;

    private final StatusCache statusCache;
    private final IndexQueue scheduler;
    private final ShellStatusHandler statusCache2;
    private final CachePreferences preferences;
    private final CommandServer server;
    private final CacheLocation location;
    private final ShellNotifier notifier;
    private final Callbacks callbacks;

    /**
     * Non-null between begin-update and end-update; update-open, update, update-close and
     * end-update return at once while it is null.
     */
    private SequenceNumber sequence;
    /**
     * Set by update-open and cleared by update-close, even when the refresh throws; end-update
     * requires it to be null.
     */
    private SvnPath updateRoot;
    private boolean updateRecursive;

    public CommandProcessor(StatusCache statusCache, Socket socket, IndexQueue scheduler, ShellStatusHandler statusCache2,
                            CachePreferences preferences, CommandServer server, CacheLocation location, ShellNotifier notifier,
                            Callbacks callbacks) {
        super("Command-Processor");

        this.socket = socket;
        this.statusCache = statusCache;
        this.scheduler = scheduler;
        this.statusCache2 = statusCache2;
        this.preferences = preferences;
        this.server = server;
        this.location = location;
        this.notifier = notifier;
        this.callbacks = callbacks;
    }

    @Override
    protected void execute() throws IOException {
        // A timeout of zero makes reads block indefinitely, so the thread waits on an idle client
        // for as long as the connection stays open.
        socket.setSoTimeout(0);

        DataOutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());

            while (true) {
                byte firstByte;

                try {
                    firstByte = in.readByte();
                } catch (EOFException e) {
                    // An end of stream before a command counts as a normal disconnect and just
                    // ends the loop.
                    LOG.debug("EOF from " + socket.getPort());
                    break;
                }

                // line-based commands are recognized by their first character
                if (firstByte == 0) {
                    break;
                } else if (firstByte == "get-states".charAt(0)) {
                    getStatesCmd(in, out);
                    break;
                } else if (firstByte == "notify-started".charAt(0)) {
                    notifyStartedCmd(in, out);
                    break;
                } else {
                    // For binary commands the leading byte is the client's true flag and carries
                    // no further meaning; unknown names are ignored without a reply.
                    String command = in.readUTF();

                    if ("update".equals(command)) {
                        LOG.trace("Received update at " + socket.getPort());
                        updateCmd(in, out);
                    } else {
                        LOG.debug("Received command " + command + " at " + socket.getPort());
                        if ("get-directory-states".equals(command)) {
                            getDirectoryStates(in, out);
                        } else if ("update-open".equals(command)) {
                            updateOpenCmd(in, out);
                        } else if ("update-close".equals(command)) {
                            updateCloseCmd(in, out);
                        } else if ("begin-update".equals(command)) {
                            beginUpdateCmd(in, out);
                        } else if ("end-update".equals(command)) {
                            endUpdateCmd(in, out);
                        } else if ("remove".equals(command)) {
                            removeCmd(in, out);
                        } else if ("refresh".equals(command)) {
                            refreshPaths(in, out);
                        } else if ("dump".equals(command)) {
                            dumpCmd(in, out);
                        } else if ("get-cache-roots".equals(command)) {
                            getCacheRootsCmd(out);
                        } else if ("set-cache-roots".equals(command)) {
                            setCacheRootsCmd(in, out);
                        } else if ("ping".equals(command)) {
                            pingCmd(out);
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LOG.debug("Socket closed");
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            if (out != null) {
                out.writeUTF("error");
                out.flush();
            }
        }
    }

    private void getStatesCmd(DataInputStream in, DataOutputStream out) throws IOException {
        // The first byte is already consumed, so the line read here is the command's remainder,
        // e.g. "et-states" for get-states. The BufferedReader may read ahead, so later input
        // reaches StateSender through this same reader, not the raw stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String cmd = reader.readLine();
        if (!"get-states".substring(1).equals(cmd)) {
            throw new IOException("Unrecognized command '" + "get-states".charAt(0) + cmd + "'.");
        }

        StateSender sender = new StateSender(statusCache2, reader, new OutputStreamWriter(out), location, callbacks);
        sender.run();
    }

    private void notifyStartedCmd(DataInputStream in, DataOutputStream out) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String cmd = reader.readLine();
        if (!"notify-started".substring(1).equals(cmd)) {
            throw new IOException("Unrecognized command '" + "notify-started".charAt(0) + cmd + "'.");
        }

        // The second line carries the port that ShellNotifier sends change notifications to; no
        // reply is written.
        String portStr = reader.readLine();
        if (portStr == null) {
            throw new IOException("Missing port number.");
        }
        int port;
        try {
            port = Integer.parseInt(portStr);
        }
        catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }

        notifier.setPort(port);
    }

    /**
     * Arguments are path, recursive, a single-path flag and a priority flag. With the single-path
     * flag one request for the path itself is built; otherwise StateDiff.computeChanges lists the
     * requests under the path with DepthMode.FILES.
     */
    private void refreshPaths(DataInputStream in, DataOutputStream out) throws IOException {
        IndexSession session = statusCache.openTransaction();
        try {
            SvnPath path = SvnPath.fromString(in.readUTF());
            boolean recursive = in.readBoolean();
            final boolean singlePath = in.readBoolean();
            final boolean highPriority = in.readBoolean();

            List items = new ArrayList();
            if (singlePath) {
                items.add(new IndexRequest(path, recursive));
            } else {
                items.addAll(StateDiff.computeChanges(path, recursive, DepthMode.FILES, session, true));
            }

            if (items.isEmpty()) {
                out.writeUTF("ok");
                out.flush();
                return;
            }

            // High-priority requests are offered to the HIGH queue; otherwise each request is
            // passed to scheduler.remove with RequestMode.LOW.
            if (!highPriority) {
                for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                    IndexRequest workItem = (IndexRequest) iterator.next();
                    scheduler.remove(workItem, RequestMode.LOW);
                }
            } else {
                for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                    IndexRequest workItem = (IndexRequest) iterator.next();
                    scheduler.offer(workItem, RequestMode.HIGH);
                }
            }

            out.writeUTF("ok");
            out.flush();
        } finally {
            // Closing in finally releases the session even when the stream or the scheduler
            // throws.
            session.close(true);
        }
    }

    /**
     * Arguments are path, recursive, checkModifications, an immediates flag and maxNewItems. The
     * reply is a sequence of blocks terminated by false, each block being a true flag, a folder
     * path, an entry count and that many name/state pairs. The parent folder comes first, with at
     * most the entry for path, then the folder itself and, when recursive, its subfolders.
     */
    private void getDirectoryStates(DataInputStream in, DataOutputStream out) throws IOException {
        IndexSession session = statusCache.openTransaction();

        try {
            SvnPath path = SvnPath.fromString(in.readUTF());
            boolean recursive = in.readBoolean();
            boolean checkModifications = in.readBoolean();
            // A false flag limits descent to DepthMode.EMPTY and a true one to IMMEDIATES;
            // DepthMode.appliesTo uses this to decide which child directories are scanned.
            boolean nonRecursive = !in.readBoolean();
            DepthMode includedDepth = nonRecursive ? DepthMode.EMPTY : DepthMode.IMMEDIATES;
            int maxNewItems = in.readInt();

            List scanDirs = new LinkedList();
            scanDirs.add(path);

            PathSet updatedDirs = new PathSet();
            // A negative maxNewItems skips the staleness check, so no folder is queued. Otherwise
            // more pending changes than allowed, or any recursive one, makes the whole reply a
            // single false, e.g. maxNewItems 2 with three changes; the finally block still closes
            // the session.
            if (maxNewItems >= 0) {
                Collection workItems = StateDiff.computeChanges(path, recursive, includedDepth, session, false);
                if (workItems.size() > maxNewItems) {
                    out.writeBoolean(false);
                    out.flush();
                    return;
                }
                for (Iterator iterator = workItems.iterator(); iterator.hasNext();) {
                    IndexRequest workItem = (IndexRequest) iterator.next();
                    if (workItem.isRecursive()) {
                        out.writeBoolean(false);
                        out.flush();
                        return;
                    }
                    updatedDirs.add(workItem.getTarget());
                }
            }

            if (updatedDirs.contains(path)) {
                scheduler.offer(new IndexRequest(path, false), RequestMode.HIGH);
            }

            SvnPath parentPath = path.getParent();
            // For a path without a parent, such as a root, the folder's own state is sent and its
            // entry count is 0.
            FolderState folderState = parentPath != null ? session.getParent(path) : session.getState(path);

            if (folderState != null) {
                out.writeBoolean(true);
                out.writeUTF(folderState.getUrl().getAbsolutePath());

                final NodeEntry folderEntry = parentPath != null ? folderState.getEntry(path) : null;
                if (folderEntry != null) {
                    out.writeInt(1);

                    out.writeUTF(folderEntry.getUrl().getName());
                    writeState(out, folderEntry, session, checkModifications);
                } else {
                    out.writeInt(0);
                }

                // scanDirs acts as a FIFO queue: folders are taken from the front and child
                // directories are appended, so a recursive reply lists folders breadth first. A
                // non-recursive request stops after the first folder.
                while (scanDirs.size() > 0) {
                    SvnPath scanDir = (SvnPath) scanDirs.remove(0);

                    if (updatedDirs.contains(scanDir)) {
                        scheduler.offer(new IndexRequest(scanDir, false), RequestMode.HIGH);
                    }

                    FolderState stateToSend = session.getState(scanDir);
                    // Folders with no stored state are skipped without a block, so the client can
                    // receive fewer blocks than folders scanned.
                    if (stateToSend == null) {
                        continue;
                    }

                    out.writeBoolean(true);
                    out.writeUTF(stateToSend.getUrl().getAbsolutePath());

                    List entries = new ArrayList(stateToSend.getEntries());
                    // Sorting with NodeEntryComparator also fixes the order in which child folders
                    // are queued for scanning.
                    Collections.sort(entries, new NodeEntryComparator());
                    out.writeInt(entries.size());

                    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                        NodeEntry nodeEntry = (NodeEntry) iterator.next();
                        SvnPath url = nodeEntry.getUrl();
                        out.writeUTF(url.getName());
                        writeState(out, nodeEntry, session, checkModifications);

                        if (nodeEntry.getKind() == NodeKind2.DIR) {
                            if (DepthMode.appliesTo(includedDepth, nodeEntry)) {
                                scanDirs.add(url);
                            }
                        }
                    }

                    if (!recursive) {
                        break;
                    }
                }
            }

        } finally {
            session.close(true);
        }

        // This terminating false is also the whole answer after the parent block when no folder
        // state was found.
        out.writeBoolean(false);
        out.flush();
    }

    private void beginUpdateCmd(DataInputStream in, DataOutputStream out) throws IOException {
        // A new update drops any open directory, so an earlier update-open that was never closed
        // is forgotten.
        sequence = statusCache.beginRefresh();
        updateRoot = null;
        out.writeUTF("ok");
        out.flush();
    }

    private void updateOpenCmd(DataInputStream in, DataOutputStream out) throws IOException {
        if (sequence == null) {
            return;
        }

        updateRoot = SvnPath.fromFile(new File(in.readUTF()));
        updateRecursive = in.readBoolean();
        out.writeUTF("ok");
        out.flush();
    }

    private void updateCmd(DataInputStream in, DataOutputStream out) throws IOException {
        if (sequence == null || updateRoot == null) {
            return;
        }

        SvnPath path = SvnPath.fromFile(new File(in.readUTF()));
        // The uploaded folder must lie under the directory given to update-open; otherwise the
        // IOException ends the connection with "error".
        assertTrue(updateRoot.isAncestorOf(path, true));

        List entries = new ArrayList();
        int size = in.readInt();

        for (int i = 0; i < size; i++) {
            // Each entry's name is resolved against the uploaded folder with SvnPath.child,
            // reversing the relative names that CacheClient.update writes.
            StatusEntry entry = StatusEntry.read(SvnPath.child(path, in.readUTF()), in);
            entries.add(entry);
        }

        statusCache.updateEntries(sequence, entries);

        out.writeUTF("ok");
        out.flush();
    }

    private void updateCloseCmd(DataInputStream in, DataOutputStream out) throws IOException {
        if (sequence == null || updateRoot == null) {
            return;
        }

        File baseDir = new File(in.readUTF());
        boolean recursive = in.readBoolean();

        SvnPath path = SvnPath.fromFile(baseDir);
        // The close must name the same directory, compared by getComparableName, and carry the
        // same recursive flag as the open.
        if (!Objects.equals(path.getComparableName(), updateRoot.getComparableName()) || recursive != updateRecursive || sequence == null) {
            throw new IOException("Invalid refresh end detected for " + path + " (recursive=" + recursive + ")");
        }

        try {
            statusCache.refreshPath(sequence, baseDir, recursive);
        }
        finally {
            updateRoot = null;
            updateRecursive = false;
        }

        out.writeUTF("ok");
        out.flush();
    }

    private void endUpdateCmd(DataInputStream in, DataOutputStream out) throws IOException {
        if (sequence == null) {
            return;
        }

        assertTrue(updateRoot == null);

        // notifyChanges runs only after every opened directory has been closed, as checked above.
        // Clearing the sequence then makes the update commands return at once until the next
        // begin-update.
        statusCache.notifyChanges();
        sequence = null;

        out.writeUTF("ok");
        out.flush();
    }

    private void removeCmd(DataInputStream in, DataOutputStream out) throws IOException {
        // Wire order is the clearCache flag, the path count, then each path as UTF.
        boolean clearCache = in.readBoolean();
        int size = in.readInt();

        List paths = new ArrayList();

        for (int i = 0; i < size; i++) {
            paths.add(new File(in.readUTF()));
        }

        statusCache.removePaths(paths, clearCache);

        out.writeUTF("ok");
        out.flush();
    }

    private void dumpCmd(DataInputStream in, DataOutputStream out) throws IOException {
        String name = in.readUTF();
        // The dump goes straight to the binary stream, followed by a text line "EOF" that marks
        // its end.
        statusCache.dump(name, out);
        PrintWriter writer = new PrintWriter(out);
        writer.println("EOF");
        writer.flush();
    }

    private void getCacheRootsCmd(DataOutputStream out) throws IOException {
        // Replies with the sorted root strings as a count and UTF strings, with no ok, which
        // matches what CacheClient.getCacheRoots reads.
        List roots = new ArrayList(preferences.getCacheRoots());
        Collections.sort(roots);

        out.writeInt(roots.size());
        for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
            String root = (String) iterator.next();
            out.writeUTF(root);
        }
    }

    private void setCacheRootsCmd(DataInputStream in, DataOutputStream out) throws IOException {
        int size = in.readInt();
        // Roots are collected by comparable name in a HashSet, so two paths with the same
        // comparable name are stored once.
        Set roots = new HashSet();
        for (int i = 0; i < size; i++) {
            SvnPath path = SvnPath.fromString(in.readUTF());
            roots.add(path.getComparableName());
        }

        LOG.info("Setting new cache roots " + roots);

        boolean clearCache = in.readBoolean();

        // The preferences are saved and the server refreshed before the ok is written. When
        // clearCache is set, statusCache.save() is also called first.
        preferences.setCacheRoots(roots);
        preferences.save();
        server.refresh();

        if (clearCache) {
            LOG.info("Clearing cache");
            statusCache.save();
        }

        out.writeUTF("ok");
        out.flush();
    }

    /**
     * With checkModifications, an entry whose status is NORMAL is reported as MODIFIED when the
     * session holds a complete folder state for the entry's own path; other statuses pass through
     * unchanged.
     */
    private static void writeState(DataOutputStream out, NodeEntry entry, IndexSession session,
                                   boolean checkModifications) throws IOException {
        NodeStatus status = entry.getStatus();

        if (checkModifications) {
            FolderState folderState = session.getState(entry.getUrl());
            if (folderState != null && folderState.isComplete() && status == NodeStatus.NORMAL) {
                status = NodeStatus.MODIFIED;
            }
        }

        StatusEntry.write(out, entry.getKind(), status, entry.getDepth(), entry.isLocked(), entry.isConflicted(),
                entry.getPropStatus());
    }

    /**
     * A failed protocol check surfaces as an IOException, so execute answers it with "error" and
     * ends the loop.
     */
    private static void assertTrue(boolean assertion) throws IOException {
        if (!assertion) {
            throw new IOException("Assertion failed.");
        }
    }

    private void pingCmd(DataOutputStream out) throws IOException {
        out.writeUTF("ok");
        out.flush();
    }

}
