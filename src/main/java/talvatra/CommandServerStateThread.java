/*
 * Serves file-state requests on a named thread: execute runs a StateSender over the reader and
 * writer, with this object as its states handler. For each root path, process looks up the cached
 * states of the path's parent directory in the shared FileStateCache. On a miss it scans that
 * directory one level deep with a Subversion client and caches the result. Lookups and scans from
 * all instances are serialized on one static lock, so no two threads scan or fill the cache at the
 * same time.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;

final class CommandServerStateThread extends NamedThread implements StatesHandler
{
	private final static Logger2 LOG = Loggers.getLogger("talvatra.server.state");

	private final static Object lock = new Object();


	public CommandServerStateThread(final BufferedReader reader, final OutputStreamWriter writer, final FileStateCache cache, final StatusResolver options, final Callbacks talvaTra)
	{
		super("Command-Server-State-Thread");
		input = reader;
		output = writer;
		stateCache = cache;
		this.options = options;
		client = talvaTra;
	}

	@Override
	public boolean process(List incoming, final List visitedPaths, final Map result)
	{
		// The incoming paths are filtered against the status options first; the filtered cache
		// must be released afterwards, which the finally block does even if a lookup throws.
		final FileStatusCache c = FileStatusCache.ofFiltered(incoming, options, Applicability.STATUS);

		try {
			File key;

			Map states;

			// The lock is static, so it is shared by every instance, not only by this thread.
			synchronized (CommandServerStateThread.lock) {
				for (final Iterator i = c.getRoots().iterator(); i.hasNext();) {
					key = (File) i.next();
					// States are cached per parent directory, so a file and its siblings share one
					// scan; a path without a parent, such as a file-system root, serves as its own
					// directory.
					final File directory = key.getParentFile() != null ? key.getParentFile() : key;
					states = stateCache.getStates(directory);
					if (states == null) {
						CommandServerStateThread.LOG.debug("Scanning states for '" + directory + "'.");
						states = CommandServerStateThread.scanStates(directory, stateCache);
					}
					final ShellStatus fileState = (ShellStatus) states.get(key);
					// Only paths with a known state are marked visited; the directory's own state
					// is added to the result without being marked.
					if (fileState != null) {
						visitedPaths.add(key);
						result.put(key, fileState);
					}
					final ShellStatus dirState = (ShellStatus) states.get(directory);
					if (dirState != null) {
						result.put(directory, dirState);
					}
				}
			}
		} finally {
			c.release();
		}

		// Returns true even when no state was found for any path.
		return true;
	}

	@Override
	protected void execute()
	{
		try {
			// Runs the request loop on this thread; an IOException ends it with a warning, and
			// execute then returns.
			new StateSender(this, input, output, null, client).run();
		} catch (final IOException e) {
			CommandServerStateThread.LOG.warn("Unexpected end of socket input.");
		}
	}


	/**
	 * Scans one directory to immediate depth, turns each collected entry into a shell status keyed
	 * by file, and stores that map in the cache under the directory together with its admin root.
	 * When no tree can be built, an empty map is returned and nothing is cached. A
	 * SubversionException is logged, and whatever entries were collected before it are still
	 * cached. The client factory is closed on every exit path.
	 */
	private static Map scanStates(final File file, final FileStateCache cache)
	{
		final List entries = new ArrayList();
		StatusEntry entry;
		final SvnClientFactory factory = new SvnClientFactory();

		try {
			try {
				final FileLocator tree = StatusScanner2.buildTree(file, Depth3.IMMEDIATES, factory);
				if (tree == null) {
					return Collections.emptyMap();
				}
				tree.scan(file, Depth3.IMMEDIATES, false, new StatusEntryCollector(entries));
			} catch (final SubversionException e) {
				CommandServerStateThread.LOG.error(e.getMessage(), e);
			}

			// Without an admin root the directory itself is used, so putStates always receives a
			// non-null root.
			File root = FileLocator.findAdminRoot(file, factory);
			if (root == null) {
				root = file;
			}
			final Map m = new HashMap();
			for (final Iterator i = entries.iterator(); i.hasNext();) {
				entry = (StatusEntry) i.next();
				m.put(entry.getPath().toFile(), ShellStatus.fromInfo(entry));
			}

			// A watch is requested only when the directory is in, holds, or has children in a
			// working copy.
			cache.putStates(file, m, root, CommandServerStateThread.containsWorkingCopy(file, factory));

			return m;
		} finally {
			factory.close();
		}
	}

	/**
	 * Checks whether the given <tt>path</tt> contains a Subversion working copy directory.
	 *
	 * @param path The directory, where the working copy directory should be looked for.
	 * @return true, if <tt>path</tt> contains a Subversion working copy directory, false otherwise.
	 */
	private static boolean containsWorkingCopy(final File path, final SvnSessionFactory factory)
	{
		if (PathResolver2.isInWorkingCopy(path, factory)) {
			return true;
		}

		if (PathResolver2.hasAdminDirectory(path)) {
			return true;
		}

		// Checked last because it lists the directory; listFiles returns null for a non-directory
		// or on an I/O error, which counts as no working copy.
		final File[] children = path.listFiles();

		if (children != null) {
			return PathResolver2.anyInWorkingCopy(Arrays.asList(children), factory);
		} else {
			return false;
		}
	}

	private final BufferedReader input;
	private final OutputStreamWriter output;
	private final FileStateCache stateCache;
	private final StatusResolver options;
	private final Callbacks client;

}
