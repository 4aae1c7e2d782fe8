/*
 * The default sink for output lines in ProcessRunner.execute; the class is not final, so a
 * subclass can override handleOutputLine to send the lines elsewhere.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the lines a process writes to its standard output when no stream takes them; this
 * one writes them to the log at debug level.
 */
public class ProcessHandler {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.process");

    public ProcessHandler() {
    }

    public void handleOutputLine(@NotNull String line) {
        LOG.debug(line);
    }
}
