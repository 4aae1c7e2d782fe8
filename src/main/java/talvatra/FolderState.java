/*
 * Keeps one folder's cached status behind synchronized methods, and write and readFrom share one
 * binary field order. Each setter changes a field and calls register() only when the value really
 * differs. The methods for entries, freshness and completeness, and the timestamp setter, assert
 * isModified() first, so callers must reach that state before using them. Child entries are keyed
 * by the child url's comparable absolute path, and putEntry refuses an entry older than the stored
 * one.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores the state of a folder: its url, revision, freshness, completeness, timestamp and the entries of its
 * direct children, keyed by the children's names.
 */
public final class FolderState extends Lockable {

    /**
     * Compared with equals against the stored folder path, so only the exact text "/" maps to the
     * empty path.
     */
    private static final PathString SLASH = PathString.of("/");

    public static FolderState create(SvnPath url, LockPool lockPool) {
        return createWith(url, SequenceNumber.ZERO, Freshness.UP_TO_DATE, false, 0, lockPool);
    }

    /**
     * Reads the layout that write produces: folder path, revision, freshness code, completeness,
     * timestamp, child count, then two strings and a NodeEntry per child. The caller supplies
     * folderPath, which is paired with the stored path to build each SvnPath.
     */
    public static FolderState readFrom(PathString folderPath, DataInputStream in, LockPool lockPool) {
        try {
            PathString folderCcpPath = PathString.of(in.readUTF());

            // at root level, "/" is read as the empty path
            if (folderPath == PathString.EMPTY && folderCcpPath.equals(SLASH)) {
                folderCcpPath = PathString.EMPTY;
            }

            SequenceNumber revision = SequenceNumber.read(in);
            Freshness freshness = Freshness.read(in);
            boolean isComplete = in.readBoolean();
            long timeStamp = in.readLong();

            int count = in.readInt();
            FolderState meta = createWith(SvnPath.of(folderCcpPath, folderPath), revision, freshness, isComplete, timeStamp,
                lockPool);

            for (int i = 0; i < count; i++) {
                // The first string, which write takes from getComparableAbsolutePath, becomes the
                // map key and is joined to folderPath; the second, from getName, is joined to
                // folderCcpPath.
                String childNamePlain = in.readUTF();
                String childNameCcp = in.readUTF();
                SvnPath childUrl = SvnPath.of(PathString.child(folderCcpPath, childNameCcp),
                    PathString.child(folderPath, childNamePlain));

                NodeEntry child = NodeEntry.readFrom(childUrl, in);
                if (child != null) {
                    meta.entries.put(childNamePlain, child);
                } else {
                    // A NodeEntry version below 1 ends reading here; the folder is returned with
                    // the children read so far, and the rest of the count is not consumed.
                    return meta;
                }
            }

            return meta;
        } catch (Throwable t) {
            // An IOException or any other throwable passes out unchanged through rethrow, although
            // readFrom declares no checked exception.
            throw rethrow(t);
        }
    }

    public static boolean isSame(FolderState s1, FolderState s2) {
        // The single & evaluates every comparison, and revision and freshness are not part of the
        // check, so two states differing only in revision count as the same.
        boolean same = true
                & s1.url.getAbsolutePath().equals(s2.url.getAbsolutePath())
                & s1.url.getComparableName().equals(s2.url.getComparableName())
                & s1.entries.keySet().equals(s2.entries.keySet())
                & s1.complete == s2.complete
                & s1.timestamp == s2.timestamp
                ;
        if (!same) {
            return false;
        }

        // The key sets already match, so e2 exists for every name; isEquivalent compares the
        // entries without their revisions.
        for (String name : s1.entries.keySet()) {
            NodeEntry e1 = s1.entries.get(name);
            NodeEntry e2 = s2.entries.get(name);
            if (!NodeEntry.isEquivalent(e1, e2)) {
                return false;
            }
        }

        return true;
    }

    @NotNull
    private SvnPath url;

    @NotNull
    private final Map<String, NodeEntry> entries;

    @NotNull
    private SequenceNumber revision = SequenceNumber.ZERO;

    private Freshness freshness;
    private boolean complete;

    private long timestamp;

    private FolderState(SvnPath url, LockPool lockPool) {
        // The Lockable key is the comparable key of the url given at construction.
        super(url.getComparableKey(), lockPool);
        this.url = url;
        this.entries = new HashMap<>();
    }

    @Override
    public String toString() {
        return getUrl().toString() + " [" + entries + "]";
    }

    public synchronized SvnPath getUrl() {
        return url;
    }

    public synchronized void setUrl(SvnPath url) {
        Log2.assertTrue(url != null);
        Log2.assertTrue(this.url != null);

        // Only a url with the same comparable name is accepted, and an equal absolute path returns
        // without calling register().
        Log2.assertTrue(url.getComparableName().equals(this.url.getComparableName()));

        if (this.url.getAbsolutePath().equals(url.getAbsolutePath())) {
            return;
        }

        this.url = url;

        register();
    }

