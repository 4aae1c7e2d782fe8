/*
 * Opens the platform file manager with a given file selected. It builds a command from a template,
 * expands its placeholders and runs the result as a child process. The template comes from the
 * reveal.commandLine setting or, if that is unset, from an OS-specific default that the
 * constructor picks once. reveal parses the template through CommandParser with a
 * PlaceholderConverter, logs the arguments, starts the process and hands its streams to
 * StreamEater. Subclasses supply onFailure and may override onParseError.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class FileRevealer {
  private static final Logger2 log = Loggers.getLogger("sc.application.revealInFinder");

  private final Callbacks processRunner;
  private final String commandLine;

  private final String description;

  protected FileRevealer(@NotNull Callbacks processRunner) {
    this.processRunner = processRunner;
    String templateCommandLine = Settings.getProperty("reveal.commandLine");
    String realDescription = "file manager";

    // On an OS that is none of the three checked ones, the template stays null and isAvailable
    // reports false.
    if (templateCommandLine == null) {
      if (SystemInfo.isWindows()) {
        templateCommandLine = "explorer.exe /select, ${filePath}";
        realDescription = "Windows Explorer";
      }
      else if (SystemInfo.isMac()) {
        templateCommandLine = "/usr/bin/open --reveal ${filePath}";
        realDescription = "Finder";
      }
      else if (SystemInfo.isLinux()) {
        // The first two Linux file managers are used only if their binary exists at the fixed
        // path, checked in this order. The last default is used without any existence check.
        if (new File("/usr/bin/dolphin").isFile()) {
          templateCommandLine = "/usr/bin/dolphin --select -- ${fileUri}";
          realDescription = "Dolphin";
        }
        else if (new File("/usr/bin/nemo").isFile()) {
          templateCommandLine = "/usr/bin/nemo ${fileUri}";
          realDescription = "Nemo";
        }
        else {
          // fall back to Nautilus
          templateCommandLine = "/usr/bin/nautilus ${fileUri}";
          realDescription = "Nautilus";
        }
      }
    }
    commandLine = templateCommandLine;
    description = realDescription;
  }

  public final void reveal(@NotNull File file) {
    // Callers should check isAvailable first, because a null template fails here.
    Log2.requireNonNull(commandLine);
    final String filePath = file.getAbsolutePath();

    final String[] command;
    try {
      final List commandAsList = CommandParser.parse(commandLine, new PlaceholderConverter(this, filePath, file), null);
      command = (String[]) commandAsList.toArray(new String[commandAsList.size()]);
    }
    catch (ParseException e) {
      log.error("Error parsing command line: " + commandLine);
      onParseError(commandLine, file);
      // Nothing is executed when the template does not parse.
      return;
    }
    final StringBuilder logLine = new StringBuilder();
    logLine.append("Executing command:");
    for (String oneArg : command) {
      logLine.append("\n");
      logLine.append(oneArg);
    }
    log.info(logLine.toString());
    try {
      final Process p = Runtime.getRuntime().exec(command);
      // Output and error are read so the child does not stall on full pipes; what is read is
      // discarded.
      StreamEater.drain(p, processRunner);
    }
    catch (IOException e) {
      log.error("Error revealing '" + filePath + "'", e);
      onFailure(e, file);
    }
  }

  protected void onParseError(String commandLine, File file) {
    // default behavior: do nothing
  }

  protected abstract void onFailure(@NotNull IOException e, @NotNull File file);

  public boolean isAvailable() {
    return commandLine != null;
  }

  public String getDescription() {
    return description;
  }
}
