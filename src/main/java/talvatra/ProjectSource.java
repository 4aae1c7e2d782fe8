/*
 * Reports the selected project of a window, or null when none is selected.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Knows which project is selected in its window.
 */
public interface ProjectSource {
    @Nullable
    Project getSelectedProject();
}
