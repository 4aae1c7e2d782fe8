package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs external commands and waits for them a limited time.
 */
public final class ProcessRunner {

    private ProcessRunner() {
    }

    /**
     * Runs the command and returns its exit code; null when it could not be started, was
     * interrupted or did not end within the timeout (it is then killed). Its output (standard and
     * error, merged) goes to the log at debug level.
     */
    @Nullable
    public static Integer executeWithTimeout(@NotNull String[] command, long timeoutMillis, @NotNull Logger2 log) {
        log.debug("Running " + Arrays.asList(command));
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            log.error("Could not start " + command[0], e);
            return null;
        }

        OutputCollector output = new OutputCollector(process.getInputStream());
        output.start();
        try {
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                log.warn("Process " + command[0] + " did not end within " + timeoutMillis + " ms, killing it");
                process.destroyForcibly();
                return null;
            }
            output.join(timeoutMillis);
            String text = output.getText();
            if (!text.isEmpty()) {
                log.debug(command[0] + ": " + text);
            }
            log.debug("Process " + command[0] + " ended with " + process.exitValue());
            return process.exitValue();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Nullable
    public static Integer run(@NotNull String[] command, long timeoutMillis, @NotNull Logger2 log) {
        return executeWithTimeout(command, timeoutMillis, log);
    }

    /**
     * Reads a process's output to its end, so the process never blocks on a full pipe.
     */
    private static final class OutputCollector extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        OutputCollector(InputStream in) {
            super("process output");
            setDaemon(true);
            this.in = in;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    synchronized (bytes) {
                        bytes.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                // the process has gone; what was read so far is kept
            } finally {
                FileUtils3.closeQuietly(in);
            }
        }

        String getText() {
            synchronized (bytes) {
                return new String(bytes.toByteArray(), Charset.defaultCharset()).trim();
            }
        }
    }
}
