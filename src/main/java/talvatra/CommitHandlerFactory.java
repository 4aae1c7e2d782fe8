package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates one commit handler for each commit view; the handler runs its work through the given
 * callbacks and reports errors to the displayer.
 */
public interface CommitHandlerFactory {
    @NotNull
    CommitHandler create(@NotNull Callbacks executor, @NotNull DialogDisplayer errorHandler);
}
