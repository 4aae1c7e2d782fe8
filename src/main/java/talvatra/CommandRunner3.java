package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommandRunner3 {

  private static final Logger2 LOG = LoggerFactory2.getLogger("talvatra.main.command-executor");

  private final String command;
  private final List arguments = new ArrayList();
  /**
   * Never reset, so after one failure hasFailed stays true for later executions.
   */
  private boolean failed = false;

  public CommandRunner3(String command, Object... arguments) {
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
    for (Object argument : arguments) {
      // Arguments are joined with single spaces. Runtime.exec(String) splits on whitespace, so an
      // argument containing spaces becomes several tokens.
      fullCommand.append(" ").append(argument);
    }

    String commandString = fullCommand.toString();

    Process process = null;
    try {
      process = Runtime.getRuntime().exec(commandString);
      BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
      BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

      // Standard output is read to its end before standard error is read.
      String output = readStream(stdInput);
      String errors = readStream(stdError);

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
