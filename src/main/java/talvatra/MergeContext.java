/*
 * A LineNode that also carries a settable ResolvedConflict, which is null until setMergeState is
 * called.
 */
package talvatra;

public final class MergeContext extends LineNode {
    private ResolvedConflict mergeState;

    public MergeContext(MergeDocumentModel line, LineType lineType) {
        super(line, lineType);
    }

    public ResolvedConflict getMergeState() {
        return this.mergeState;
    }

    public void setMergeState(ResolvedConflict mergeState) {
        this.mergeState = mergeState;
    }
}
