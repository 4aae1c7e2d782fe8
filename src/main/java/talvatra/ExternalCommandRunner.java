/*
 * Runs an external program and returns its standard output as text, or null on failure. The
 * command string is split on whitespace, and the stored arguments are added as separate tokens.
 * Standard error is drained on a helper thread while the calling thread reads standard output;
 * then the process is waited for and always destroyed. Every failure also sets a flag that
 * hasFailed reports.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * execute may be called more than once; it rebuilds the token list each time.
 */
public class ExternalCommandRunner {

  private static final Logger2 LOG = Loggers.getLogger("talvatra.main.command-executor");

  private final String command;
  private final List arguments = new ArrayList();
  /**
   * Never reset, so after one failure hasFailed stays true for later executions.
   */
  private boolean failed = false;

  /**
   * Arguments are converted with toString here, so later changes to the objects are not seen.
   * Example: ("svn info", 42, null) stores just "42".
   */
  public ExternalCommandRunner(String command, Object... arguments) {
    this.command = command;

    for (Object argument : arguments) {
      // Null arguments are dropped silently.
      if (argument != null) {
        this.arguments.add(argument.toString());
      }
    }
  }

  public String execute() {
    StringBuilder fullCommand = new StringBuilder();
    fullCommand.append(command);
    List<String> commandParts = new ArrayList<String>();
    // Example: the command "svn info --xml" with the argument "my dir" gives the tokens svn, info,
    // --xml and "my dir", keeping the space inside the argument.
    StringTokenizer tokenizer = new StringTokenizer(command);
    while (tokenizer.hasMoreTokens()) {
      commandParts.add(tokenizer.nextToken());
    }
    for (Object argument : arguments) {
      // Arguments are joined with single spaces for logging only; each one is passed to the
      // process as a single token.
      fullCommand.append(" ").append(argument);
      commandParts.add(argument.toString());
    }

    String commandString = fullCommand.toString();

    Process process = null;
    try {
      process = Runtime.getRuntime().exec(commandParts.toArray(new String[0]));
      BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
      final BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

      // Standard error is read on a separate thread while standard output is read.
      FutureTask<String> errorTask = new FutureTask<String>(new Callable<String>() {
        public String call() throws IOException {
          return readStream(stdError);
        }
      });
      new Thread(errorTask).start();
      String output = readStream(stdInput);
      // get waits for the helper thread. A read error there arrives as an ExecutionException and
      // is handled by the catch below.
      String errors = errorTask.get();

      // The exit status is not checked; only standard error output decides failure.
      process.waitFor();

      // Any output on standard error counts as failure, whatever the exit status. readStream never
      // returns null.
      if (errors != null && errors.length() > 0) {
        String message = String.format("Error executing command %s. Got error: %s", commandString, errors);
        LOG.error(message);
        failed = true;
        return null;
      }

      return output;
    } catch (Exception e) {
      // Covers an IOException from exec, an InterruptedException and an ExecutionException alike;
      // each gives null.
      String message = String.format("Could not execute command %s. Got error: %s", commandString, e.getMessage());
      LOG.error(message);
      failed = true;
      return null;
    } finally {
      if (process != null) {
        // The process is always destroyed, on both success and failure.
        process.destroy();
      }
    }
  }

  public boolean hasFailed() {
    return failed;
  }

  /**
   * Reads to the end of the stream. Example: the lines "a" and "b" give "a\nb\n".
   */
  private static String readStream(BufferedReader bufferedReader) throws IOException {
    StringBuilder lines = new StringBuilder();
    String line;

    while ((line = bufferedReader.readLine()) != null) {
      // Every line, including the last, gets a trailing newline. No output yields an empty string.
      lines.append(line).append("\n");
    }

    return lines.toString();
  }

}
