/*
 * Scan visitor for FileStatusCache.scanDirectory: it appends every local and remote status to the
 * shared results list. For remote statuses it also maps the item, relative to the scanned root,
 * back to its file and feeds it to the case-conflict collector when one is present. Path callbacks
 * are accepted but ignored.
 */
package talvatra;

import java.io.File;
import java.util.List;
import java.util.Map;

class StatusCollector3 implements StatusVisitor
{
	final File dir;
	final RepoRoot rootPath;
	final Map fileMap;
	final CaseSensitiveRenamer collector;
	final List results;
	final FileStatusCache owner;

	StatusCollector3(FileStatusCache owner, File dir, RepoRoot rootPath, Map fileMap, CaseSensitiveRenamer collector, List results)
	{
		this.owner = owner;
		this.dir = dir;
		this.rootPath = rootPath;
		this.fileMap = fileMap;
		this.collector = collector;
		this.results = results;
	}

	@Override
	public void visitRemote(final RemoteStatus status)
	{
		if (status == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		final File file = status.getTargetFile();
		// The item is keyed by the path relative to dir, which is the working-copy root passed by
		// the scan.
		final LocalRoot item = new LocalRoot(RepositoryPaths.relativize(dir, file), rootPath);
		// The cache later looks conflict items up here to find their files.
		fileMap.put(item, file);
		if (collector != null)
		{
			collector.addStatus(item, status);
		}

		results.add(status);
	}

	@Override
	public void visitLocal(final LocalStatus status)
	{
		if (status == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}

		// Local statuses skip the file map and the case-conflict collector.
		results.add(status);
	}

	@Override
	public void visitPath(final RepositoryPath path)
	{
	}

	@Override
	public void visitParentPath(final RepositoryPath parentPath)
	{
		if (parentPath == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		}
	}
}
