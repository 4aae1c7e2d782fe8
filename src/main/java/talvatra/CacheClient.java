/*
 * Speaks the client side of a binary socket protocol to the status cache server through
 * DataOutputStream and DataInputStream. Each command is a true flag followed by its UTF name and
 * arguments, and most commands then wait for an "ok" string in reply. A status upload needs the
 * order beginUpdate, then for each base directory updateOpen, any number of update calls and
 * updateClose, and finally endUpdate, because the server keeps that state per connection.
 * endSession writes a false flag where a command flag would come, which makes the server stop
 * reading.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CacheClient {

    private final DataOutputStream out;
    private final DataInputStream in;

    public CacheClient(Socket socket) throws IOException {
        out = new DataOutputStream(socket.getOutputStream());
        in = new DataInputStream(socket.getInputStream());
    }

    public void beginUpdate() throws IOException {
        writeCommand("begin-update");
        flush();
        expectOk();
    }

    public void updateOpen(File baseDir, boolean recursive) throws IOException {
        writeCommand("update-open");
        out.writeUTF(baseDir.getPath());
        out.writeBoolean(recursive);
        flush();
        expectOk();
    }

    /**
     * Sends all entries as one batch: their shared root first, then the count, then for each entry
     * its path relative to that root followed by its status fields. An empty list sends nothing at
     * all, not even the command name.
     */
    public void update(List entries) throws IOException {
        if (entries.isEmpty()) {
            return;
        }

        writeCommand("update");

        // Starts from the first entry's path and folds SvnPath.commonAncestor over every entry,
        // the first included, so the root covers all of them.
        SvnPath commonRoot = ((StatusEntry) entries.get(0)).getPath();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            StatusEntry entry = (StatusEntry) iterator.next();
            commonRoot = SvnPath.commonAncestor(commonRoot, entry.getPath());
        }

        out.writeUTF(commonRoot.getAbsolutePath());
        out.writeInt(entries.size());

        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            StatusEntry entry = (StatusEntry) iterator.next();

            final String str = entry.getPath().relativeTo(commonRoot);
            Checks.notNull(str);
            out.writeUTF(str);
            StatusEntry.write(out, entry.getKind(), entry.getTextStatus(), entry.getPropStatus(), entry.isCopied(), entry.isLocked(), entry.getVersionState());
        }

        flush();
        expectOk();
    }

    public void updateClose(File baseDir, boolean recursive) throws IOException {
        writeCommand("update-close");
        out.writeUTF(baseDir.getPath());
        out.writeBoolean(recursive);
        flush();
        expectOk();
    }

    public void endUpdate() throws IOException {
        writeCommand("end-update");
        flush();
        expectOk();
    }

    /**
     * Writes path, recursive, fromCommand and highPriority in that order; the server reads the
     * third flag as whether to index only the given path instead of computing changes under it.
     */
    public void refresh(File path, boolean recursive, boolean fromCommand, boolean highPriority) throws IOException {
        writeCommand("refresh");
        out.writeUTF(path.getPath());
        out.writeBoolean(recursive);
        out.writeBoolean(fromCommand);
        out.writeBoolean(highPriority);
        flush();
        expectOk();
    }

    private void expectOk() throws IOException {
        if (!"ok".equals(in.readUTF())) {
            throw new IOException("Expected OK");
        }
    }

    /**
     * Reads a count followed by that many UTF path strings; no ok is read here, because the server
     * answers with the list alone.
     */
    public List getCacheRoots() throws IOException {
        writeCommand("get-cache-roots");

        List result = new ArrayList();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String root = in.readUTF();
            result.add(new File(root));
        }

        return result;
    }

    public void setCacheRoots(Collection roots, boolean clearCache) throws IOException {
        writeCommand("set-cache-roots");

        out.writeInt(roots.size());
        for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
            File root = (File) iterator.next();
            out.writeUTF(root.getAbsolutePath());
        }

        out.writeBoolean(clearCache);
        expectOk();
    }

    public void endSession() throws IOException {
        out.writeBoolean(false);
    }

    private void flush() throws IOException {
        out.flush();
    }

    /**
     * The leading true marks another command on the connection, as opposed to the false written by
     * endSession.
     */
    private void writeCommand(String command) throws IOException {
        out.writeBoolean(true);
        out.writeUTF(command);
    }

}
