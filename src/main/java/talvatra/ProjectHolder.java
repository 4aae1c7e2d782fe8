package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the project that is currently open, if any.
 */
public interface ProjectHolder {
    @Nullable
    Project getProject();
}
