/*
 * Caches Subversion status for a set of root files: per-file filter states, repository URLs and
 * working-copy-root flags. A lookup that misses scans the file's directory once, at immediates
 * depth, through the scanner and a StatusCollector3 visitor, then stores a status for the
 * directory and each direct child, so later lookups of siblings are served from the maps. Failures
 * and paths outside any working copy are cached as empty placeholder states. Scans borrow from a
 * shared pool held by the cache, which the owner frees by calling release once done.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;

public final class FileStatusCache
{
	// Fields =================================================================

	private static final Logger2 LOG = Loggers.getLogger("talvatra.server.files");
	/**
	 * File to FilterSpec; filled by scans, and by placeholders for unknown or failing paths.
	 */
	private final Map states = new HashMap();
	/**
	 * File to repository URL; may hold null values for files outside a working copy, which a get
	 * cannot tell apart from a miss.
	 */
	private final Map entries = new HashMap();
	/**
	 * Memoized answers of isWorkingCopyRoot, keyed by the node as passed.
	 */
	private final Map versioned = new HashMap();
	/**
	 * Directories already scanned; a second miss in one of these is logged and not rescanned.
	 */
	private final Set scannedDirs = new HashSet();
	private final List roots;
	private final boolean fileOnly;
	private final boolean dirOnly;
	/**
	 * Shared pool for lookups; freed only by release().
	 */
	private final Context releasePool;

	// Setup ==================================================================

	public static FileStatusCache of(final List files)
	{
		return new FileStatusCache(files);
	}

	public static FileStatusCache ofFiltered(final List files, final StatusResolver svnPathMapper, final Applicability fileFilter)
	{
		// Keeps only paths whose resolved status passes the filter; see filterRoots.
		final List canonical = filterRoots(files, svnPathMapper, fileFilter);
		return new FileStatusCache(canonical);
	}

	// Life Cycle =============================================================

	private FileStatusCache(final List roots)
	{
		this.roots = roots;

		// Roots that don't exist on disk play no part in the two flags.
		final boolean[] checks = classifyRoots(this.roots);
		fileOnly = checks[0];
		dirOnly = checks[1];

		releasePool = Context.createDefault2();
	}

	// Accessing ==============================================================

	public File getSingleFile()
	{
		// Null unless there is exactly one root.
		return roots.size() == 1 ? (File) roots.get(0) : null;
	}

	public boolean isFileOnly()
	{
		return fileOnly;
	}

	public boolean isDirOnly()
	{
		return dirOnly;
	}

	public List<File> getRoots()
	{
		return Collections.unmodifiableList(roots);
	}

	public FilterSpec getFileState(final File file)
	{
		// A cached placeholder is returned as is, so a failed lookup is not retried.
		FilterSpec state = (FilterSpec) states.get(file);
		if (state != null)
		{
			return state;
		}

		try
		{
			scanDirectory(file);
			// The scan keys states by the scanner's target file, so the lookup is repeated with
			// the canonical path when the given form doesn't match.
			state = (FilterSpec) states.get(file);
			if (state == null)
			{
				state = (FilterSpec) states.get(FileUtils3.canonicalOrSelf(file, LOG));
			}
			if (state == null)
			{
				LOG.warn("File state for '" + file + "' couldn't be determined even after fresh scan.");
				// Caching the placeholder stops the warning and the lookup from repeating for this
				// file.
				state = new FilterSpec(null, null, false, null, false, false);
				states.put(file, state);
			}

			return state;
		}
		catch (SubversionException e)
		{
			return createErrorState(file, e);
		}
	}

	/**
	 * Whether the node is the root of a working copy, which remove and rename leave alone.
	 */
	@SneakyThrows
	public boolean isWorkingCopyRoot(final File node)
	{
		// The flag is memoized per node object, so an absolute and a relative spelling of one path
		// are computed separately.
		final Boolean result = (Boolean) versioned.get(node);
		if (result != null)
		{
			return result.booleanValue();
		}

		// Short-circuits: findRoot is consulted only for versioned nodes, and the node counts only
		// when the root found equals its absolute form.
		final boolean newResult = FileLocator.isVersioned(node, releasePool) && FileLocator.findRoot(node, releasePool).equals(node.getAbsoluteFile());
		versioned.put(node, newResult);

		return newResult;
	}

	public List listStatuses(final NodeFactory factory)
	{
		// A fresh mutable list, built from the targets of collectStatuses.
		return new ArrayList(ChangeTarget.getLocations(collectStatuses(factory)));
	}

	@SneakyThrows
	public List<ChangeTarget> collectStatuses(final NodeFactory factory)
	{
		final List<ChangeTarget> result = new ArrayList<>();

		// One target per root, in root order; nothing is scanned here.
		for (Iterator rootItr = roots.iterator(); rootItr.hasNext();)
		{
			final File currentRoot = (File) rootItr.next();
			result.add(factory.createTarget(currentRoot, null));
		}

		return result;
	}

	public RepoUrl getEntry(final File file)
	{
		// Tries the path as given, then its canonical form, before paying for a scan.
		final RepoUrl result = (RepoUrl) entries.get(file);
		if (result != null)
		{
			return result;
		}

		final RepoUrl key = (RepoUrl) entries.get(FileUtils3.canonicalOrSelf(file, LOG));
		if (key != null)
		{
			return key;
		}

		// After the scan both spellings are tried again; if neither is stored, or the scan fails,
		// the result is null and failures are only logged.
		try
		{
			scanDirectory(file);
			final RepoUrl refreshedResult = (RepoUrl) entries.get(file);
			if (refreshedResult != null)
			{
				return refreshedResult;
			}

			return (RepoUrl) entries.get(FileUtils3.canonicalOrSelf(file, LOG));
		}
		catch (SubversionException e)
		{
			LOG.error(e.getMessage(), e);
		}

		return null;
	}

	// Service ================================================================

	public void release()
	{
		releasePool.release();
	}

	private FilterSpec createErrorState(final File file, final SubversionException e)
	{
		// Whatever the code, the file ends up with a cached placeholder state so later calls don't
		// rescan.
		final int errorCode = TalvaTraException.getErrorCode(e);
		// Every error code except this one is logged; every failure still gets a placeholder state.
		if (errorCode != 155007)
		{
			LOG.error(e.getMessage(), e);
		}

		final FilterSpec state = new FilterSpec(null, null, false, null, false, false);
		states.put(file, state);

		return state;
	}

	private void scanDirectory(final File file) throws SubversionException
	{
		// A file is looked up through its parent, so one scan covers all its siblings.
		final File directory = file.isDirectory() ? file : file.getParentFile();
		// A path with no parent, such as a bare name, gets a placeholder and a null URL.
		if (directory == null)
		{
			LOG.info("Could not determine parent directory for " + file);
			states.put(file, new FilterSpec(null, null, false, null, false, false));
			entries.put(file, null);
			return;
		}
		// Already scanned yet still unknown, for example a path spelled differently from the
		// scanner's output; the caller falls back to a placeholder.
		if (scannedDirs.contains(directory))
		{
			LOG.warn("Directory '" + directory + "' has already been scanned, still '" + file + "' is not known.");
			return;
		}

		final File root = FileLocator.findRoot(directory, releasePool.getClient());
		// Outside any working copy: placeholder state and null URL; the directory is not marked
		// scanned, so another file there triggers a new lookup.
		if (root == null)
		{
			states.put(file, new FilterSpec(null, null, false, null, false, false));
			entries.put(file, null);
			return;
		}

		// Path comparison ignores case on macOS and Windows.
		final boolean compareCaseInsensitive = SystemInfo.isMac() || SystemInfo.isWindows();
		RepositoryPath relPath = RepositoryPaths.relativizeNormalized(root, directory, compareCaseInsensitive);
		// The retry with canonical paths covers spellings such as symbolic links that make the
		// plain forms fail to relate.
		if (relPath == null)
		{
			relPath = RepositoryPaths.relativizeNormalized(FileUtils3.canonicalOrSelf(root, LOG), FileUtils3.canonicalOrSelf(directory, LOG), compareCaseInsensitive);
		}
		if (relPath == null)
		{
			throw new BugException(root + " (" + LogFormat.describe(root.getPath(), false) + "," + FileUtils3.canonicalOrSelf(root, LOG) + ")\n" + directory + "(" + LogFormat.describe(directory.getPath(), false) + "," + FileUtils3.canonicalOrSelf(directory, LOG) + ")");
		}

		final FileLocator scanner = FileLocator.create(root, root, FileLocator.getDefaultOptions(), releasePool);
		// The case-conflict collector exists only when case-sensitive renames apply; otherwise no
		// conflict pass runs below.
		final CaseSensitiveRenamer collector = CaseSensitiveRenamer.isCaseSensitive() ? new CaseSensitiveRenamer() : null;

		final Map renameMap = new HashMap();
		final RepoRoot rootPath = new RepoRoot(root, root.getAbsolutePath());
		final List results = new ArrayList();
		final StatusVisitor visitor = new StatusCollector3(this, root, rootPath, renameMap, collector, results);

		// Depth IMMEDIATES: the directory itself plus its direct children.
		final PathScopeSet target = PathScopeSet.of(new PathScope(relPath, Depth3.IMMEDIATES));
		scanner.scan(target, false, visitor, Check.NEVER);

		// A separate pool for storing, released even if one status fails.
		final Context subPool = Context.createDefault2();
		try
		{
			for (Iterator i = results.iterator(); i.hasNext();)
			{
				final StatusBase status = (StatusBase) i.next();
				storeStatus(status, subPool);
			}
		}
		finally
		{
			subPool.release();
		}

		// Marked only after all statuses are stored, so a scan that throws is tried again on the
		// next miss.
		scannedDirs.add(directory);

		if (collector != null)
		{
			// Case-conflicting items override their scanned state with ADDED_WITH_MERGE and drop
			// their URL; renameMap, filled by the visitor, maps each item back to its file.
			for (Iterator caseConflictTrees = collector.getConflicts().iterator(); caseConflictTrees.hasNext();)
			{
				final LocalRoot caseConflictTree = (LocalRoot) caseConflictTrees.next();
				final File conflictFile = (File) Log2.requireNonNull(renameMap.get(caseConflictTree));
				states.put(conflictFile, new FilterSpec(null, NodeStatus2.ADDED_WITH_MERGE, false, null, false, false));
				entries.put(conflictFile, null);
			}
		}
	}

	private void storeStatus(final StatusBase status, final Context pool) throws SubversionException
	{
		if (status == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}
		if (pool == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		}

		final File file = status.getTargetFile();

		final ChangeType changeType;
		final NodeStatus2 status2;
		final boolean isMerged;
		final LockStatus lock;
		// A local status yields only a change type; a remote one yields node status, lock
		// description and the needsLock flag, with change type left null.
		if (status instanceof LocalStatus)
		{
			status2 = null;
			changeType = ChangeType.fromLocalStatus((LocalStatus) status);
			isMerged = false;
			lock = null;
		}
		else
		{
			isMerged = LockAndEditOperation.needsLock((RemoteStatus) status, pool);
			status2 = NodeStatus2.fromItemStatus((RemoteStatus) status);
			lock = StatusUtils.describeLock((RemoteStatus) status, null);
			changeType = null;
		}

		final boolean hasConflict = status.isTreeOnlyConflict();
		final FilterSpec state = new FilterSpec(changeType, status2, isMerged, lock, hasConflict, status.isLocked());
		// Stored under the status's own target file, which may differ in spelling from the file
		// the caller asked about.
		states.put(file, state);
		entries.put(file, status.getUrl());
	}

	private static List filterRoots(final List files, final StatusResolver svnPathMapper, final Applicability fileFilter)
	{
		final List result = new ArrayList();

		for (Iterator fileItr = files.iterator(); fileItr.hasNext();)
		{
			// Input entries are path strings, not File objects.
			final String fileStr = (String) fileItr.next();
			final Applicability svnPath = svnPathMapper.resolveStatus(fileStr);
			final boolean filtered = Applicability.isAtLeast(svnPath, fileFilter);
			if (!filtered)
			{
				LOG.debug("Ignoring " + fileStr);
				continue;
			}

			final File file = new File(fileStr);
			final File canonical;
			// Existing regular files are used as given; any other path is rebuilt from the string
			// with a separator appended.
			if (file.isFile() || file.getPath().endsWith(File.separator))
			{
				canonical = file;
			}
			else
			{
				canonical = new File(fileStr + File.separator);
			}

			result.add(canonical);
		}

		return result;
	}

	private static boolean[] classifyRoots(final List roots)
	{
		boolean fileFound = false;
		boolean folderFound = false;

		for (Iterator rootItr = roots.iterator(); rootItr.hasNext();)
		{
			final File root = (File) rootItr.next();
			// Missing paths count as neither file nor folder.
			if (!root.exists())
			{
				continue;
			}

			if (root.isFile())
			{
				fileFound = true;
			}
			if (root.isDirectory())
			{
				folderFound = true;
			}
		}

		final boolean fileOnly;
		final boolean dirOnly;
		if (fileFound && folderFound)
		{
			fileOnly = false;
			dirOnly = false;
		}
		else if (folderFound)
		{
			fileOnly = true;
			dirOnly = false;
		}
		else
		{
			fileOnly = false;
			dirOnly = true;
		}

		return new boolean[]{fileOnly, dirOnly};
	}
}
