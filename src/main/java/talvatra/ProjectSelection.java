/*
 * A read-only view of a window's project, null when none is shown.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The project shown in a window.
 */
public interface ProjectSelection {
    @Nullable
    Project getProject();
}
