package talvatra;

import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits a list of revision entries into RevisionGroups for one revision layout.
 */
public interface Grouper {
    /**
     * Returns the groups, in display order, that the entries fall into; an entry belongs to one
     * group only.
     */
    @NotNull
    List group(@NotNull List entries, Comparator comparator, @NotNull DateFormat dateFormat);
}
