/*
 * Runs a Subversion status scan of one working copy over a set of path ranges and reports each
 * node to a StatusVisitor. The constructor resolves the root's repository info and then derives
 * three views of the requested ranges: those that still exist on disk, those plus every ancestor
 * at EMPTY depth, and those with ancestors raised to IMMEDIATES. read() runs property and status
 * calls for each range; StatusCollector feeds entries back into reportStatus, and StatusWalker
 * feeds unversioned entries into handleUnmanaged. It then runs scanPostponed, which collects
 * svn:externals definitions, resolves file externals and walks postponed directories on disk. The
 * sets and maps filled along the way are shared by all these methods, and buildResult packages the
 * copied, changed and file-external data they have gathered.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.InheritedProplistCallback;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.ClientException;

class StatusScanner4 {

    static final Logger2 log = Loggers.getLogger("talvatra.core.status.scan");

    /**
     * Caps how many ranges read() prints in its timing line; with 12 ranges only the first 10 are
     * shown, followed by "...".
     */
    private static final int MAX_PATHS_TO_LIST = 10;

    final File inputDir;
    private final File topDir;
    final Check cancelCheck;
    private final SvnSessionFactory clientFactory;
    final SvnClientAdapter statusClient;

    private final RepoRoot wcLocation;
    final File workingCopyRoot;

    private final CancelCheckingNotifier statusFilter;
    final Policy scanOptions;
    /**
     * This class only reads it: isSkipped drops any range at or below an entry, and scanPostponed
     * picks from it the directories it walks on disk.
     */
    final List skippedPaths = new ArrayList();
    /**
     * Filled by reportStatus and handleUnmanaged for nodes classed IGNORED; isIgnored then drops
     * any later range at or below one of them, so the list order in read() matters.
     */
    private final Set ignoredPaths = new HashSet();
    /**
     * Maps a working-copy path to its repository path. reportStatus compares a directory's URL
     * with its parent's, and scanPostponed uses it as the base for resolving svn:externals.
     */
    final Map parentUrls = new HashMap();

    private final Info rootInfo;
    private final String reposRootUrl;
    final RepoInfo reposContext;

    /**
     * Ranges plus every ancestor at EMPTY depth; this is the list read() iterates.
     */
    final PathScopeSet rangesWithParents;
    /**
     * Same paths as rangesWithParents, with ancestors raised to IMMEDIATES; it is used only to
     * choose the depth passed to the status call.
     */
    final PathScopeSet rangesWithImmediates;
    /**
     * The existing ranges without added ancestors; they decide which nodes get reported and what
     * depth goes into statusResult.
     */
    final NodeInfo wcRanges;
    private final PathCanonicalizer pathResolver;

    /**
     * Returned by read() and only grows: updateRange stores INFINITY as IMMEDIATES, and handled
     * unversioned leaves are stored as EMPTY.
     */
    private final PathScopeSet statusResult = new PathScopeSet();

    private final boolean scanUnversioned;

    final StatusVisitor statusReceiver;

    private final Set copiedPaths = new HashSet();
    private final Set changedPaths = new HashSet();

    /**
     * Holds a PathProperties entry per path. The entry carries the node's own properties and, for
     * the root only, its inherited ones. It feeds svn:externals in scanPostponed and
     * svn:global-ignores in collectIgnorePatterns.
     */
    final Map externalsInfo = new HashMap();
    /**
     * External definitions keyed by the external's own working-copy path, looked up through
     * pathResolver and filled by addExternals.
     */
    final CanonicalPathMap externalsCache;

    /**
     * Keys are file externals found by reportFileStatus with a null value; scanPostponed replaces
     * each value with its ExternalRevisionInfo or removes the key.
     */
    final Map fileExternals;

    /**
     * Last directory seen as the source of a move; isMoveRelated treats deleted nodes below it as
     * part of that move, so the result depends on the order of status callbacks.
     */
    private RepositoryPath movedRoot;

    /**
     * Keeps each range that can be scanned as given and replaces the rest with a parent listing. A
     * missing path adds its parent at IMMEDIATES and is still kept. A path that exists but is not
     * a directory (links not followed) is replaced by its parent at IMMEDIATES. Example: {a/b.txt:
     * EMPTY} with b.txt a regular file gives {a: IMMEDIATES}. The root scope is always kept.
     */
    public static PathScopeSet retainExistingRanges(PathScopeSet ranges, File rootDir) {
        Path rootPath = rootDir.toPath();

        PathScopeSet result = new PathScopeSet();

        for (PathScope scope : ranges.getRanges()) {
            RepositoryPath repositoryPath = scope.getPath();
            if (!RepositoryPath.root.equals(repositoryPath)) {
                Path childPath;
                try {
                    childPath = rootPath.resolve(repositoryPath.getRelativeString());
                } catch (InvalidPathException e) {
                    log.error(e.getMessage(), e);
                    // An unresolvable path drops this scope and falls back to the whole working
                    // copy at infinite depth.
                    result.put(RepositoryPath.root, Depth3.INFINITY);
                    continue;
                }

                if (!Files.exists(childPath)) {
                    // No continue here, so the missing path itself also stays a range.
                    result.put(repositoryPath.getParent(), Depth3.IMMEDIATES);
                } else if (!Files.isDirectory(childPath, LinkOption.NOFOLLOW_LINKS)) {
                    // A file or symlink is covered by the status of its parent with immediate
                    // children.
                    result.put(repositoryPath.getParent(), Depth3.IMMEDIATES);
                    continue;
                }
            }
            result.add(scope);
        }

        return PathScopeSet.of(result.getRanges());
    }

    /**
     * Requires cancelCheck and receiver to be non-null. It throws TalvaTraException when the root
     * has no working-copy info. The range views are built in a fixed order, each from the one
     * before.
     */
    public StatusScanner4(
            SvnSessionFactory clientFactory,
            File root,
            File scanRoot,
            Check cancelCheck,
            Policy scanOptions,
            PathScopeSet rangeToScan,
            StatusVisitor receiver,
            boolean scanUnversioned
    ) throws TalvaTraException, ClientException {
        // The quoted indexes are zero-based parameter positions: cancelCheck is 3 and receiver is
        // 6.
        if (cancelCheck == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (receiver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }

        fileExternals = new HashMap();

        inputDir = root;
        topDir = scanRoot;
        this.cancelCheck = cancelCheck;

        // Every client call made through statusClient goes through this notifier built on
        // cancelCheck.
        statusFilter = new CancelCheckingNotifier(cancelCheck);
        this.clientFactory = clientFactory;
        statusClient = clientFactory.create(statusFilter);
        statusReceiver = receiver;

        this.scanOptions = scanOptions;
        this.scanUnversioned = scanUnversioned;

        wcLocation = new RepoRoot(root, "");
        // workingCopyRoot is rebuilt from wcLocation's path, so later relativization and file
        // lookups use that same form of the root.
        workingCopyRoot = new File(wcLocation.getPath());
        rootInfo = statusClient.getInfo(workingCopyRoot);
        if (rootInfo == null) {
            String errorMessage = String.format("The node '%s' is not in the working copy", new Object[]{workingCopyRoot});
            throw new TalvaTraException(errorMessage, 155007);
        }
        reposRootUrl = rootInfo.getReposRootUrl();
        reposContext = RepoInfo.fromInfo(rootInfo);
        pathResolver = PathCanonicalizer.forFileSystem(workingCopyRoot);
        externalsCache = new CanonicalPathMap(pathResolver);

        // Ranges are pruned to existing paths before NodeInfo and both extended sets are derived
        // from them.
        PathScopeSet existingRanges = retainExistingRanges(rangeToScan, workingCopyRoot);
        wcRanges = new NodeInfo(existingRanges.getRanges(), pathResolver);
        rangesWithParents = extendWithParents(existingRanges);
        rangesWithImmediates = addParentRanges(rangesWithParents);
    }

    /**
     * Scans each range in rangesWithParents, skipping any that lie at or below a skipped or
     * ignored path. Those sets grow during the loop, so an earlier range can exclude a later one.
     * The postponed pass runs afterwards. The same statusResult instance is returned on each call,
     * and the log reports the total time and the main-loop "lap" separately.
     */
    public PathScopeSet read() {
        if (log.isDebugEnabled()) {
            log.debug("Calling read for root: " + workingCopyRoot + ". wcRanges: " + wcRanges);
        }
        long tStart = System.currentTimeMillis();

        List rangesToScan = rangesWithParents.asList();

        for (PathScope scope : (List<PathScope>) rangesToScan) {
            RepositoryPath repoPath = scope.getPath();
            if (!isSkipped(repoPath) && !isIgnored(repoPath)) {
                // Properties for a scope are fetched before its status, so externalsInfo already
                // holds them while the status callbacks for that scope run.
                if (scanOptions.includeProperties()) {
                    noop();
                    fetchPropertiesFor(scope);
                }
                statusFromPath(scope);
            }
        }

        long tDone = System.currentTimeMillis();

        scanPostponed();

        long tEnd = System.currentTimeMillis();

        String pathsToReport = rangesToScan.size() > MAX_PATHS_TO_LIST
                ? rangesToScan.subList(0, MAX_PATHS_TO_LIST) + "..."
                : rangesToScan.toString();
        log.info("Scanning " + wcLocation.getPath() + " " + pathsToReport
                + " took " + (tEnd - tStart) + "ms (lap=" + (tDone - tStart)
                + ", properties=" + scanOptions.includeProperties()
                + ", file-system-data=" + scanOptions.includeFileSystemData()
                + ")");

        return statusResult;
    }

    /**
     * Passes the copied and changed sets and the file-external map as they stand now, so it
     * reflects whatever read() has gathered so far.
     */
    public StatusResult buildResult() {
        return new StatusResult(workingCopyRoot, copiedPaths, changedPaths, fileExternals, clientFactory, reposContext);
    }

    /**
     * Uses the depth from rangesWithImmediates. For ranges {a/b: INFINITY}, a/b is scanned at
     * INFINITY while a and each further ancestor are scanned at IMMEDIATES. Every path in
     * rangesWithParents is copied into that set, so a missing depth is treated as a bug.
     */
    @SneakyThrows
    private void statusFromPath(PathScope scope) {
        if (log.isDebugEnabled()) {
            log.debug("getStatusFromPath for " + scope);
        }

        RepositoryPath repositoryPath = scope.getPath();

        LocalRoot wiLocation = new LocalRoot(repositoryPath, wcLocation);

        boolean getAll = false;
        boolean getIgnored = true;
        boolean getUpdates = true;
        boolean noIgnore = true;
        Collection changelists = null;

        Depth3 depth = rangesWithImmediates.getDepth(repositoryPath);
        if (depth == null) {
            throw new BugException("Can't find depth for " + repositoryPath + ". rangesExtendedWithImmediates: " + rangesWithImmediates + "rangesExtendedWithParentsEmpty: " + rangesWithParents);
        }

        try {
            ArrayList<Status> statuses = new ArrayList();
            statusClient.status(
                    wiLocation,
                    depth,
                    getAll,
                    getIgnored,
                    getUpdates,
                    noIgnore,
                    changelists,
                    new StatusCollector(this, statuses, scope));
        } catch (SubversionException e) {
            // A range that is not a working copy produces no entries instead of failing the scan;
            // any other Subversion error escapes through @SneakyThrows.
            if (!TalvaTraException.isNotWorkingCopyError(e)) {
                throw e;
            }
        } finally {
            // Runs even when status fails, so the receiver is told every scanned path is finished.
            statusReceiver.visitParentPath(repositoryPath);
        }
    }

    /**
     * Converts separators to '/' and strips the working-copy root prefix. With root "/wc",
     * "/wc/a/b" becomes "/a/b" before parsing. On Mac both strings may be NFD-normalized so
     * decomposed file names still match. The prefix test ignores case only on Windows and Mac; a
     * path outside the root is a bug.
     */
    RepositoryPath toRelativePath(String absPath, boolean normalize) {
        String preparedAbsPath = absPath.replace(File.separatorChar, '/');
        String preparedRootPath = wcLocation.getPath();
        if (normalize && SystemInfo.isMac()) {
            preparedAbsPath = Normalizer.normalize(preparedAbsPath, Normalizer.Form.NFD);
            preparedRootPath = Normalizer.normalize(preparedRootPath, Normalizer.Form.NFD);
        }

        if (!preparedAbsPath.startsWith(preparedRootPath) &&
                (!SystemInfo.isWindows() && !SystemInfo.isMac() ||
                        !preparedAbsPath.toLowerCase().startsWith(preparedRootPath.toLowerCase()))) {
            throw new BugException(preparedAbsPath + " (" + LogFormat.describe(preparedAbsPath, false) + ")\n" +
                    wcLocation.getPath() + " (" + LogFormat.describe(wcLocation.getPath(), false) + ")");
        }

        RepositoryPath result = RepositoryPath.fromString(preparedAbsPath.substring(preparedRootPath.length()));
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    /**
     * Runs after the main loop in a fixed order: pick postponed directories, then gather the
     * ancestors of those directories and of file externals. It then collects svn:externals from
     * those ancestors and from directories above the root, resolves file externals, and finally
     * walks the postponed directories. Externals are all cached before the walk, so
     * handleUnmanaged can recognise them.
     */
    private void scanPostponed() {
        if (log.isDebugEnabled()) {
            log.debug("scanPostponed");
        }

        Set<RepositoryPath> postponedDirs = new HashSet();
        PathScopeSet parentsWithoutIgnored = new PathScopeSet();
        for (RepositoryPath candidate : (List<RepositoryPath>) skippedPaths) {
            // A skipped path is walked only if wcRanges contains it or holds it as a range.
            if (!wcRanges.contains(candidate) && !wcRanges.isRange(candidate, false)) {
                continue;
            }

            postponedDirs.add(candidate);
            parentsWithoutIgnored.put(candidate.requireParent(), Depth3.EMPTY);
        }
        for (RepositoryPath fe : (Set<RepositoryPath>) fileExternals.keySet()) {
            parentsWithoutIgnored.put(fe.requireParent(), Depth3.EMPTY);
        }

        PathScopeSet parentsWithIgnored = extendWithParents(parentsWithoutIgnored);
        // With no postponed directories and no file externals, nothing is left to collect, resolve
        // or walk.
        if (parentsWithIgnored.isEmpty()) {
            return;
        }

        for (PathScope scope : parentsWithIgnored.getRanges()) {
            RepositoryPath repositoryPath = scope.getPath();
            PathProperties props = (PathProperties) externalsInfo.get(repositoryPath);
            if (props == null) {
                // Properties not fetched in the main loop, for example with includeProperties off,
                // are fetched now; a path that still has no entry is skipped.
                fetchPropertiesFor(scope);
                props = (PathProperties) externalsInfo.get(repositoryPath);
            }
            if (props == null) {
                continue;
            }

            RepositoryPath url = (RepositoryPath) parentUrls.get(repositoryPath);
            // External URLs are resolved against the directory's own URL, so a directory without
            // one is logged and skipped.
            if (url == null) {
                log.error("Parent URL for " + repositoryPath + " unknown; skipping externals collection");
                continue;
            }

            collectExternals(repositoryPath, props.getProperties(), url);
        }

        // Climbs from the working copy's parent directory while RepositoryPaths.relativize(topDir,
        // p) still yields a path. Each versioned ancestor is asked for its properties, keyed by
        // the working-copy root's path relative to that ancestor. Errors from unversioned
        // ancestors are ignored.
        File p = workingCopyRoot.getParentFile();
        while (p != null && RepositoryPaths.relativize(topDir, p) != null) {
            RepositoryPath nodePath = Log2.requireNonNull(RepositoryPaths.relativize(p, workingCopyRoot));
            try {
                Info info = statusClient.getInfo(p);
                statusClient.listProperties(p, Revision.WORKING, Revision.WORKING, Depth3.EMPTY,
                        new ExternalsCollector(this, nodePath, info));
            } catch (SubversionException ignored) {
            }

            p = p.getParentFile();
        }

        // Iterates a copy of the keys because entries are removed inside the loop.
        for (RepositoryPath fileExternalPath : new HashSet<RepositoryPath>(fileExternals.keySet())) {
            ExternalRevisionInfo r = (ExternalRevisionInfo) externalsCache.get(fileExternalPath);
            if (r == null) {
                log.warn("Could not determine svn:externals for file external at " + fileExternalPath);
                fileExternals.remove(fileExternalPath);
            } else {
                fileExternals.put(fileExternalPath, r);
            }
        }

        // Each postponed directory is walked on disk, and the receiver gets visitParentPath once
        // the walk ends.
        for (RepositoryPath repositoryPath : postponedDirs) {
            File top = new File(workingCopyRoot, repositoryPath.getPath());
            walkThroughUnmanaged(top);
            statusReceiver.visitParentPath(repositoryPath);
        }
    }

    /**
     * Returns false for a move destination that is not deleted. A node with a moved-to path is a
     * move source and returns true; if it is a directory it becomes movedRoot. Any other node
     * counts only when the given status is deleted and it lies below movedRoot. Example: dir a
     * moved away sets movedRoot=a, and a later deleted a/f returns true.
     */
    boolean isMoveRelated(Status s, RepositoryPath repoPath, NodeKind kind, Status.Kind status) {
        if (s.getTextStatus() == Status.Kind.deleted || s.getMovedFromAbspath() == null) {
            if (s.getMovedToAbspath() != null) {
                if (kind == NodeKind.dir) {
                    this.movedRoot = repoPath;
                }

                return true;
            } else {
                return status == Status.Kind.deleted && this.movedRoot != null && this.movedRoot.isAncestorOf(repoPath);
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps the node kind Subversion reports unless it is unknown or none, or the node is deleted,
     * replaced or obstructed; in those cases the kind is read from disk.
     */
    NodeKind resolveNodeKind(String absPath, Status s) throws TalvaTraException {
        NodeKind kind = s.getNodeKind();
        Status.Kind status = s.getTextStatus();
        if (kind == NodeKind.unknown || kind == NodeKind.none || s
                .isDeleted() || status == Status.Kind.replaced || status == Status.Kind.obstructed) {
            kind = detectNodeKind(absPath, kind);
        }

        return kind;
    }

    /**
     * Walks the whole tree below top without following links, and StatusWalker handles each entry
     * with this scanner. IO errors become unchecked. A SubversionFailure is unwrapped and rethrown
     * as its checked SubversionException. A cancel request is checked once after the walk.
     */
    @SneakyThrows
    private void walkThroughUnmanaged(File top) {
        if (log.isDebugEnabled()) {
            log.debug("walkThroughUnmanaged " + top);
        }

        Path start = top.toPath();

        try {
            Files.walkFileTree(start, EnumSet.noneOf(FileVisitOption.class), Integer.MAX_VALUE, new StatusWalker(this));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SubversionFailure e) {
            throw e.getSubversionException();
        }

        if (cancelCheck.test()) {
            throw new CancelledException();
        }
    }

    /**
     * Null attributes, as readAttributes returns for a vanished file, give an empty RevisionSize.
     * The modification time in milliseconds is stored as the revision when timestamps are
     * requested.
     */
    RevisionSize createFileStats(BasicFileAttributes attr) {
        RevisionSize fileStats = new RevisionSize();

        if (attr != null) {
            if (scanOptions.includeSize()) {
                fileStats.setSize(attr.size());
            }

            if (scanOptions.includeTimestamp()) {
                fileStats.setRevision(attr.lastModifiedTime().toMillis());
            }
        }

        return fileStats;
    }

    /**
     * Returns without effect when the directory has no properties or no svn:externals value.
     */
    private void collectExternals(RepositoryPath path, PropertyMap properties, RepositoryPath nodeUrl) {
        if (properties == null) {
            return;
        }

        PropertyValue externals = properties.getValue("svn:externals");
        if (externals == null) {
            return;
        }

        addExternals(path, nodeUrl, externals);
    }

    /**
     * Each parsed definition's local path is joined to the defining directory, so "vendor" defined
     * on "lib" is cached under lib/vendor. A later definition for the same path replaces the
     * earlier one. The URL is resolved only when the directory's URL is known, and otherwise stays
     * null.
     */
    @SneakyThrows
    private void addExternals(RepositoryPath path, RepositoryPath nodeUrl, PropertyValue externals) {

        for (External external : (List<External>) Externals.parseExternals(externals.getString(), true)) {
            RepositoryPath externalPath = external.getLocalPath();
            if (externalPath == null) {
                continue;
            }

            RepositoryPath externalAbsolutePath = RepositoryPath.append(path, externalPath.getPath());

            RepoUrl externalUrl = nodeUrl != null
                    ? resolveExternalUrl(reposContext, path, external, reposContext.resolveUrl(nodeUrl))
                    : null;
            ExternalRevisionInfo externalRevisionInfo = new ExternalRevisionInfo(
                    externalAbsolutePath,
                    external.getRevision(),
                    external.getPegRevision(),
                    externalUrl);
            externalsCache.put(externalAbsolutePath, externalRevisionInfo);
        }
    }

    /**
     * First records copies, then classifies the node and drops MISSING entries whose node status
     * is none; a missing revision becomes -1. Managed directories are reported as LocalStatus and
     * extend statusResult. Ignored unversioned directories are only recorded and reported as plain
     * nodes. Other unversioned directories are left to the disk walk, and every non-directory goes
     * to reportFileStatus.
     */
    void reportStatus(Status s, RepositoryPath repoPath, NodeKind nodeKind, PathProperties localProps, RepositoryPath requestedChildren) throws TalvaTraException {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (s.isCopied()) {
            copiedPaths.add(repoPath);
        }

        boolean present = isPresent(s.getTextStatus(), nodeKind);

        ConflictKind conflictKind = classifyStatus(s, nodeKind);

        if (conflictKind == ConflictKind.MISSING) {
            if (s.getNodeStatus() == Status.Kind.none) {
                return;
            }
        }

        long rev = -1L;

        Revision.Number revision = s.getRevision();
        if (revision != null) {
            rev = revision.getNumber();
        }

        RepositoryPath movedFromPath = null;
        String movedFromAbspath = s.getMovedFromAbspath();
        if (movedFromAbspath != null) {
            movedFromPath = RepositoryPaths.relativize(workingCopyRoot, new File(movedFromAbspath));
        }

        PropertyMap properties = null;
        ItemPropsMap tempItemProps = null;

        if (localProps != null) {
            properties = localProps.getProperties();
            tempItemProps = localProps.getDetails();
        }

        if (nodeKind == NodeKind.dir) {
            WorkingCopyItemKind ik = repoPath.isRoot() ? WorkingCopyItemKind.ROOT : WorkingCopyItemKind.DIRECTORY;

            boolean external = false;
            // Entries whose text status is external are not reported here as managed directories.
            if (s.isManaged() && s.getTextStatus() != Status.Kind.external) {
                // When properties were requested but none were collected, EMPTY is passed rather
                // than null.
                if (properties == null && scanOptions.includeProperties()) {
                    properties = PropertyMap.EMPTY;
                }

                RepositoryPath parentUrl = (RepositoryPath) parentUrls.get(repoPath.getParent());
                // Example: with a parent URL of trunk and a directory named d, the expected URL is
                // trunk/d; any other URL marks the directory as external.
                if (requestedChildren != null && parentUrl != null) {
                    RepositoryPath realUrl = RepositoryPath.append(parentUrl, requestedChildren.getName());
                    external = !Objects.equals(requestedChildren, realUrl);
                }

                LocalStatus info = LocalStatus
                        .create(workingCopyRoot, repoPath, s, conflictKind, rev, reposContext, requestedChildren,
                                present, movedFromPath, properties, tempItemProps, ik, false, external);
                statusReceiver.visitLocal(info);

                if (info.isChanged()) {
                    changedPaths.add(repoPath);
                }

                updateRange(repoPath);
            } else if (conflictKind == ConflictKind.IGNORED) {
                ignoredPaths.add(repoPath);
                reportNode(workingCopyRoot, repoPath, statusReceiver, conflictKind, false);
            }
        } else {
            reportFileStatus(s, repoPath, nodeKind, requestedChildren, present, conflictKind, rev, movedFromPath,
                    properties, tempItemProps);
        }
    }

    /**
     * Repository context is attached only to managed entries. File-system data is read only when
     * requested and the node is present. A failure to read attributes is flagged through
     * propsFailed rather than thrown. The last-changed date arrives in microseconds and is divided
     * by 1000, so 1,500,000 becomes 1500 ms.
     */
    private void reportFileStatus(
            Status s,
            RepositoryPath repoPath,
            NodeKind nodeKind,
            RepositoryPath requestedChildren,
            boolean present,
            ConflictKind conflictKind,
            long rev,
            RepositoryPath movedFromPath,
            PropertyMap properties,
            ItemPropsMap tempItemProps) throws TalvaTraException {
        boolean symLink = nodeKind == NodeKind.symlink;
        RepoInfo context = s.isManaged() ? reposContext : null;

        boolean propsFailed = false;
        RevisionSize fileStats = null;
        if (scanOptions.includeFileSystemData() && present) {
            File file = new File(workingCopyRoot, repoPath.getPath());

            try {
                fileStats = createFileStats(readAttributes(file));
            } catch (IOException e) {
                if (log.isDebugEnabled()) {
                    log.debug("Receive exception during accessing file: " + file, e);
                }

                propsFailed = true;
            }
        }

        boolean fileExternal = s.isFileExternal();
        if (fileExternal) {
            // Registered with a null value; scanPostponed later fills in the definition or drops
            // the key.
            fileExternals.put(repoPath, null);
        }

        if (properties == null && scanOptions.includeProperties()) {
            properties = PropertyMap.EMPTY;
        }

        RemoteStatus info = RemoteStatus.create(
                workingCopyRoot, repoPath, conflictKind, rev, context,
                requestedChildren, present, movedFromPath, properties, tempItemProps, symLink, propsFailed,
                s.isConflicted(), s.isLocked(), s.isSwitched(), s.isCopied(), s.getTextStatus(), s.getPropStatus(),
                s.getLocalLock(), s.getLastCommitAuthor(), s.getLastChangedRevisionNumber(),
                s.getLastChangedDateMicros() / 1000L, s.getChangelist(), fileExternal, fileStats);
        statusReceiver.visitRemote(info);

        if (info.isChanged()) {
            changedPaths.add(repoPath);
        }
    }

    /**
     * Strips the repository root URL and URL-decodes the remainder, so a URL of root + "/a%20b"
     * gives "/a b". It returns null when there is no URL or the URL belongs to another repository.
     */
    RepositoryPath relativePathOf(Status status) {
        String absCopyFromUrl = status.getUrl();
        if (absCopyFromUrl == null) {
            return null;
        }

        if (!absCopyFromUrl.startsWith(reposRootUrl)) {
            log.warn("Invalid URL " + absCopyFromUrl + " encountered for working copy of repository " + reposRootUrl);
            return null;
        }

        return RepositoryPath.fromString(UrlUtil.decode(absCopyFromUrl.substring(reposRootUrl.length())));
    }

    private boolean isPresent(Status.Kind textStatus, NodeKind nodeKind) {
        return textStatus != Status.Kind.deleted
                && textStatus != Status.Kind.missing
                && nodeKind != NodeKind.unknown;
    }

    /**
     * Records only paths for which wcRanges has a depth. INFINITY is stored as IMMEDIATES, so {d:
     * INFINITY} yields d: IMMEDIATES.
     */
    private void updateRange(RepositoryPath repoPath) {
        Depth3 scannedDepth = wcRanges.getDepth(repoPath, false);
        if (scannedDepth == null) {
            return;
        }

        Depth3 resultDepth = scannedDepth == Depth3.INFINITY ? Depth3.IMMEDIATES : scannedDepth;
        statusResult.put(repoPath, resultDepth);
    }

    /**
     * Checks in this order: ignored, known external, nested working copy, non-normal kind or
     * unversioned scanning off. It returns false only for a normal unversioned node while
     * scanUnversioned is on, and true in every other case. A node is reported only when it is a
     * registered range.
     */
    boolean handleUnmanaged(
            File file, RepositoryPath repositoryPath, ConflictKind conflictKind_) throws SubversionException {
        boolean registeredRange = wcRanges.isRange(repositoryPath, false);

        if (conflictKind_ == ConflictKind.IGNORED) {
            ignoredPaths.add(repositoryPath);

            if (registeredRange) {
                reportNode(workingCopyRoot, repositoryPath, statusReceiver, conflictKind_, false);
                statusResult.put(repositoryPath, Depth3.EMPTY);
            }

            return true;
        } else {
            ExternalRevisionInfo externalInfo = (ExternalRevisionInfo) externalsCache.get(repositoryPath);
            if (externalInfo != null) {
                statusReceiver.visitPath(repositoryPath);

                if (registeredRange) {
                    reportFileExternal(
                            workingCopyRoot, repositoryPath, statusReceiver, ConflictKind.NORMAL, externalInfo, statusClient);
                    statusResult.put(repositoryPath, Depth3.EMPTY);
                }

                return true;
            } else if (isWorkingCopy(file, statusClient)) {
                if (registeredRange) {
                    reportExternalRoot(workingCopyRoot, repositoryPath, statusReceiver, statusClient);
                    statusResult.put(repositoryPath, Depth3.EMPTY);
                }

                return true;
            } else if (conflictKind_ != ConflictKind.NORMAL || !scanUnversioned) {
                // This branch stores EMPTY even when the path is not a registered range.
                statusResult.put(repositoryPath, Depth3.EMPTY);
                return true;
            } else {
                if (registeredRange) {
                    boolean externalsInside = hasExternalInside(repositoryPath);
                    reportNode(
                            workingCopyRoot, repositoryPath, statusReceiver, conflictKind_, externalsInside);
                    updateRange(repositoryPath);
                }

                return false;
            }
        }
    }

    /**
     * Canonicalizes the path first, because externalsCache keys are canonical, then tests every
     * cached external key for ancestry.
     */
    private boolean hasExternalInside(RepositoryPath repositoryPath) {
        RepositoryPath canonical = pathResolver.canonicalize(repositoryPath);

        for (RepositoryPath externalPath : (Set<RepositoryPath>) externalsCache.keys()) {
            if (canonical.isAncestorOf(externalPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The admin-directory check avoids a client call for plain folders. A not-a-working-copy error
     * means false; other errors propagate.
     */
    private boolean isWorkingCopy(File file, SvnClientAdapter ti) throws SubversionException {
        if (!new File(file, AdminDirectory.adminDirectoryName).exists()) {
            return false;
        } else {
            Status status;
            try {
                status = ti.getStatusOf(file, false);
            } catch (SubversionException e) {
                if (TalvaTraException.isNotWorkingCopyError(e)) {
                    return false;
                }

                throw e;
            }

            return status != null && status.isManaged();
        }
    }

    /**
     * Reads attributes following links; none is turned into unknown so that an unreadable path or
     * an unrecognised type falls back to unknown or the reported kind. A syntactically invalid
     * path becomes TalvaTraException.
     */
    private static NodeKind detectNodeKind(String absPath, NodeKind rNodeKind) throws TalvaTraException {
        if (rNodeKind == NodeKind.none) {
            rNodeKind = NodeKind.unknown;
        }

        Path pathObj;
        try {
            pathObj = FileSystems.getDefault().getPath(absPath);
        } catch (InvalidPathException e) {
            throw new TalvaTraException(e);
        }

        try {
            BasicFileAttributes attr = Files.readAttributes(pathObj, BasicFileAttributes.class);
            if (attr.isDirectory()) {
                return NodeKind.dir;
            } else if (attr.isRegularFile()) {
                return NodeKind.file;
            } else if (!attr.isSymbolicLink()) {
                return rNodeKind;
            } else {
                return NodeKind.symlink;
            }
        } catch (IOException e) {
            return rNodeKind;
        }
    }

    /**
     * Requests inherited properties at the START revision for both revisions, with the scope's
     * depth; InheritedPropsCollector passes the results to addProperties. Paths outside a working
     * copy are ignored.
     */
    @SneakyThrows
    private void fetchPropertiesFor(PathScope scope) {
        noop();

        RepositoryPath repositoryPath = scope.getPath();
        LocalRoot node;
        try {
            node = new LocalRoot(repositoryPath, wcLocation);

            statusClient.inheritedProperties(node, Revision.START, Revision.START, scope.getStatus(),
                    new InheritedPropsCollector(this));
        } catch (SubversionException e) {
            if (!TalvaTraException.isNotWorkingCopyError(e)) {
                throw e;
            }

            return;
        }
    }

    /**
     * Does nothing when there are neither own nor inherited properties, or the path is not under
     * workingCopyRoot. Otherwise it creates the entry on first use, and new own properties replace
     * earlier ones.
     */
    void addProperties(String path, Map properties, Collection inheritedProperties) {
        boolean noInherited = inheritedProperties == null || inheritedProperties.size() == 0;
        if (properties == null && noInherited) {
            return;
        }

        RepositoryPath repositoryPath = RepositoryPaths.relativize(workingCopyRoot, new File(path));
        if (repositoryPath == null) {
            log.debug("Resulted relative path is null for path: " + path + " root:" + workingCopyRoot);
            return;
        }

        PathProperties pathProperties = (PathProperties) externalsInfo.get(repositoryPath);
        if (pathProperties == null) {
            pathProperties = new PathProperties();
            externalsInfo.put(repositoryPath, pathProperties);
        }

        if (properties != null) {
            pathProperties.setProperties(PropertyMap.fromMap(properties));
        }

        // inherited properties are only kept for the scanned root
        if (!noInherited && repositoryPath.isRoot()) {
            ItemPropsMap itemProps = toItemProps(inheritedProperties);
            if (itemProps != null) {
                pathProperties.setDetails(itemProps);
            }
        }
    }

    /**
     * Keys each inherited item's properties by its parsed repository URL, and a later item with
     * the same URL overwrites an earlier one. Local paths are treated as a bug. Parse errors are
     * rethrown unchecked as SubversionFailure.
     */
    private ItemPropsMap toItemProps(Collection inheritedProperties) {
        if (inheritedProperties == null) {
            return null;
        }

        Map propsByUrl = new HashMap();
        for (InheritedProplistCallback.InheritedItem item
                : (Collection<InheritedProplistCallback.InheritedItem>) inheritedProperties) {
            String pathOrUrl = item.path_or_url;
            if (PathUtils.isUrl(pathOrUrl)) {
                RepoUrl url;
                try {
                    url = RepoUrl.parse(pathOrUrl);
                } catch (SubversionException e) {
                    throw new SubversionFailure(e);
                }

                propsByUrl.put(url, PropertyMap.fromMap(item.properties));
                continue;
            }

            throw new BugException();
        }

        return new ItemPropsMap(propsByUrl);
    }

    private static void noop() {
    }

    private static void reportNode(File workingCopyRoot, RepositoryPath repositoryPath,
            StatusVisitor statusReceiver, ConflictKind conflictKind, boolean hasExternals) {
        statusReceiver.visitLocal(createNodeStatus(workingCopyRoot, repositoryPath, conflictKind, hasExternals));
    }

    /**
     * Builds a DIRECTORY entry with no Status, revision -1 and no repository context.
     */
    private static LocalStatus createNodeStatus(File workingCopyRoot, RepositoryPath repositoryPath,
            ConflictKind conflictKind, boolean hasExternals) {
        return createStatusEntry(workingCopyRoot, repositoryPath, conflictKind, null, null, -1L, WorkingCopyItemKind.DIRECTORY,
                hasExternals);
    }

    /**
     * Looks up the nested working copy's own repository info; if that fails it is still reported
     * as NESTED_WORKING_COPY, only without context.
     */
    private static void reportExternalRoot(File workingCopyRoot, RepositoryPath repoInfo, StatusVisitor statusReceiver,
            SvnClientAdapter client) {
        RepoInfo repoContext = null;

        try {
            RepoRoot wcLocation = new RepoRoot(workingCopyRoot, "");
            LocalRoot node = new LocalRoot(repoInfo, wcLocation);
            repoContext = RepoInfo.fromInfo(client.getInfo(node, Revision.UNSPECIFIED, Revision.UNSPECIFIED));
        } catch (SubversionException ignored) {
        }

        statusReceiver.visitLocal(createStatusEntry(workingCopyRoot, repoInfo, ConflictKind.NORMAL, null, repoContext, -1L,
                WorkingCopyItemKind.NESTED_WORKING_COPY, false));
    }

    /**
     * With a known author the entry gets a context whose revision is -1. The forced flag is set
     * when the path is itself a working-copy root.
     */
    private static void reportFileExternal(File workingCopyRoot, RepositoryPath path,
            StatusVisitor statusReceiver, ConflictKind conflictKind, ExternalRevisionInfo externalInfo,
            SvnClientAdapter client) throws TalvaTraException {
        if (client == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }

        long revision = externalInfo.getRevision();
        String author = externalInfo.getAuthor();
        boolean external = isSameFileExternal(workingCopyRoot, path, client);

        RepoInfo repoContext = null;
        if (author != null) {
            repoContext = RepoInfo.create(-1, author, null);
        }

        LocalStatus localStatus = createStatusEntry(
                workingCopyRoot, path, conflictKind, null, repoContext, revision, WorkingCopyItemKind.EXTERNAL, false);
        localStatus.setForced(external);
        statusReceiver.visitLocal(localStatus);
    }

    /**
     * True only when the working-copy root found from the file is the file itself; lookup errors
     * give false.
     */
    private static boolean isSameFileExternal(File workingCopyRoot, RepositoryPath path, SvnClientAdapter client) {
        if (client == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        File file = new File(workingCopyRoot, path.getRelativeString());
        try {
            File topFile = FileLocator.findWorkingCopyRoot(file, client);
            return Objects.equals(topFile, file);
        } catch (SubversionException e) {
            return false;
        }
    }

    /**
     * Entries are always marked present, with no moved-from path or properties. The requested path
     * is the root only when repository context is given.
     */
    private static LocalStatus createStatusEntry(File workingCopyRoot, RepositoryPath path, ConflictKind conflictKind,
            Status s, RepoInfo reposContext, long rev, WorkingCopyItemKind itemKind, boolean hasExternals) {
        RepositoryPath originPath = null;
        return LocalStatus
                .create(workingCopyRoot, path, s, conflictKind, rev, reposContext, reposContext != null ? RepositoryPath.root : null,
                        true, originPath, null, null, itemKind, hasExternals, false);
    }

    /**
     * MISSING takes precedence, so a deleted node is never classed IGNORED.
     */
    private static ConflictKind classifyStatus(Status status, NodeKind nodeKind) {
        if (status == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        Status.Kind textStatus = status.getTextStatus();

        if (textStatus == Status.Kind.missing || textStatus == Status.Kind.deleted || nodeKind == NodeKind.unknown) {
            return ConflictKind.MISSING;
        } else {
            return textStatus == Status.Kind.ignored ? ConflictKind.IGNORED : ConflictKind.NORMAL;
        }
    }

    /**
     * Ancestor-or-self test, so a skipped directory also excludes itself.
     */
    private boolean isSkipped(RepositoryPath repositoryPath) {
        for (RepositoryPath skippedPath : (List<RepositoryPath>) skippedPaths) {
            if (skippedPath.isAncestorOrSelf(repositoryPath)) {
                return true;
            }
        }

        return false;
    }

    private boolean isIgnored(RepositoryPath repositoryPath) {
        for (RepositoryPath ignoredPath : (Set<RepositoryPath>) ignoredPaths) {
            if (ignoredPath.isAncestorOrSelf(repositoryPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null pattern list matches nothing.
     */
    private static boolean matchesIgnore(String name, List ignores) {
        if (ignores != null) {
            for (Object ignore : ignores) {
                String glob = (String) ignore;
                if (GlobMatcher.matches2(glob, name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches only the node's name against the patterns gathered for it.
     */
    final ConflictKind classify(RepositoryPath repoPath) {
        List ignores = collectIgnorePatterns(repoPath);

        return matchesIgnore(repoPath.getName(), ignores) ? ConflictKind.IGNORED : ConflictKind.NORMAL;
    }

    /**
     * Starts with the client's global ignores, then adds svn:global-ignores from the own
     * properties of the node and of each ancestor up to the root. Inherited properties are stored
     * only on the root entry, so they are picked up there. For a/b this checks a/b, a and then
     * each further ancestor.
     */
    private List collectIgnorePatterns(RepositoryPath nodePath) {
        List result = new ArrayList();
        String[] globalIgnores = clientFactory.getContext().getIgnores();
        if (globalIgnores != null && globalIgnores.length > 0) {
            result.addAll(Arrays.asList(globalIgnores));
        }

        RepositoryPath current = nodePath;

        while (current != null) {
            PathProperties wcProps = (PathProperties) externalsInfo.get(current);
            if (wcProps != null) {
                PropertyMap propertyMap = wcProps.getProperties();
                if (propertyMap != null) {
                    result.addAll(globalIgnores(propertyMap));
                }

                ItemPropsMap itemProps = wcProps.getDetails();
                if (itemProps != null) {
                    Set<RepoUrl> rootUrls = itemProps.getKeys();

                    for (RepoUrl rootUrl : rootUrls) {
                        PropertyMap propertyMap1 = itemProps.getPropsFor(rootUrl);
                        result.addAll(globalIgnores(propertyMap1));
                    }
                }
            }

            current = current.getParent();
        }

        return result;
    }

    /**
     * Adds every ancestor at EMPTY and stops climbing at the first one already present, since its
     * ancestors were added with it. {a/b/c: INFINITY} gives a/b and a at EMPTY, plus each further
     * ancestor.
     */
    private PathScopeSet extendWithParents(PathScopeSet rangeToScan) {
        PathScopeSet result = new PathScopeSet();

        for (PathScope scope : rangeToScan.asList()) {
            result.add(scope);

            for (RepositoryPath parent = scope.getPath().getParent();
                    parent != null && !result.contains(parent);
                    parent = parent.getParent()) {
                result.put(parent, Depth3.EMPTY);
            }
        }

        return result;
    }

    /**
     * Splits on CR and LF, trims and drops blanks, so "*.o\r\n  build \n\n" gives ["*.o",
     * "build"].
     */
    private static Collection globalIgnores(PropertyMap properties) {
        PropertyValue ignoresValue = properties.getValue("svn:global-ignores");
        if (ignoresValue == null) {
            return Collections.emptyList();
        } else {
            List result = new ArrayList();

            StringTokenizer patterns = new StringTokenizer(ignoresValue.getString(), "\r\n");
            while (patterns.hasMoreTokens()) {
                String pattern = patterns.nextToken().trim();
                if (pattern.length() > 0) {
                    result.add(pattern);
                }
            }

            return result;
        }
    }

    /**
     * Raises each ancestor to IMMEDIATES and stops at the first ancestor already at least
     * IMMEDIATES, whose own ancestors were raised earlier.
     */
    private static PathScopeSet addParentRanges(PathScopeSet scopedPaths) {
        List rangesToScan = scopedPaths.asList();
        PathScopeSet result = new PathScopeSet();
        result.addAll(rangesToScan);

        for (Object aRangesToScan : rangesToScan) {
            PathScope range = (PathScope) aRangesToScan;
            for (RepositoryPath parent = range.getPath().getParent();
                    parent != null; parent = parent.getParent()) {
                Depth3 depth = result.getDepth(parent);
                if (depth == null || !Depth3.isAtLeast(depth, Depth3.IMMEDIATES)) {
                    result.put(parent, Depth3.IMMEDIATES);
                } else {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * An invalid external is logged and yields null, so its entry is still cached, only without a
     * URL.
     */
    static RepoUrl resolveExternalUrl(
            RepoInfo repoContext, RepositoryPath nodePath, External external, RepoUrl parentUrl) {
        try {
            return Externals.resolveExternal(external.getUrl(), repoContext.getRootUrl(), parentUrl);
        } catch (SubversionException e) {
            log.error("Invalid external at " + nodePath + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Files.exists follows links, so a dangling link counts as absent and yields null; otherwise
     * the attributes of the link itself are read.
     */
    private static BasicFileAttributes readAttributes(File file) throws IOException {
        Path filePath = file.toPath();
        if (!Files.exists(filePath)) {
            return null;
        }

        return Files.readAttributes(filePath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
    }
}