    /**
     * Returns a new list of the values, so the caller can change it without touching the map; the
     * order follows the HashMap.
     */
    public synchronized Collection getEntries() {
        Log2.assertTrue(isModified());
        return new ArrayList(entries.values());
    }

    public synchronized boolean isComplete() {
        Log2.assertTrue(isModified());
        return complete;
    }

    public synchronized void setComplete(boolean complete) {
        Log2.assertTrue(isModified());
        if (this.complete == complete) {
            return;
        }

        this.complete = complete;
        register();
    }

    public synchronized Freshness getFreshness() {
        Log2.assertTrue(isModified());
        return freshness;
    }

    public synchronized SequenceNumber getRevision() {
        return revision;
    }

    /**
     * Without force, freshness can only move toward a higher code; with force it may be set to any
     * level. Returns true when the new state was stored.
     */
    public synchronized boolean updateState(Freshness freshness, boolean force, @NotNull SequenceNumber revision) {
        Log2.assertTrue(isModified());

        if (!force) {
            // do not allow to reset state
            freshness = Freshness.max(this.freshness, freshness);
        }

        // When freshness stays the same, the call is refused only for an earlier revision; an
        // equal or later one is still stored. Example: stored OBSOLETE_SELF at 10, UP_TO_DATE
        // without force at 12: max keeps OBSOLETE_SELF, 12 is not before 10, so revision becomes
        // 12 and true is returned.
        if (this.freshness == freshness) {
            if (revision != null && SequenceNumber.isBefore(revision, this.revision))
                return false;
            if (revision == null && this.revision == null)
                return false;
        }

        this.freshness = freshness;
        this.revision = revision;

        register();
        return true;
    }

    @Nullable
    public synchronized NodeEntry getEntry(SvnPath url) {
        Log2.assertTrue(isModified());

        // The url must be a direct child of this folder; the lookup uses the same comparable
        // absolute path key as putEntry.
        Log2.assertTrue(url.getParent().getComparableKey().equals(getUrl().getComparableKey()));
        return entries.get(url.getComparableAbsolutePath());
    }

    public synchronized long getTimestamp() {
        return timestamp;
    }

    public synchronized void setTimestamp(long timestamp) {
        Log2.assertTrue(isModified());

        if (this.timestamp == timestamp) {
            return;
        }

        this.timestamp = timestamp;
        register();
    }

    public synchronized void putEntry(NodeEntry newEntry) {
        Log2.assertTrue(isModified());

        Log2.assertTrue(newEntry.getUrl().getParent().getComparableKey().equals(getKey()));

        String childKey = newEntry.getUrl().getComparableAbsolutePath();
        NodeEntry oldEntry = entries.get(childKey);

        // An entry with an equal or later revision replaces the stored one; an earlier revision is
        // ignored, and then register() is not called.
        if (oldEntry == null || !SequenceNumber.isBefore(newEntry.getRevision(), oldEntry.getRevision())) {
            entries.put(childKey, newEntry);
            register();
        }
    }

    public synchronized void removeEntry(SvnPath aggregate) {
        Log2.assertTrue(isModified());

        Log2.assertTrue(aggregate.getParent().getComparableKey().equals(getUrl().getComparableKey()));
        // register() runs only when a mapping was actually removed.
        if (entries.remove(aggregate.getComparableAbsolutePath()) != null) {
            register();
        }
    }

    public synchronized void write(DataOutputStream out) throws IOException {
        // Sorting the keys gives the same output order for the same entries, whatever the HashMap
        // iteration order.
        List relPaths = new ArrayList(entries.keySet());
        Collections.sort(relPaths);

        out.writeUTF(getUrl().getAbsolutePath());
        revision.write(out);

        Freshness.writeTo(freshness, out);
        out.writeBoolean(complete);
        out.writeLong(timestamp);

        out.writeInt(relPaths.size());
        for (Object relPathRaw : relPaths) {
            String relPath = (String) relPathRaw;
            NodeEntry nodeStatus = entries.get(relPath);
            // The comparable absolute path comes first and the name second; readFrom takes the
            // first as the plain child name and map key.
            out.writeUTF(nodeStatus.getUrl().getComparableAbsolutePath());
            out.writeUTF(nodeStatus.getUrl().getName());

            nodeStatus.write(out);
        }
    }

    /**
     * Shared by create and readFrom; sets every stored field directly on a fresh instance,
     * bypassing the setters and their register() calls.
     */
    private static FolderState createWith(SvnPath url, SequenceNumber revision, Freshness freshness,
                                   boolean isComplete, long timeStamp, LockPool lockPool) {
        FolderState folderState = new FolderState(url, lockPool);
        folderState.entries.clear();
        folderState.revision = revision;
        folderState.freshness = freshness;
        folderState.complete = isComplete;
        folderState.timestamp = timeStamp;
        return folderState;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
