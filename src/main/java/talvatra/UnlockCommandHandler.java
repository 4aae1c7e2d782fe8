/*
 * Registers the unlock command and reports whether it is enabled. When run, it shows the unlock
 * dialog and then queues an UnlockCommand for the current view's file statuses with the chosen
 * break-locks flag.
 */
package talvatra;

import java.io.File;
import java.util.Iterator;

/**
 * Handles the "unlock" command.
 */
public final class UnlockCommandHandler implements Command {
	public static void register(CommandServer2 registry) {
		// Registered under the key unlock, with the text Unlock plus an ellipsis.
		registry.registerCommand("unlock", new UnlockCommandHandler(), DialogMessages.withEllipsis("Unlock"), "Lock");
	}

	private UnlockCommandHandler() {
	}

	@Override
	public ExecutionMode getState(FileStatusCache context) {
		// With no roots the command is disabled. Otherwise every root must match the ignored
		// states and flags, and one failing root returns NO.
		if (context.getRoots().isEmpty()) {
			return ExecutionMode.NO;
		} else {
			Iterator iterator = context.getRoots().iterator();

			while (iterator.hasNext()) {
				File file = (File) iterator.next();
				FilterSpec state = context.getFileState(file);
				if (!state.matches(UnlockCommand.ignoredStates, UnlockCommand.ignoredFlags)) {
					return ExecutionMode.NO;
				}
			}

			return ExecutionMode.DEFAULT;
		}
	}

	@Override
	public void execute(FileStatusCache executionState, CommandSession2 appContext, Finisher logger, Project monitor, Logger2 errors) {
		UnlockDialog dialog = (UnlockDialog) appContext.runResult(new UnlockDialogFactory(this));
		// A null result from the session stops here without running anything.
		if (dialog == null) {
			return;
		}

		boolean breakLocks = dialog.perform();
		// The current view supplies both the statuses to unlock and the node factory used to build
		// targets.
		appContext.execute(new UnlockCommand(executionState.collectStatuses(appContext.getCurrentView()), breakLocks, appContext.getCurrentView()), RunContext.of("Unlock", true));
	}
}
