/*
 * Registers the revert command, enables it from the states of the selected roots, and on execute
 * settles a revert depth through a dialog before handing a RevertCommand to the session.
 */
package talvatra;

import java.io.File;
import java.util.List;

public final class RevertActionPlugin implements Command {
  public static void register(CommandServer2 server) {
    server.registerCommand("revert", new RevertActionPlugin(), DialogMessages.withEllipsis("Revert"), "Revert");
  }

  private RevertActionPlugin() {
  }

  @Override
  public ExecutionMode getState(FileStatusCache state) {
    // The command needs at least one root, and every root's state must match RevertCommand's
    // status and kind sets, so a single mismatch disables it.
    if (state.getRoots().isEmpty()) {
      return ExecutionMode.NO;
    }
    for (File file : state.getRoots()) {
      FilterSpec fileState = state.getFileState(file);
      if (!fileState.matches(RevertCommand.ignoredStatuses, RevertCommand.ignoredKinds)) {
        return ExecutionMode.NO;
      }
    }
    return ExecutionMode.DEFAULT;
  }

  @Override
  public void execute(FileStatusCache state, CommandSession2 session, Finisher finisher, Project project, Logger2 logger) {
    Depth3 depth;
    if (state.isFileOnly()) {
      // runInt shows the RevertJobFactory.createJob question. A result of -1 stops with nothing
      // reverted, 8 selects EMPTY depth, and any other value selects INFINITY.
      int option = session.runInt(new RevertJobProvider(this));
      if (option == -1) {
        return;
      }
      depth = option == 8
              ? Depth3.EMPTY
              : Depth3.INFINITY;
    } else {
      // Selections that are not file-only get just a yes/no confirmation, and their depth is
      // always EMPTY.
      if (!session.runBoolean(new RevertConfirmationFactory(this, state))) {
        return;
      }
      depth = Depth3.EMPTY;
    }

    RevertCommand taskProvider = new RevertCommand(state.listStatuses(session.getCurrentView()), depth, session.getCurrentView(), false);
    session.execute(taskProvider, StatusChangeRecorder.ofTitleSeparated("Revert", true));
  }
}
