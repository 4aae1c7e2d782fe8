package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A selected tree node that stands for several directory nodes at once.
 */
public interface SelectionGroup {
    /**
     * The grouped nodes, each a DirectoryNode.
     */
    @NotNull
    Collection getSelections();
}
