/*
 * Copies each merge source's chosen URL onto the flags of that source's nodes and pushes the
 * shared ResultState into the RepositoryModel. The constructor registers one ResultListener on
 * every source and applies each source at once. Later callbacks reapply a single source and update
 * the model, while applyAll reapplies every source and then updates the model once.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class MergeResultApplier {
    private final ResultState session;
    private final List results;
    private final RepositoryModel sink;

    public MergeResultApplier(ResultState session, List results, RepositoryModel sink) {
        this.session = session;
        this.results = results;
        this.sink = sink;

        ResultListener listener = new ResultListener(this, sink, session);
        Iterator it = results.iterator();

        while(it.hasNext()) {
            MergeSource source = (MergeSource)it.next();
            source.addListener(listener);
            this.applyResult(source);
        }

    }

    public void applyAll() {
        Iterator it = this.results.iterator();

        while(it.hasNext()) {
            MergeSource source = (MergeSource)it.next();
            this.applyResult(source);
        }

        this.sink.update(this.session);
    }

    /**
     * Dry-run sources are not applicable, so applying one throws BugException; this also holds in
     * the constructor loop.
     */
    final void applyResult(MergeSource source) {
        if(source.isApplicable()) {
            this.updateStates(source);
        } else {
            throw new BugException();
        }
    }

    // marks each node of the source with the flag that matches the chosen URL
    private void updateStates(MergeSource source) {
        Set nodes = source.getNodes();
        Iterator it = nodes.iterator();

        while(it.hasNext()) {
            MergeNode node = (MergeNode)it.next();
            RepositoryPath chosenUrl = source.getChosenUrl();
            // Example: for a file whose chosen URL is its left URL, MISSING is false, labelA is
            // true, and labelB and labelC are false. URLs are compared by identity.
            node.setFlag(MergeFlag.MISSING, source.getChosenUrl() == null);
            node.setFlag(source.getLabelA(), source.getLeftUrl() != null && chosenUrl == source.getLeftUrl());
            node.setFlag(source.getLabelB(), source.getRightUrl() != null && chosenUrl == source.getRightUrl() && source.getChosenKind() == null);
            node.setFlag(source.getLabelC(), source.getRightUrl() != null && chosenUrl == source.getRightUrl() && source.getChosenKind() != null);
        }

    }
}
