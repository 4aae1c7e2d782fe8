package talvatra;

/**
 * Search probe that orders a log anchor against one fixed revision, comparing the anchor's
 * revision with the target through Comparators.compare. Zero signals a match.
 */
class RevisionComparator implements Comparison {
    final long revision;
    final PropertyRevisionsJob owner;

    RevisionComparator(PropertyRevisionsJob job, long revision) {
        owner = job;
        this.revision = revision;
    }

    public int compare(LogAnchor z) {
        return Comparators.compare(z.getDate().getRevision(), revision);
    }

    @Override
    public int compare(Object item) {
        // The untyped overload casts, so any item it receives must be a LogAnchor.
        return compare((LogAnchor) item);
    }
}
