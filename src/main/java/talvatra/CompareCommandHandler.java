/*
 * Serves the command registered under the name "compare". getState decides from the selected roots
 * whether the command may run and how, and execute gathers the files that exist on disk and starts
 * a compare against base. register is the only way to create an instance. The provider supplies
 * the locator and callbacks that the compare needs.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CompareCommandHandler implements Command {
	private final CommandServices provider;

	public static void register(final CommandServer2 server, final CommandServices provider) {
		server.registerCommand("compare", new CompareCommandHandler(provider), "Compare", "Query");
	}

	private CompareCommandHandler(final CommandServices provider) {
		this.provider = provider;
	}

	@Override
	public ExecutionMode getState(final FileStatusCache args) {
		// No roots gives NO, and a selection that is not directories only gives SKIP. Any root
		// whose state fails the filter built from CompareWithBaseTask.skipStatuses gives NO.
		// Otherwise the result is QUICK only if every root matches MODIFIED; for example, two
		// roots where just one is MODIFIED give DEFAULT.
		List roots = args.getRoots();
		if (roots.isEmpty()) {
			return ExecutionMode.NO;
		} else if (!args.isDirOnly()) {
			return ExecutionMode.SKIP;
		} else {
			boolean onlyModifiedItems = true;
			Iterator statusEntry = args.getRoots().iterator();

			while (statusEntry.hasNext()) {
				File selectedItem = (File) statusEntry.next();
				FilterSpec state = args.getFileState(selectedItem);
				if (!state.matches(Collections.emptySet(), CompareWithBaseTask.skipStatuses)) {
					return ExecutionMode.NO;
				}

				onlyModifiedItems &= state.matches(Collections.emptySet(), Collections.singleton(NodeStatus2.MODIFIED));
			}

			return onlyModifiedItems ? ExecutionMode.QUICK : ExecutionMode.DEFAULT;
		}
	}

	@Override
	public void execute(final FileStatusCache args, final CommandSession2 session, final Finisher env, final Project project, final Logger2 progress) {
		List files = new ArrayList();
		Iterator statuses = args.collectStatuses(session.getCurrentView()).iterator();

		while (statuses.hasNext()) {
			ChangeTarget entry = (ChangeTarget) statuses.next();
			// Only entries present on disk are compared; the compare reads the working file.
			if (!entry.isMissing()) {
				files.add(entry.getLocation());
			}
		}

		// startCompare is invoked through SwtThreads.runSync after the file list has been fully
		// built on the calling thread; the session supplies the event sink, completion handler,
		// bridge and workspace.
		SwtThreads.runSync(() -> {
			CompareWithBaseTask.startCompare(files, true, session.getEventSink(), Runnables.NO_OP, session.getCompletionHandler(), session, session.getCommandBridge(), session.getWorkspace(), this.provider.getServices().getLocator(), this.provider.getCallbacks());
		});
	}
}
