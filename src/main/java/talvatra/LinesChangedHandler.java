/*
 * Two callbacks, one per pane, each given the shown source, which may be null, and a raw set of
 * line indexes.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Told when the user has edited the left or the right pane of an editable preview: the source
 * shown and the indices of the pane's lines that now belong to a change.
 */
public interface LinesChangedHandler {
    void leftLinesChanged(@Nullable ContentSource source, Set changedLines);

    void rightLinesChanged(@Nullable ContentSource source, Set changedLines);
}
