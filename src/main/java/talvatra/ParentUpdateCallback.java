/*
 * Holds the entries, the missing parent directories and the consumer. On confirmation it hands one
 * AuthnResult holding both lists to the consumer; only onAffirm is overridden here.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Receives the answer to whether the parent directories that do not exist locally yet are updated
 * too. Only on confirmation are the entries passed on together with those parents; otherwise
 * nothing is updated.
 */
final class ParentUpdateCallback extends AbstractRunnable {
    private final Collection entries;
    private final Set parents;
    private final ValueCallback<AuthnResult> run;

    ParentUpdateCallback(Collection entries, Set parents, ValueCallback<AuthnResult> run) {
        this.entries = entries;
        this.parents = parents;
        this.run = run;
    }

    @Override
    protected void onAffirm() {
        // Both collections are copied into new lists, so later changes to the caller's collections
        // do not reach the result.
        run.consume(new AuthnResult(new ArrayList(entries), new ArrayList(parents)));
    }
}
