/*
 * Checks a single status entry on its own and keeps no state.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which dragged status entries may be put into a change set: only entries under version
 * control, so unversioned and ignored files are refused.
 */
public final class DropValidator {
    public boolean isAllowed(@NotNull StatusEntry2 entry) {
        NodeStatus2 status = entry.getNodeStatus();
        // Both tests apply: an entry reported as versioned is still refused when its node status
        // is unversioned or ignored.
        return entry.isVersioned() && status != NodeStatus2.UNVERSIONED && status != NodeStatus2.IGNORED;
    }
}
