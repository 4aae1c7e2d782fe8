/*
 * Opens a compose window in the desktop's email client through the xdg-email command. Subject,
 * body and attachment are passed as separate arguments. The argument list goes straight to
 * ProcessBuilder without a shell, is logged one argument per line, and the process streams are
 * drained by StreamEater.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XdgEmailLauncher {
  
  private static final Logger2 log = Loggers.getLogger("q.linux.commands");

  public static void launchEmail(@NotNull final String to, final String subject, final String body, File attachment, @NotNull Callbacks processRunner)
    throws IOException {
    final List<String> command = new ArrayList<String>();
    command.add("xdg-email");
    // Each optional flag is added only for a non-null, non-empty value, and the recipient always
    // goes last.
    if (subject != null && subject.length() > 0) {
      command.add("--subject");
      command.add(subject);
    }
    if (body != null && body.length() > 0) {
      command.add("--body");
      command.add(body);
    }
    if (attachment != null && attachment.toString().length() > 0) {
      command.add("--attach");
      command.add(attachment.getAbsolutePath());
    }
    command.add(to);
    runProcess(command, processRunner);
  }

  private static void runProcess(@NotNull final List<String> command, @NotNull final Callbacks processRunner) throws IOException {
    log.info(formatCommand(command));
    final Process process = new ProcessBuilder(command).start();
    StreamEater.drain(process, processRunner);
  }

  private static String formatCommand(List command) {
    StringBuilder sb = new StringBuilder();
    sb.append("executing ");
    // Set after the first element, so a newline and indent precede every argument except the
    // first.
    boolean first = false;
    for (Object aCommand1 : command) {
      String aCommand = (String) aCommand1;
      if (first) {
        sb.append("\n  ");
      }
      sb.append(aCommand);
      first = true;
    }
    return sb.toString();
  }

}
