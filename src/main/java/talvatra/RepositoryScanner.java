/*
 * Lists directories of one repository root through a remote session and reconciles the node tree
 * with each listing. scan drops ExternalNodes, sorts the rest by path, opens one session, resolves
 * the revision once, and runs scanDirectory for each node between the listener's start and end
 * callbacks. scanDirectory updates or creates child directories and files, reads the externals
 * property, rebuilds ExternalNode children from collectExternals and refreshExternal, and drops
 * stale entries. Client failures and cancellation are recorded as the root's error message.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

public final class RepositoryScanner {
	private final RootNode root;
	private final ScanListener listener;
	private final Context client;

	public RepositoryScanner(@NotNull RootNode root, @NotNull ScanListener listener, @NotNull Context client) {
		this.root = root;
		this.listener = listener;
		this.client = client;
	}

	public void scan(Collection nodes, CommandRequest request, CancelToken progress) throws SubversionException, ProgressCancelledException {
		ProgressCancelledException.checkCancelled(progress, true);
		// Clears the previous error so only a failure from this run is shown.
		root.setError((String) null);
		// Works on a copy, leaving the caller's collection untouched. External nodes are skipped
		// here; their subtrees are rebuilt by refreshExternal when their parent directory is
		// scanned.
		List unsorted = new ArrayList(nodes);
		Iterator it = unsorted.iterator();
		while (it.hasNext()) {
			if (it.next() instanceof ExternalNode)
				it.remove();
		}
		// Nothing left to scan: return before any session is opened.
		if (unsorted.isEmpty())
			return;
		Collections.sort(unsorted, new BrowserNodePathComparator());
		try {
			RemoteRepository repo = client.open(root.getEntry(), progress);
			Long latestRevision = null;
			for (final RepositoryNode node : (Iterable<RepositoryNode>) new IssueIterable(unsorted, request)) {
				ProgressCancelledException.checkCancelled(progress);
				listener.onScanStart(node);
				try {
					// Resolved once, on the first node, so every node in this call is listed at
					// the same revision.
					if (latestRevision == null)
						latestRevision = resolveRevision(root, repo);
					scanDirectory(root.getEntry(), repo, client, latestRevision, node, request);
				}
				finally {
					// Runs even when scanning throws, so the start and end callbacks always come
					// in pairs.
					listener.onScanEnd(node);
				}
			}
		}
		catch (ClientException e) {
			handleError(e, progress);
		}
		catch (ProgressCancelledException e) {
			// The cancellation message is recorded only when the root is not sorted; the exception
			// is rethrown either way.
			if (!root.isSorted())
				root.setError("Scanning cancelled");
			throw e;
		}
	}

	/**
	 * Cancellation is checked first, so a cancel raised here takes the place of the client error.
	 * A ClientException's message is stored on the root before it is rethrown; any other exception
	 * is wrapped in a RuntimeException.
	 */
	private void handleError(Exception e, CancelToken progress) throws ClientException, ProgressCancelledException {
		ProgressCancelledException.checkCancelled(progress);
		if (!(e instanceof ClientException))
			throw new RuntimeException("Unknown expection ", e);
		root.setError(e.getMessage());
		ClientException ce = (ClientException) e;
		throw ce;
	}

	/**
	 * A pinned root revision is returned without touching the root; otherwise HEAD is fetched and
	 * stored as both the root's scanned and last changed revision.
	 */
	private static long resolveRevision(RootNode root, RemoteRepository repo) throws SubversionException {
		Long revision = root.getRevision();
		if (revision != null)
			return revision;
		long headRevision = repo.getLatestRevision();
		root.setScannedRevision(headRevision);
		root.setLastChangedRevision(headRevision);
		return headRevision;
	}

	private static void scanDirectory(RepoUrl scanRoot, RemoteRepository repo, RepositoryFactory client2, long revision, RepositoryNode node, ProgressMonitor pm) throws SubversionException {
		final RepositoryNode parentNode = node.getParent();
		// A node whose parent no longer lists it, for example one removed by an earlier scan in
		// the same run, is skipped.
		if (parentNode != null && !parentNode.hasChild(node))
			return;
		final RepositoryPath path = node.getLocation();
		final RepoUrl url = scanRoot.resolve(path);
		pm.setText(TextUtil.toProgressText("Scanning " + RepositoryPaths.toRelativeString(url.getRelativePath(scanRoot))));
		AccessChecker accessChecker = AccessChecker.create(repo, new CopyFrom(url, revision));
		// When the directory is missing, the root is emptied of children and files and a
		// TalvaTraException is thrown, reporting a negative revision as HEAD; a missing non-root
		// node is just removed from its parent.
		if (!accessChecker.exists()) {
			if (parentNode == null) {
				// Iterates over copies because removeChild and removeFile change the lists being
				// walked.
				for (Object obj : new ArrayList(node.getChildren())) {
					RepositoryNode child = (RepositoryNode) obj;
					node.removeChild(child);
				}
				for (Object obj : new ArrayList(node.getFiles())) {
					FileNode file = (FileNode) obj;
					node.removeFile(file);
				}
				throw new TalvaTraException("Directory " + accessChecker.getUrl().getPath().getPath() + " does not exist in repository at revision " + (revision < 0 ? "HEAD" : String.valueOf(revision)));
			}
			parentNode.removeChild(node);
			return;
		}
		// Read before the listing is processed; it decides whether properties are fetched below.
		boolean scanProperties = node.hasProperties();
		Collection entries = accessChecker.getEntries();
		// Matched entries are removed from this map as the listing is walked, so whatever remains
		// afterwards no longer exists in the repository.
		Map existing = indexChildren(node);
		Map scannedByPath = new HashMap();
		for (Object obj : entries) {
			DirEntry entry = (DirEntry) obj;
			NodeKind entryKind = entry.getNodeKind();
			String entryPath = entry.getPath();
			long lastChangedRevision = entry.getLastChangedRevisionNumber();
			RepositoryPath entryLoc = RepositoryPath.append(path, entryPath);
			// A cached node of the matching type is reused; otherwise create builds a new node and
			// attaches it to this node.
			BrowserNode cached = (BrowserNode) existing.remove(entryLoc);
			if (NodeKind.dir == entryKind) {
				if (!(cached instanceof RepositoryNode))
					cached = RepositoryNode.create(node, entryLoc);
				RepositoryNode childNode = (RepositoryNode) cached;
				childNode.setHasProperties(entry.getHasProps());
				cached = childNode;
			}
			else if (NodeKind.file == entryKind) {
				if (!(cached instanceof FileNode))
					cached = FileNode.create(node, entryLoc);
				FileNode childNode = (FileNode) cached;
				childNode.update(entry.getSize(), entry.getLastAuthor(), entry.getLastChanged());
				cached = childNode;
			}
			else
				throw new TalvaTraException("Can't handle node kind " + entryKind);

			// Directories and files alike are stamped with their own last change and the revision
			// they were listed at.
			cached.setLastChangedRevision(lastChangedRevision);
			cached.setScannedRevision(revision);
			scannedByPath.put(entryLoc, cached);
		}
		// Only the first property named as externals is parsed. Definitions for which isUpToDate
		// holds are dropped, as are those whose check throws (logged as errors). Without such a
		// property setExternals is not called and the node keeps its earlier externals.
		if (scanProperties) {
			// only the first matching property is evaluated
			Iterator i = accessChecker.getProperties(pm).iterator();
			do {
				if (!i.hasNext())
					break;
				PropertyEntry2 propEntry = (PropertyEntry2) i.next();
				if (!LogFlags.isExternalsProperty(propEntry.getName()))
					continue;
				List externals = Externals.parseExternals(propEntry.getText(), true);
				for (Iterator it2 = externals.iterator(); it2.hasNext();) {
					External external = (External) it2.next();
					try {
						if (isUpToDate(node, external, client2))
							it2.remove();
					}
					catch (SubversionException e) {
						CommandExecutor.log.error(e.getMessage(), e);
						it2.remove();
					}
				}

				node.setExternals(externals);
				break;
			} while (true);
		}
		// Ancestors' externals are included, so a definition set higher up can mount something
		// below this node.
		Map<RepositoryPath, ExternalInfo> externalInfoByPath = collectExternals(node, node, new HashMap());
		for (Iterator it2 = externalInfoByPath.keySet().iterator(); it2.hasNext();) {
			RepositoryPath externalsRootPath = (RepositoryPath) it2.next();
			// A real listed entry at the same path takes priority; no external node is put over
			// it.
			if (scannedByPath.containsKey(externalsRootPath))
				continue;
			ExternalNode externalRootNode;
			// An existing ExternalNode is reused and taken out of the stale map so removeMissing
			// keeps it; a null info makes it an intermediate node.
			if (!(existing.get(externalsRootPath) instanceof ExternalNode)) {
				externalRootNode = node.addExternalNode(externalsRootPath,
				        externalInfoByPath.get(externalsRootPath));
			}
			else {
				externalRootNode = (ExternalNode) existing.remove(externalsRootPath);
				externalRootNode.setExternal(externalInfoByPath.get(externalsRootPath));
			}
			refreshExternal(externalRootNode);
		}

		// Stale entries go first, then listeners are told the children changed, and only then is
		// this node marked as scanned at the revision.
		removeMissing(node, existing);
		node.childrenChanged();
		node.setScannedRevision(revision);
	}

	/**
	 * Entries that are not RepositoryNodes are treated as files; the map holds only these two
	 * kinds.
	 */
	private static void removeMissing(RepositoryNode node, Map existing) {
		RepositoryPath path;
		for (Iterator i = existing.keySet().iterator(); i.hasNext();) {
			path = (RepositoryPath) i.next();
			BrowserNode cached = (BrowserNode) existing.get(path);
			if (cached instanceof RepositoryNode) {
				node.removeChild((RepositoryNode) cached);
				continue;
			}
			node.removeFile((FileNode) cached);
		}
	}

	/**
	 * Directories and files share one map keyed by path; a file with the same path as a directory
	 * replaces it.
	 */
	private static Map indexChildren(RepositoryNode node) {
		final Map existing = new HashMap();
		for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
			RepositoryNode child = (RepositoryNode) i.next();
			existing.put(child.getPath(), child);
		}

		for (Iterator i = node.getFiles().iterator(); i.hasNext();) {
			FileNode child = (FileNode) i.next();
			existing.put(child.getPath(), child);
		}

		return existing;
	}

	/**
	 * Rebuilds an external's subtree from externals definitions alone, with no repository access,
	 * recursing into each ExternalNode child. Existing children at those paths are cast to
	 * ExternalNode and reused; children not produced by collectExternals are removed.
	 */
	private static void refreshExternal(ExternalNode externalRoot) {
		final Map existing = indexChildren(externalRoot);
		Map<RepositoryPath, ExternalInfo> externalInfoByPath = collectExternals(externalRoot, externalRoot,
		        new HashMap());
		for (Iterator i = externalInfoByPath.keySet().iterator(); i.hasNext();) {
			RepositoryPath externalsRootPath = (RepositoryPath) i.next();
			ExternalNode childChild = (ExternalNode) existing.remove(externalsRootPath);
			if (childChild != null)
				childChild.setExternal(externalInfoByPath.get(externalsRootPath));
			else
				childChild = externalRoot.addExternalNode(externalsRootPath,
				        externalInfoByPath.get(externalsRootPath));
			refreshExternal(childChild);
		}

		removeMissing(externalRoot, existing);
		externalRoot.childrenChanged();
	}

	/**
	 * True only when the target lies on the same scheme, host and port below the node's entry path
	 * and is a directory at the resolved revision; a new session is opened through the factory for
	 * the check.
	 */
	private static boolean isUpToDate(@NotNull RepositoryNode node, @NotNull External external,
	        @NotNull RepositoryFactory factory) throws SubversionException {
		ExternalInfo info = new ExternalInfo(node, external);
		if (!info.isSameTarget())
			return false;
		RepositoryTarget target = info.getResolvedTarget();
		AccessChecker checker = AccessChecker.create(factory.open(target.getUrl()), target);
		return checker.isDirectory();
	}

	/**
	 * Recurses to the parent first, so ancestors' definitions are read before this node's. A
	 * definition directly below requestedRoot maps its path to its info. A deeper one maps only
	 * the first path segment below requestedRoot to null, unless that key already exists. Example
	 * with root /a: /a/b stores /a/b -> info, /a/b/c stores /a/b -> null, and the info entry wins
	 * in either order.
	 */
	private static Map collectExternals(RepositoryNode node, RepositoryNode requestedRoot, Map result) {
		if (node.getParent() != null)
			collectExternals(node.getParent(), requestedRoot, result);
		Iterator it = node.getExternals().iterator();
		do {
			if (!it.hasNext())
				break;
			ExternalInfo external = (ExternalInfo) it.next();
			if (requestedRoot.getLocation().equals(external.getUrl().getParent()))
				result.put(external.getUrl(), external);
			else if (requestedRoot.getLocation().isAncestorOf(external.getUrl())) {
				RepositoryPath externalRoot = RepositoryPath.join(requestedRoot.getLocation(),
				        external.getUrl().relativeTo(requestedRoot.getLocation()).getTopLevel());
				if (!result.containsKey(externalRoot))
					result.put(externalRoot, null);
			}
		} while (true);
		return result;
	}
}
