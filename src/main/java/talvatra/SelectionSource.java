package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the application offers a window besides its own content: the items currently chosen for
 * it, and the application-wide window actions its menus show.
 */
public interface SelectionSource {

    /**
     * The chosen items; never null, possibly empty.
     */
    @NotNull
    Set getItemSet();

    /**
     * Opens a new main window.
     */
    @NotNull
    Action2 windowNewAction();

    /**
     * Opens the repository browser.
     */
    @NotNull
    Action2 windowRepositoryBrowserAction();

    /**
     * Shows the transactions window, or null where there is none.
     */
    @Nullable
    Action2 windowTransactionAction();
}
