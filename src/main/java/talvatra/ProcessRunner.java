/*
 * Starts external processes with ProcessBuilder and waits for them, in two styles.
 * executeWithTimeout merges the error output into the standard output and drains it on a daemon
 * OutputCollector thread into memory. It logs that text after the process ends and returns null on
 * failure instead of throwing. execute gives each output stream to a task on the caller's
 * executor, which copies it to a stream or hands it line by line to a ProcessHandler. It then
 * feeds the optional input, waits for the process, and waits on a latch until every reading task
 * is done before returning the exit code. Every pipe is read while the process runs, so a full
 * pipe cannot stall it.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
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
            // Merging the error stream means one reader thread drains all output.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            log.error("Could not start " + command[0], e);
            return null;
        }

        // The collector starts before the wait, so the process can keep writing while we block on
        // waitFor.
        OutputCollector output = new OutputCollector(process.getInputStream());
        output.start();
        try {
            // Process.waitFor does not wait when the timeout is 0 or less, so such a value kills
            // any process that has not already ended.
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
                log.warn("Process " + command[0] + " did not end within " + timeoutMillis + " ms, killing it");
                process.destroyForcibly();
                return null;
            }
            // This gives the collector time to read the last bytes after the process exits;
            // join(0) would wait without limit, but it is reached only once the process has ended.
            output.join(timeoutMillis);
            // If the join timed out, getText returns only what was read so far.
            String text = output.getText();
            if (!text.isEmpty()) {
                log.debug(command[0] + ": " + text);
            }
            log.debug("Process " + command[0] + " ended with " + process.exitValue());
            // exitValue is safe here because waitFor reported that the process ended.
            return process.exitValue();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Nullable
    public static Integer run(@NotNull String[] command, long timeoutMillis, @NotNull Logger2 log) {
        return executeWithTimeout(command, timeoutMillis, log);
    }

    /**
     * Runs the command and waits for it to end (or, when the options set a time limit, at most that
     * long; the process is then killed). The standard output goes to out, or line by line to the
     * handler when out is null; the error output goes to err (discarded when null) unless
     * mergeErrors sends it along with the standard output. The input, if any, is written to the
     * process and its standard input closed. Both outputs are read by tasks of the executor.
     *
     * @param environment variables added to the inherited ones; null for none
     * @param directory   the working directory; null for the current one
     * @return the exit code
     * @throws ProcessException if the process could not be started, was interrupted or ran out of
     *                          time
     */
    public static int execute(@NotNull List command, @Nullable Map environment, @Nullable File directory,
                              @NotNull ProcessOptions options, @Nullable OutputStream err,
                              @NotNull ProcessHandler handler, boolean mergeErrors, @Nullable InputStream input,
                              @Nullable OutputStream out, @NotNull Callbacks executor) throws ProcessException {
        // Each argument becomes its String.valueOf, so a null element is passed as "null".
        final List<String> arguments = new ArrayList<>(command.size());
        for (Object argument : command) {
            arguments.add(String.valueOf(argument));
        }
        // Used only in messages; an empty command gives an empty name.
        final String name = arguments.isEmpty() ? "" : arguments.get(0);
        final ProcessBuilder builder = new ProcessBuilder(arguments).redirectErrorStream(mergeErrors);
        if (directory != null) {
            builder.directory(directory);
        }
        if (environment != null) {
            for (Object entry : environment.entrySet()) {
                final Map.Entry variable = (Map.Entry) entry;
                // builder.environment() starts with the inherited variables, so put adds a
                // variable or overrides one.
                builder.environment().put(String.valueOf(variable.getKey()), String.valueOf(variable.getValue()));
            }
        }

        final Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new ProcessException("Could not start " + name, e);
        }

        // One count per reading task started below: 1 when the outputs are merged, 2 otherwise.
        final CountDownLatch outputsRead = new CountDownLatch(mergeErrors ? 1 : 2);
        executor.execute(() -> {
            try {
                if (out != null) {
                    // copy closes only the process stream; out is left open for the caller.
                    copy(process.getInputStream(), out);
                } else {
                    readLines(process.getInputStream(), options.getCharset(), handler);
                }
            } finally {
                outputsRead.countDown();
            }
        });
        if (!mergeErrors) {
            executor.execute(() -> {
                try {
                    // With a null err the bytes are still read and dropped, so the process never
                    // blocks on its error pipe.
                    copy(process.getErrorStream(), err);
                } finally {
                    outputsRead.countDown();
                }
            });
        }

        // Standard input is closed even when there is no input, so a process that reads its input
        // sees the end of the stream instead of waiting.
        try (OutputStream stdin = process.getOutputStream()) {
            if (input != null) {
                input.transferTo(stdin);
            }
        } catch (IOException e) {
            // the process has stopped reading its input; its exit code tells the outcome
        }

        try {
            if (options.getTimeoutMillis() > 0) {
                if (!process.waitFor(options.getTimeoutMillis(), TimeUnit.MILLISECONDS)) {
                    process.destroyForcibly();
                    throw new ProcessException("Process " + name + " did not end within " + options.getTimeoutMillis() + " ms");
                }
            } else {
                process.waitFor();
            }
            // Waits without limit until every reading task has counted down, so all output has
            // been delivered before the exit code is returned.
            outputsRead.await();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new ProcessException("Interrupted while waiting for " + name, e);
        }
        return process.exitValue();
    }

    /**
     * Copies the stream to its end; with no target the bytes are read and dropped.
     */
    private static void copy(@NotNull InputStream in, @Nullable OutputStream target) {
        final byte[] buffer = new byte[4096];
        try {
            // read returns -1 at the end of the stream, which ends the loop.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                if (target != null) {
                    target.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            // the process has gone; what was read so far is kept
        } finally {
            FileUtils3.closeQuietly(in);
        }
    }

    private static void readLines(@NotNull InputStream in, @NotNull Charset charset, @NotNull ProcessHandler handler) {
        // try-with-resources closes the reader and, through it, the process stream; readLine
        // strips the line terminators.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                handler.handleOutputLine(line);
            }
        } catch (IOException e) {
            // the process has gone; the lines read so far were handled
        }
    }

    /**
     * Reads a process's output to its end, so the process never blocks on a full pipe.
     */
    private static final class OutputCollector extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        OutputCollector(InputStream in) {
            super("process output");
            // A daemon thread does not keep the JVM alive if the stream never ends.
            setDaemon(true);
            this.in = in;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    // The lock matches getText, which may run while this thread is still writing
                    // after a timed-out join.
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
                // Decoded with the platform charset and trimmed, so output made only of whitespace
                // gives an empty string and is not logged.
                return new String(bytes.toByteArray(), Charset.defaultCharset()).trim();
            }
        }
    }
}
