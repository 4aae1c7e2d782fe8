/*
 * Carries the scopes scanned before cancellation, copied into a new PathScopeSet, and the failed
 * scopes as a read-only view. ModelTreeBuilder.update finishes the former and queues the latter
 * again.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

public class ScanCancelledException extends Exception
{
    private final PathScopeSet tree;
    private final Set failedPaths;

    public ScanCancelledException(String message, Set paths, Set failedPaths) {
        super(message);
        this.failedPaths = failedPaths;
        tree = new PathScopeSet();
        tree.addAll(paths);
    }

    public PathScopeSet getTree() {
        return tree;
    }

    public Set getFailedPaths() {
        return Collections.unmodifiableSet(failedPaths);
    }
}
