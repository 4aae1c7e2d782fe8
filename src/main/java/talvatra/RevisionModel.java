package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The revisions shown in a revisions view: for each selected resource its revision entries and
 * the URL they were read from. Not thread-safe; the view synchronizes on itself.
 */
final class RevisionModel {
    private final Map<FilteredResource, List<RevisionEntry>> revisions = new LinkedHashMap<>();
    private final Map<FilteredResource, RepoUrl> urls = new LinkedHashMap<>();

    /**
     * Sets the entries of the resource, replacing those it had: the revision entries of the log
     * entries read for it at the URL, without those outside its filter. The path matcher belongs to
     * the caller's filter settings.
     */
    public void add(@NotNull FilteredResource resource, @NotNull List entries, @NotNull RepoUrl url, @Nullable PathMatcher pathMatcher) {
        List<RevisionEntry> converted = new ArrayList<>();
        for (Object entry : entries) {
            RevisionEntry revision = RevisionEntry.create((LogEntry3) entry, resource, url, pathMatcher);
            if (revision != null) {
                converted.add(revision);
            }
        }
        revisions.put(resource, converted);
        urls.put(resource, url);
    }

    public void remove(@NotNull FilteredResource resource) {
        revisions.remove(resource);
        urls.remove(resource);
    }

    @NotNull
    public Set<FilteredResource> getKeys() {
        return Collections.unmodifiableSet(revisions.keySet());
    }

    @Nullable
    public List<RevisionEntry> getRevisions(@NotNull FilteredResource resource) {
        return revisions.get(resource);
    }

    @Nullable
    public RepoUrl getUrl(@NotNull FilteredResource resource) {
        return urls.get(resource);
    }

    /**
     * The highest revision among the resource's entries, or -1 when it has none.
     */
    public long getRevision(@NotNull FilteredResource resource) {
        long revision = -1L;
        List<RevisionEntry> entries = revisions.get(resource);
        if (entries != null) {
            for (RevisionEntry entry : entries) {
                revision = Math.max(revision, entry.getRevision());
            }
        }
        return revision;
    }

    /**
     * Whether the entries come from more than one URL.
     */
    public boolean isMultiUrl() {
        return new LinkedHashSet<>(urls.values()).size() > 1;
    }

    /**
     * The entries of all resources, each once, newest first; null while no resource is loaded.
     */
    @Nullable
    public List<RevisionEntry> getEntries() {
        if (revisions.isEmpty()) {
            return null;
        }

        Set<RevisionEntry> all = new LinkedHashSet<>();
        for (List<RevisionEntry> entries : revisions.values()) {
            all.addAll(entries);
        }
        List<RevisionEntry> result = new ArrayList<>(all);
        result.sort(Comparator.comparingLong(RevisionEntry::getTimestamp).reversed());
        return result;
    }
}
