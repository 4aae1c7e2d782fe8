/*
 * 'cleanup' command in the Local group. It is enabled only when every selected root qualifies,
 * asks for confirmation, and then runs a CleanUpOperation on the statuses in the current view.
 */
package talvatra;

import java.io.File;
import java.util.Collections;

public final class CleanUpAction implements Command {
  public static void register(CommandServer2 server) {
    server.registerCommand("cleanup", new CleanUpAction(), CleanUpMessages.getTitle(), "Local");
  }

  private CleanUpAction() {
  }

  @Override
  public ExecutionMode getState(final FileStatusCache cache) {
    // With no roots selected the state is NO.
    if (cache.getRoots().isEmpty()) {
      return ExecutionMode.NO;
    }

    for (File file : cache.getRoots()) {
      final FilterSpec spec = cache.getFileState(file);
      // A root qualifies only if its state includes children and matches IGNORE_PATTERNS with an
      // empty second set; a single failing root disables the command.
      if (!spec.isIncludeChildren() || !spec.matches(CleanUpOperation.IGNORE_PATTERNS, Collections.emptySet())) {
        return ExecutionMode.NO;
      }
    }

    return ExecutionMode.QUICK;
  }

  @Override
  public void execute(final FileStatusCache cache, final CommandSession2 session,
                      final Finisher finisher, final Project project, final Logger2 logger) {
    boolean b = session.runBoolean(new CleanUpProgressFactory(this));
    // A declined confirmation returns before anything runs.
    if (!b) {
      return;
    }

    session.execute(new CleanUpOperation(cache.listStatuses(session.getCurrentView())),
            RunContext.create(CleanUpMessages.getActionName(), true));
  }
}
