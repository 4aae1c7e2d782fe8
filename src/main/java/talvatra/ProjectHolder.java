/*
 * Narrows ProjectSelection's getProject to the project now open, which is null when none is.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the project that is currently open, if any.
 */
public interface ProjectHolder extends ProjectSelection {
    @Override
    @Nullable
    Project getProject();
}
