/*
 * Contract for running a CommandRequest against a repository context; execute must return a
 * non-null EdtRunnable and may throw SubversionException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.apache.subversion.javahl.SubversionException;

/**
 * Executes a {@link CommandRequest}.
 */
public interface CommandExecutor {
    /**
     * One logger, reachable under three names.
     */
    Logger2 log = Loggers.getLogger("talvatra.command");
    Logger2 LOG = log;
    Logger2 LOGGER = log;

    @NotNull
    EdtRunnable execute(@NotNull Context repo, @NotNull ResultHandler2 source, @NotNull RescanListener logListener,
                        @NotNull CommandRequest request, @Nullable CancelToken progress) throws SubversionException;
}
