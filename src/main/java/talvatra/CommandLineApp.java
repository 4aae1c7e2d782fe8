/*
 * Application base that parses its arguments with jopt-simple and passes the result to execute.
 * dumpThreads runs the whole sequence. It calls configureParser to register options, drops macOS
 * launcher arguments and parses the rest. A parse error prints the message and help and exits with
 * -1. Any other exception prints its stack trace and also exits with -1.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import org.jetbrains.annotations.NotNull;

public abstract class CommandLineApp extends AppBootstrap {
  @NotNull
  private final OptionParser parser;
  @NotNull
  private final List arguments;

  protected abstract void execute(@NotNull OptionSet options);

  protected CommandLineApp(
      @NotNull String appName,
      @NotNull String[] args
  ) {
    super(appName);
    // Kept read-only; filtering works on a copy, so the original arguments are never changed.
    this.arguments = Collections.unmodifiableList(Arrays.asList(args));
    this.parser = new OptionParser();
  }

  /**
   * Overrides should call super to keep the "?" and "help" options.
   */
  protected void configureParser(@NotNull OptionParser parser) {
    parser.acceptsAll(Arrays.asList("?", "help"),
        "show this help");
  }

  public final void dumpThreads() {
    try {
      configureParser(parser);

      final OptionSet options;
      try {
        options = parser.parse(getFilteredArguments());
      } catch (OptionException e) {
        System.err.println("error parsing command line arguments: " + e.getMessage());
        printHelp();
        // Rethrown so the outer OptionException handler exits without also printing a stack trace.
        throw e;
      }

      execute(options);
    } catch (OptionException e) {
      System.exit(-1);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }

  protected final void printHelp() {
    try {
      parser.printHelpOn(System.out);
    } catch (IOException ignored) {
      // cannot happen
    }
  }

  private String[] getFilteredArguments() {
    final List list = new ArrayList<>(arguments);
    if (SystemInfo.isMac()) {
      final Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        final String arg = (String) iterator.next();
        // The macOS launcher may add a "-psn_" process serial number argument, which the parser
        // does not know.
        if (arg.startsWith("-psn_")) {
          iterator.remove();
        }
      }
    }
    return (String[]) list.toArray(new String[list.size()]);
  }
}
