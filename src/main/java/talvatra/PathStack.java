/*
 * Keeps a stack of nested repository paths and groups remote statuses under the path that is their
 * parent. pushModified pops every path that is not an ancestor of the new path and then pushes the
 * new path. pushAdded records a remote status and files its path under its parent, but only while
 * the stack holds at least one path. popUntil turns each popped path, together with the statuses
 * of the children registered under it, into an AuthnResult.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PathStack {

    /**
     * Maps a parent path to the child paths whose remote statuses were pushed under it; the
     * parent's entry is removed when that parent is popped.
     */
    private final PathMultimap listener;
    private final Map pendingStatuses;
    private final List pathStack;

    public PathStack() {
        this.listener = PathMultimap.create();
        this.pendingStatuses = new HashMap();
        this.pathStack = new ArrayList();
    }

    public boolean pushAdded(RemoteStatus status) {
        if (status == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (this.pathStack.isEmpty()) {
            // With no open path there is nothing to attach the status to, so it is not recorded.
            return false;
        } else {
            RepositoryPath path = status.getPath();
            this.pendingStatuses.put(path, status);

            RepositoryPath parent = path.requireParent();
            this.listener.put(parent, path);
            return true;
        }
    }

    public List pushModified(LocalStatus status) {
        if (status == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            RepositoryPath path = status.getPath();
            Log2.assertTrue(!this.pathStack.contains(path));
            List list = this.popUntil(status.getPath());

            // The new path goes on top only after the non-ancestors are popped, so the stack stays
            // a chain of nested paths.
            this.pathStack.add(path);
            if (list == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            } else {
                return list;
            }
        }
    }

    public List popUntil(RepositoryPath target) {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (this.pathStack.isEmpty()) {
            return Collections.emptyList();
        } else {
            List list = new ArrayList();

            // Results run innermost first: with stack [/a, /a/b] and target /c, neither path is an
            // ancestor, so /a/b and then /a are popped, in that order.
            while (this.pathStack.size() > 0) {
                RepositoryPath top = (RepositoryPath) this.pathStack.get(this.pathStack.size() - 1);
                if (top.isAncestorOf(target)) {
                    break;
                }

                this.pathStack.remove(this.pathStack.size() - 1);
                Set children = this.listener.get(top);
                this.listener.remove(top);
                Set statuses = new HashSet();

                for (RepositoryPath child : (Set<RepositoryPath>) children) {
                    // Every child registered by pushAdded must still have a pending status, or
                    // requireNonNull fails; the status is put back under the same key.
                    RemoteStatus status = (RemoteStatus) Log2.requireNonNull(this.pendingStatuses.remove(child));
                    this.pendingStatuses.put(child, status);
                    statuses.add(status);
                }

                list.add(new AuthnResult(top, statuses));
            }

            return list;
        }
    }

}
