/*
 * Holds merge preferences: a newest-first list of at most ten previously used merge sources, plus
 * three extended-merge flags. It writes them through a ConfigWriter and reads them back through a
 * ConfigReader.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class MergeSettings2 implements Visitable {
    /**
     * Newest entry sits at index 0. addLastSource keeps at most one entry per URL and revision
     * pair, and at most ten entries in all.
     */
    @NotNull
    private final List<MergeLastSource> lastSources = new ArrayList();
    private boolean extendedMerge = true;
    private boolean extendedMergeIgnoreSimpleCopies;
    private boolean extendedMergeSkipIgnoreSimpleCopiesWarning;

    /**
     * Returns a new list of the entries whose URL equals url, in stored newest-first order; an
     * unknown URL gives an empty list.
     */
    public List<MergeLastSource> getLastSourcesFor(RepoUrl url) {
        List<MergeLastSource> sourcesForUrl = new ArrayList();
        Iterator iterator = this.lastSources.iterator();

        while(iterator.hasNext()) {
            MergeLastSource lastSource = (MergeLastSource)iterator.next();
            if (Objects.equals(lastSource.getUrl(), url)) {
                sourcesForUrl.add(lastSource);
            }
        }

        return sourcesForUrl;
    }

    public void addLastSource(@NotNull MergeLastSource lastSource) {
        // Iterates over a copy so matching entries can be removed from lastSources inside the loop
        // without a ConcurrentModificationException.
        Iterator iterator = (new ArrayList(this.lastSources)).iterator();

        while(iterator.hasNext()) {
            MergeLastSource mergeSource = (MergeLastSource)iterator.next();
            if (Objects.equals(mergeSource.getUrl(), lastSource.getUrl()) && Objects.equals(mergeSource.getRevision(), lastSource.getRevision())) {
                this.lastSources.remove(mergeSource);
            }
        }

        // Example: with [A@5, B@3], adding A@5 drops the old A@5 and yields [A@5, B@3] with the
        // new object first. Adding a new source to a full list of ten trims the oldest entry from
        // the end.
        this.lastSources.add(0, lastSource);

        while(this.lastSources.size() > 10) {
            this.lastSources.remove(this.lastSources.size() - 1);
        }
    }

    public void accept(@NotNull ConfigWriter configWriter) throws ConfigException {
        configWriter.setCollectionElements("lastSources", this.lastSources);
        configWriter.setBoolean("extendedMerge", this.extendedMerge);
        configWriter.setBoolean("extendedMergeIgnoreSimpleCopies", this.extendedMergeIgnoreSimpleCopies);
        configWriter.setBoolean("extendedMergeSkipIgnoreSimpleCopiesWarning", this.extendedMergeSkipIgnoreSimpleCopiesWarning);
    }

    /**
     * Each flag falls back to its current value when its key is absent, so extendedMerge defaults
     * to true and the other two to false.
     */
    public void accept(@NotNull ConfigReader configReader) throws ConfigException {
        configReader.getCollectionStrict("lastSources", this.lastSources);
        this.extendedMerge = configReader.getBoolean("extendedMerge", this.extendedMerge);
        this.extendedMergeIgnoreSimpleCopies = configReader.getBoolean("extendedMergeIgnoreSimpleCopies", this.extendedMergeIgnoreSimpleCopies);
        this.extendedMergeSkipIgnoreSimpleCopiesWarning = configReader.getBoolean("extendedMergeSkipIgnoreSimpleCopiesWarning", this.extendedMergeSkipIgnoreSimpleCopiesWarning);
    }
}
