package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The project's working copy as handed to a merge run, under the narrow interface the merge
 * needs; the project window's environment provides it.
 */
public interface WorkingCopy {
    /**
     * The user interface settings the merge preview keeps its dialog sizes and dock layout in.
     */
    @NotNull
    UiSettings getPreferences();
}
