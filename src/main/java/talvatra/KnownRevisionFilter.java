/*
 * Classifies a revision entry as KNOWN or UNKNOWN by asking the transaction store whether the
 * entry's timestamp lies in a known range for its path. It keeps no per-location state, so
 * updateLocations does nothing and every entry counts as versioned.
 */
package talvatra;

import java.util.List;

public final class KnownRevisionFilter implements TransactionStatusModel {
    private final TransactionStore transactions;

    public KnownRevisionFilter(TransactionStore transactions) {
        this.transactions = transactions;
    }

    @Override // talvatra.TransactionStatusModel
    public void updateLocations(List locations) {
    }

    @Override // talvatra.TransactionStatusModel
    public WorkingCopyStatus getStatus(RevisionEntry entry) {
        return this.transactions.isKnown(entry.getPath(), entry.getTimestamp()) ? WorkingCopyStatus.KNOWN : WorkingCopyStatus.UNKNOWN;
    }

    @Override // talvatra.TransactionStatusModel
    public boolean isVersioned(RevisionEntry entry) {
        return true;
    }
}
