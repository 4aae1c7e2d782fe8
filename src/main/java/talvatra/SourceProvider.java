/*
 * Supplies the current ProjectState selection, which may be null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface SourceProvider {
    @Nullable
    ProjectState getSelection();
}
