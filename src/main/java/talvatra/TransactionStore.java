/*
 * Persists, for each repository URL, which revision ranges are known, loading from and saving to
 * an XML file. It fires the listeners when adding or removing a range changes the data. A caller's
 * URL is mapped through the log cache's history for that URL to one URL whose ranges are kept, and
 * that mapping is cached in memory only. open reads the file when it exists and starts with an
 * empty store when reading fails; save writes the whole store back.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ListenerList;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class TransactionStore implements Visitable {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.transactions");
    /**
     * Maps each caller's URL to its resolved URL; it is not persisted, so it starts empty after
     * each open.
     */
    private final Map locationCache;
    private final ListenerList listeners;
    private final File file;
    private final ObjectCodec serializer;
    private final RepositoryLogCache client;
    /**
     * Null until something is read or a first lookup creates it.
     */
    private KnownRevisionsByLocation knownRevisions;

    public static TransactionStore open(@NotNull File file, @NotNull RepositoryLogCache client, @NotNull Set exceptions) {
        ObjectCodec serializer = createSerializer(file, client);
        if (FileSystemUtils.isExistingFile(file, true)) {
            try {
                // The registry builds the store through its factory, so the result has the same
                // file, registry and client as a new one.
                TransactionStore result = (TransactionStore) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), serializer, XmlDescriptionErrorHandler.getInstance());
                LOG.info((result.knownRevisions != null ? result.knownRevisions.getLocations().size() : 0) + " transaction-known-revisions datasets read.");
                return result;
            } catch (ConfigException | XmlLookupException | IOException e) {
                // Any read failure is handed over together with the file and the exceptions set,
                // and an empty store is returned below.
                ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, exceptions);
            }
        }
        return new TransactionStore(file, serializer, client);
    }

    private TransactionStore(@NotNull File file, @NotNull ObjectCodec serializer, RepositoryLogCache client) {
        this.locationCache = new HashMap();
        this.listeners = new ListenerList();
        this.file = file;
        this.serializer = serializer;
        this.client = client;
    }

    public void addRevisions(RepoUrl location, long from, long to) {
        KnownRevisionRanges ranges = getKnownRevisions(location);
        if (ranges == null) {
            return;
        }
        // Listeners fire only when addRange reports a change, so adding an already covered range
        // is silent.
        if (ranges.addRange(from, to)) {
            // Firing under the listener lock makes addListener and removeListener wait until
            // notification ends.
            synchronized (this.listeners) {
                this.listeners.fire(this);
            }
        }
    }

    public void removeRevisions(RepoUrl location, long from, long to) {
        KnownRevisionRanges ranges = getKnownRevisions(location);
        if (ranges == null) {
            return;
        }
        if (ranges.removeRange(from, to)) {
            synchronized (this.listeners) {
                this.listeners.fire(this);
            }
        }
    }

    public boolean isKnown(RepoUrl location, long date) {
        KnownRevisionRanges ranges = getKnownRevisions(location);
        if (ranges == null) {
            return false;
        }
        // A single value is checked as a one-point range.
        return ranges.containsRange(date, date);
    }

    public void addListener(ChangeListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener colorListener) {
        synchronized (this.listeners) {
            this.listeners.remove(colorListener);
        }
    }

    public void save() throws IOException {
        try {
            // A ConfigException is logged and swallowed, while an IOException reaches the caller.
            XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "Transactions", this.serializer), this.file, "UTF-8");
        } catch (ConfigException e) {
            Log2.logException(e);
        }
    }

    private KnownRevisionRanges getKnownRevisions(RepoUrl path) {
        if (this.knownRevisions == null) {
            this.knownRevisions = new KnownRevisionsByLocation();
        }
        // A cache hit skips the log fetch; resolveLocation fills the cache itself.
        RepoUrl location = (RepoUrl) this.locationCache.get(path);
        if (location == null) {
            location = resolveLocation(path);
            if (location == null) {
                return null;
            }
        }
        KnownRevisionRanges ranges = this.knownRevisions.getRanges(location);
        // An empty range set is created on first use, so even a lookup through isKnown adds an
        // entry that save will write.
        if (ranges == null) {
            ranges = new KnownRevisionRanges();
            this.knownRevisions.putRanges(location, ranges);
        }
        return ranges;
    }

    // prefers a URL of the path's history that already has known revisions, else the first one
    private RepoUrl resolveLocation(RepoUrl path) {
        if (this.knownRevisions == null) {
            this.knownRevisions = new KnownRevisionsByLocation();
        }
        try {
            // A SubversionException from the fetch is rethrown unchecked as BugException.
            SvnLogCache log = this.client.fetchLog(path, null, null, null, false, false, false).getCache();
            if (log == null) {
                return null;
            }
            List<RepoUrl> urls = log.getUrls();
            for (RepoUrl next : urls) {
                // Example: history [A, B] where only B has ranges resolves to B; with no ranges
                // for either it resolves to A.
                if (this.knownRevisions.getRanges(next) != null) {
                    this.locationCache.put(path, next);
                    return next;
                }
            }
            RepoUrl result2 = (RepoUrl) log.getUrls().get(0);
            this.locationCache.put(path, result2);
            return result2;
        } catch (SubversionException e) {
            throw new BugException(e);
        }
    }

    private static ObjectCodec createSerializer(File file, RepositoryLogCache client) {
        TypeRegistry serializer = new TypeRegistry();
        // The factory captures this same registry, so a store loaded from the file saves with it.
        serializer.register("Transactions", TransactionStore.class, () -> new TransactionStore(file, serializer, client));
        serializer.register("TransactionKnownRevisionsSet", KnownRevisionsByLocation.class, () -> new KnownRevisionsByLocation());
        serializer.register("TransactionKnownRevisions", KnownRevisionRanges.class, () -> new KnownRevisionRanges());
        serializer.register("TransactionKnownRevisionEntry", DateRange.class, () -> new DateRange());
        return serializer;
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigWriter out) throws ConfigException {
        out.setNode("knownRevisions", this.knownRevisions);
    }

    @Override // talvatra.Visitable
    public void accept(@NotNull ConfigReader in) throws ConfigException {
        // The current ranges object is passed as the default value for the node.
        this.knownRevisions = (KnownRevisionsByLocation) in.getNode("knownRevisions", this.knownRevisions);
    }
}
