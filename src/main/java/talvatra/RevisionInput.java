package talvatra;

/**
 * The revision chosen for an update; whether the user may still edit it is fixed when created.
 */
public final class RevisionInput {
    private final boolean editable;
    private long revision = -1L;

    public static RevisionInput create(boolean editable) {
        return new RevisionInput(editable);
    }

    private RevisionInput(boolean editable) {
        this.editable = editable;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
