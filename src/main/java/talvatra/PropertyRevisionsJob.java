/*
 * Background Subversion job that rebuilds each selected log entry's properties from the path's
 * file-revision history. It fetches every revision between the lowest and highest selected
 * revision and replays their property deltas into one running map. At each revision that matches a
 * selected entry, it stores that snapshot on the entry. Listener and progress updates are
 * bracketed so that the results are shown once at the end.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class PropertyRevisionsJob extends SubversionTask {
    private final CopyFrom revision;
    private final PropertiesController listener;
    private final ChangeListModel progress;
    private final List entries;

    public PropertyRevisionsJob(@NotNull ClientContext2 manager, @NotNull DialogDisplayer window, CopyFrom revision,
                                @NotNull List entries, @NotNull PropertiesController listener, @NotNull ChangeListModel progress) {
        super(manager, window);
        this.revision = revision;
        this.listener = listener;
        this.progress = progress;
        // Sorting a private copy keeps the caller's list unchanged. The later steps all rely on
        // this order: the binary search in findEntry, the "from" bound read from the first entry,
        // and the fallback "to" bound read from the last entry.
        this.entries = new ArrayList(entries);
        Collections.sort(this.entries, new LogItemComparator());
    }

    @Nullable
    @Override
    protected EdtRunnable execute(Context context, CommandRequest state, CancelToken callback) {
        listener.clearProperties();
        // Updates stay paused while entries are modified. The finally block resumes them and shows
        // the properties even when opening the repository or fetching the log fails.
        progress.pauseUpdates();
        try {
            final RepoUrl url = revision.getUrl();
            final RemoteRepository repository = context.open(url, callback);
            final RepoUrl rootUrl = repository.getRootUrl();
            final long to = startRevision(entries, revision);
            // With sorted revisions 10, 20 and 30 and no explicit revision, "to" is 30 and "from"
            // is 10. An empty list with an explicit revision gives a single-revision range.
            final long from = entries.size() > 0 ? ((LogAnchor) entries.get(0)).getDate().getRevision() : to;
            Logger.logInfo("Getting file revisions for " + url + " from " + from + " to " + to);
            // Revisions that no entry matches are still needed so that their deltas keep the
            // running map correct.
            final List fileRevisions = repository.getPathLog(url, from, to, false);
            final Map properties = new HashMap();
            for (Iterator i = fileRevisions.iterator(); i.hasNext(); ) {
                ISVNRemote.FileRevision revision = (ISVNRemote.FileRevision) i.next();
                final RepositoryPath path = RepositoryPath.fromString(revision.getPath());
                final RepoUrl revisionUrl = rootUrl.resolvePath(path);
                final long revisionNumber = revision.getRevision();
                final LogAnchor entry = findEntry(revisionNumber);
                // Every revision updates the running property state; only matched ones are stored
                // on an entry.
                Log2.assertTrue(entry == null || entry.getPath().equals(revisionUrl));
                final Map newProperties = revision.getPropertiesDelta();
                for (Iterator j = newProperties.keySet().iterator(); j.hasNext(); ) {
                    final String propertyName = (String) j.next();
                    final byte[] property = (byte[]) newProperties.get(propertyName);
                    // A null value in a delta means the property was deleted at that revision. For
                    // example, if revision 10 sets a, 15 sets b and 20 deletes a, entry 20 ends up
                    // with only b.
                    if (property == null) {
                        properties.remove(propertyName);
                    } else {
                        properties.put(propertyName, property);
                    }
                }
                if (entry == null) {
                    Logger.logDebug("Ignoring " + revisionUrl + " " + revisionNumber);
                    continue;
                }
                storeProperties(properties, entry, listener);
            }
        } finally {
            progress.resumeUpdates();
            listener.showProperties(getErrorHandler());
        }
        return null;
    }

    private LogAnchor findEntry(long number) {
        return (LogAnchor) BinarySearch.find(entries, new RevisionComparator(this, number));
    }

    @SneakyThrows
    private static long startRevision(List list, CopyFrom revision) {
        long startRevision;
        if (revision.getRevision() != -1) {
            startRevision = revision.getRevision();
        } else if (list.size() > 0) {
            final LogAnchor firstEntry = (LogAnchor) list.get(list.size() - 1);
            startRevision = firstEntry.getDate().getRevision();
        } else {
            throw new TalvaTraException("No revisions selected for which properties should be fetched.");
        }
        return startRevision;
    }

    private static void storeProperties(Map properties, LogAnchor entry, PropertiesController listener) {
        // An empty running map leaves the entry's user data unchanged rather than replacing it
        // with a copy of its old properties.
        if (properties.isEmpty())
            return;
        final Property data = entry.getProperties();
        final PropertyBuilder builder = new PropertyBuilder();
        // The builder starts from the entry's current properties, and the listener then adds each
        // accumulated property before the result is set as the entry's user data.
        Property.copyInto(data, builder);
        for (Iterator i = properties.keySet().iterator(); i.hasNext(); ) {
            final String propertyName = (String) i.next();
            final byte[] propertyData = (byte[]) properties.get(propertyName);
            listener.fillProperties(builder, PropertyEntry2.createFromContent(propertyName, propertyData));
        }
        entry.setUserData(builder.build());
    }
}
