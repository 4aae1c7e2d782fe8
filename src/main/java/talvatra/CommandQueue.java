package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands listed in an output view: which one the user has chosen, and notice when the
 * choice or the running commands change.
 */
public interface CommandQueue {

    /**
     * The command of the chosen output entry, or null when none is chosen.
     */
    @Nullable
    ItemRoot getCurrentRoot();

    /**
     * The listener is refreshed whenever the chosen command changes or a command starts or ends.
     */
    void addListener(@NotNull Refreshable listener);

    /**
     * Whether the output list is the view the shared actions work on now: it exists and has the
     * focus.
     */
    boolean isSupported();
}
