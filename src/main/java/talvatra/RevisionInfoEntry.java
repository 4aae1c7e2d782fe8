/*
 * Pairs a revision number with the merge info recorded at it; RevisionInfoList sorts entries by
 * that revision.
 */
package talvatra;

class RevisionInfoEntry {
    private final long revision;
    private final MergeInfoHolder info;

    public RevisionInfoEntry(long revision, MergeInfoHolder info) {
        this.revision = revision;
        this.info = info;
    }

    public long getRevision() {
        return revision;
    }
}
