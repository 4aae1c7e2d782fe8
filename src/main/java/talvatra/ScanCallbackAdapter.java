/*
 * Passes scanner visits on to VcsModel2.collectEntries, turning the ScanAction into two flags and
 * rejecting a null scope or action.
 */
package talvatra;

import java.util.List;

class ScanCallbackAdapter implements DirectoryVisitor
{
    private final VcsModel2 delegate;

    public ScanCallbackAdapter(VcsModel2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void visit(PathScope scope, List dirs, List files, ScanAction action) {
        if (scope == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (action == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // SKIP gives report false and descend false, REPORT gives true and false, DESCEND gives
        // true and true.
        boolean report = action != ScanAction.SKIP;
        boolean descend = action == ScanAction.DESCEND;
        this.delegate.collectEntries(scope, dirs, files, report, descend);
    }
}
