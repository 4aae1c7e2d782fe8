/*
 * Runs the mark-replaced command over a list of working-copy paths and reports progress for each
 * path. A directory is expanded by a recursive status walk into its managed, non-external entries.
 * StatusCollector2 appends those entries to a list that collectChildren returns. execute returns
 * null, so no follow-up runs on the EDT.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class MarkReplacedOperation implements CommandExecutor {
	public static final Set ignoredNodeKinds = NodeStatus2.of(new NodeStatus2[]{NodeStatus2.MODIFIED});
	public static final Set ignoredProperties = ChangeType.of(ChangeType.MODIFIED);

	private final List paths;

	public MarkReplacedOperation(final List paths) {
		this.paths = paths;
	}

	@Override
	public EdtRunnable execute(final Context error, final ResultHandler2 connection, final RescanListener status, final CommandRequest progress, final CancelToken monitor) {
		LOGGER.debug("Marking as replaced " + paths);
		// Each path is first scheduled for deletion, keeping its files, and then added again with
		// depth EMPTY; for a directory, every managed descendant is added again the same way.
		final ProgressIterator iterator = new ProgressIterator(paths, progress, "Marking {0} as replaced");
		while (iterator.hasNext()) {
			final LocalRoot item = iterator.nextWithProgress();

			// A fresh client is created for each path, from the same request and cancel token.
			final SvnClientAdapter client = error.createClient(connection.create(progress, monitor));
			client.addFile(item, true, true);
			final List children;
			// The check uses the local file, so a path that is not a directory on disk is handled
			// on its own.
			if (item.getFile().isDirectory()) {
				children = collectChildren(client, item);
			} else {
				children = Collections.singletonList(item);
			}
			for (final Iterator childIterator = children.iterator(); childIterator.hasNext(); ) {
				final LocalRoot pathToRevert = (LocalRoot)childIterator.next();
				client.checkout(pathToRevert, Depth3.EMPTY, true, false, false);
			}
		}

		return null;
	}

	/**
	 * Lets checked exceptions from the status call pass out without a throws clause.
	 */
	@SneakyThrows
	private List collectChildren(@NotNull final SvnClientAdapter adapter, @NotNull final LocalRoot target) {
		final List result = new ArrayList();
		// The walk is rooted at the target's canonical location, and reported paths are made
		// relative to this file.
		final File workingCopyRoot = LocalRoot.canonicalOf(target).getFile();
		final RepoRoot lastStatus = new RepoRoot(workingCopyRoot, null);

		final StatusCollector2 callback = new StatusCollector2(this, workingCopyRoot, lastStatus, result);
		// Depth INFINITY asks for the whole subtree; the callback keeps only managed, non-external
		// entries in result.
		adapter.status(target, Depth3.INFINITY, false, true, false, true, null, callback);

		return result;
	}
}
