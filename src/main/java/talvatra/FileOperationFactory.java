package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the window that reports a bug whose report was written to the given file.
 */
interface FileOperationFactory {
    /**
     * @param automatic whether the window may be closed; false keeps it open until the user
     *                  forces the exit
     */
    @NotNull
    InternalErrorWindow create(@NotNull File file, boolean automatic, @NotNull DialogDisplayer dialogDisplayer);
}
