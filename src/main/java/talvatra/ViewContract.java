package talvatra;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the result of a search for committable entries.
 */
public interface ViewContract {
    /**
     * Called after the search for committable entries has finished or has failed.
     * @param committed    The found committable entries or <code>null</code> if the search failed.
     * @param hasConflicts the flag reported while collecting the committable entries
     */
    public void notifyResult(@Nullable Set committed, boolean hasConflicts);
}
