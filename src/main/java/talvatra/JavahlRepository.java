/*
 * Implements RemoteRepository on javahl's ISVNRemote. Each operation except getSessionUrl builds a
 * RemoteCall job holding its arguments and runs it through execute. execute borrows a
 * RemoteSession from the pool keyed by rootUrl, attaches the cancel token, runs the job on the
 * session's ISVNRemote, and returns the session in a finally block. Results come back as Object
 * and each method casts them. A SubversionFailure raised on the way is unwrapped, and its
 * SubversionException is rethrown without a throws clause.
 */
package talvatra;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.NodeKind;
import lombok.SneakyThrows;

public class JavahlRepository implements RemoteRepository {

    /**
     * Shared with CommitJob, which logs commit failures here.
     */
    static final Logger2 LOG = Loggers.getLogger("com.miratra.talvatra.jsvninterface.repository.SuSvnRepositoryImpl");
    /**
     * Source of RemoteSessions, keyed by rootUrl; each session taken in this class goes back
     * through releaseRemote.
     */
    private final SessionPool pool;
    private final RepoUrl rootUrl;
    /**
     * Attached to every borrowed session as its cancel checker.
     */
    private final CancelToken credentials;

    public JavahlRepository(SessionPool pool, RepoUrl rootUrl, CancelToken credentials) {
        this.pool = pool;
        this.rootUrl = rootUrl;
        this.credentials = credentials;
    }

    @Override
    public String getUuid() {
        // No session is held between calls; execute borrows one around each job.
        return (String) this.execute(new ReposUuidCall(this));
    }

    @Override
    public RepoUrl getRootUrl() {
        // The root comes back as a string and is parsed; a string that does not parse becomes a
        // BugException.
        return this.parseUrl((String) this.execute(new ReposRootUrlCall(this)));
    }

    @Override
    public RepoUrl getUrl() {
        return this.parseUrl((String) this.execute(new SessionUrlCall(this)));
    }

    /**
     * Does by hand what execute does, but reads the URL from the RemoteSession itself instead of
     * running a job. It also declares the unwrapped SubversionException instead of throwing it
     * undeclared.
     */
    @Override
    public RepoUrl getSessionUrl() throws SubversionException {
        RemoteSession session = null;

        RepoUrl ex;
        try {
            session = this.acquireRemote();
            ex = this.parseUrl(session.getUrl());
        } catch (SubversionFailure failure) {
            throw failure.getSubversionException();
        } finally {
            if (session != null) {
                this.releaseRemote(session);
            }

        }

        return ex;
    }

    @Override
    public long getLatestRevision() {
        return ((Long) this.execute(new LatestRevisionCall(this))).longValue();
    }

    @Override
    public long getRevisionAt(Date date) {
        if (date == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return ((Long) this.execute(new RevisionByDateCall(this, date))).longValue();
        }
    }

    @Override
    public void setRevisionProperty(long rev, String name, byte[] oldValue, byte[] newValue) {
        // ChangeRevPropCall takes its arguments in the order old value, revision, name, new value.
        this.execute(new ChangeRevPropCall(this, oldValue, rev, name, newValue));
    }

    @Override
    public void commit(EditorCallback editorCallback, Map logMess, CommitCallback callback, Set lockTokens, boolean keepLocks) {
        // The revision-property map becomes CommitJob's properties; CommitJob lets the
        // EditorCallback drive the editor and then disposes it.
        this.execute(new CommitJob(this, logMess, callback, lockTokens, keepLocks, editorCallback));
    }

    @Override
    public long getFileByUrl(Long revision, RepoUrl url, OutputStream output, Map attributes) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The URL conversion and the fetch each borrow a pooled session in turn, so this makes
            // two remote calls.
            return this.getFile(revision, this.toRepositoryPath(url), output, attributes);
        }
    }

    @Override
    public long getFile(Long revision, RepositoryPath repoPath, OutputStream output, Map attributes) {
        if (repoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            return ((Long) this.execute(new GetFileJob(this, revision, repoPath, output, attributes))).longValue();
        }
    }

    @Override
    public long getDirectory(Long revision, RepositoryPath repoPath, int depth, Map dirents, Map properties) {
        if (repoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The dirents map lands in GetDirectoryJob's properties field, and the properties map
            // lands in its attributes field.
            return ((Long) this.execute(new GetDirectoryJob(this, dirents, depth, revision, repoPath, properties))).longValue();
        }
    }

    @Override
    public Map getMergeinfo(Iterable repoUrlPaths, long revision, Mergeinfo.Inheritance inherit, boolean includeDescendants) {
        // Paths go out as relative strings and the result keys are parsed back into RepositoryPath. A
        // null result from javahl is returned as null.
        List paths = toPaths(repoUrlPaths);
        Map mergeInfos = (Map) this.execute(new GetMergeinfoJob(this, paths, revision, inherit, includeDescendants));
        if (mergeInfos == null) {
            return null;
        } else {
            // A HashMap is built, so the key order of javahl's map is not kept.
            Map resultInfos = new HashMap();
            Iterator i$ = mergeInfos.keySet().iterator();

            while (i$.hasNext()) {
                String s = (String) i$.next();
                resultInfos.put(RepositoryPath.fromString(s), mergeInfos.get(s));
            }

            return resultInfos;
        }
    }

    @Override
    public void status(ReporterCallback reportCallback, String target, Long revision, Depth3 depth, RemoteStatus remoteStatus) {
        if (reportCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Status runs as a single job: StatusReportJob opens the reporter, lets reportCallback
            // drive it, and disposes it, all on the same borrowed session.
            this.execute(new StatusReportJob(this, target, revision, depth, remoteStatus, reportCallback));
        }
    }

    @Override
    public void getLogByUrls(Iterable urls, Long startRevision, Long endRevision, Integer pageSize, boolean discoverChangedPaths, boolean strictNodeHistory, boolean includeMergedRevisions, Iterable revisionProperties, LogMessageCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            // Each URL becomes a path through its own remote call, so n URLs cost n calls before
            // the log request; null urls pass through as null.
            this.getLogByPaths(this.toRepositoryPaths(urls), startRevision, endRevision, pageSize, discoverChangedPaths, strictNodeHistory, includeMergedRevisions, revisionProperties, callback);
        }
    }

    @Override
    public void getLogByPaths(Collection paths, Long startRevision, Long endRevision, Integer pageSize, boolean discoverChangedPaths, boolean strictNodeHistory, boolean includeMergedRevisions, Iterable revisionProperties, LogMessageCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else {
            // The page size is optional, but when it is given it must be at least 1.
            Log2.assertTrue(pageSize == null || pageSize.intValue() >= 1);
            this.execute(new LogRequest(this, startRevision, paths, endRevision, pageSize, discoverChangedPaths, strictNodeHistory, includeMergedRevisions, revisionProperties, callback));
        }
    }

    @Override
    public NodeType getInfoByUrl(RepoUrl repoUrl, Long revision) {
        if (repoUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.getInfoByPath(this.toRepositoryPath(repoUrl), revision);
        }
    }

    @Override
    public NodeType getInfoByPath(RepositoryPath repoPath, Long revision) {
        if (repoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            NodeKind kind = (NodeKind) this.execute(new CheckPathCall(this, repoPath, revision));
            // CheckPathCall yields a javahl NodeKind, which ChangedPath2.convertNodeKind maps to
            // NodeType.
            return ChangedPath2.convertNodeKind(kind);
        }
    }

    @Override
    public DirEntry getEntryByUrl(RepoUrl repoUrl, Long revision) {
        if (repoUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return this.getEntryByPath(this.toRepositoryPath(repoUrl), revision);
        }
    }

    @Override
    public DirEntry getEntryByPath(RepositoryPath repoPath, Long revision) {
        if (repoPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return (DirEntry) this.execute(new StatCall(this, repoPath, revision));
        }
    }

    @Override
    public Map getRevisionProperties(RepoUrl repoUrl, long pegRevision, Iterable revisionsOfInterest) {
        RepositoryPath repoPath = this.toRepositoryPath(repoUrl);
        // Keyed by revision, with path strings as values.
        Map fromRevisions = (Map) this.execute(new LocationsCall(this, repoPath, pegRevision, revisionsOfInterest));
        HashMap revisionProperties = new HashMap();
        // The root is fetched once before the loop, so n locations cost one root lookup, not n.
        // Each path is then merged onto the root to form a full RepoUrl.
        RepoUrl rootUrl = this.getRootUrl();
        Iterator i$ = fromRevisions.keySet().iterator();

        while (i$.hasNext()) {
            Long revision = (Long) i$.next();
            revisionProperties.put(revision, this.parsePath((String) fromRevisions.get(revision), rootUrl));
        }

        return revisionProperties;
    }

    @Override
    public List getLocationSegments(RepoUrl repoUrl, long pegRevision, long startRevision, long endRevision) {
        RepositoryPath repoPath = this.toRepositoryPath(repoUrl);
        // Returned as LocationSegmentsCall gives it, with no conversion.
        return (List) this.execute(new LocationSegmentsCall(this, repoPath, pegRevision, startRevision, endRevision));
    }

    @Override
    public List getPathLog(RepoUrl repoUrl, long startRevision, long endRevision, boolean includeMergedParents) {
        if (repoUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RepositoryPath repoPath = this.toRepositoryPath(repoUrl);
            return (List) this.execute(new FileRevisionsCall(this, repoPath, startRevision, endRevision, includeMergedParents));
        }
    }

    @Override
    public Map getPropertiesAt(RepositoryPath repoPath, Depth3 depth) {
        return (Map) this.execute(new LocksCall(this, repoPath, depth));
    }

    @Override
    public boolean hasCapability(ISVNRemote.Capability capability) {
        if (capability == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return ((Boolean) this.execute(new CapabilityCall(this, capability))).booleanValue();
        }
    }

    /**
     * Used for URL strings returned by remote calls; a parse failure counts as a program error and
     * is wrapped in the unchecked BugException.
     */
    private RepoUrl parseUrl(String url) {
        try {
            return RepoUrl.parseCanonical(url);
        } catch (SubversionException e) {
            throw new BugException("Cannot parse URL: " + url, e);
        }
    }

    /**
     * Builds a full RepoUrl by merging a repository path string onto the given root; a bad string
     * becomes a BugException.
     */
    private RepoUrl parsePath(String path, RepoUrl rootUrl) {
        try {
            return rootUrl.withMergedPath(RepositoryPath.fromString(path));
        } catch (SubversionException e) {
            throw new BugException("Cannot parse path: " + path, e);
        }
    }

    /**
     * The base is the session URL from getUrl, not rootUrl, so each conversion costs a remote
     * call. A URL outside that base throws TalvaTraException.
     */
    @SneakyThrows
    private RepositoryPath toRepositoryPath(RepoUrl url) {
        RepoUrl rootUrl = this.getUrl();
        RepositoryPath path = url.getRelativePathTo(rootUrl);
        // SneakyThrows on this method lets the exception below and any checked one from
        // getRelativePathTo leave it without a throws clause.
        if (path == null) {
            throw new TalvaTraException(String.format("The location %s is not under repository root %s", new Object[]{url.toEncodedString(), rootUrl.toEncodedString()}));
        } else {
            return path;
        }
    }

    private List toRepositoryPaths(Iterable urls) {
        if (urls == null) {
            return null;
        } else {
            // Keeps the input order; every element must be a RepoUrl, or the cast fails.
            ArrayList paths = new ArrayList();
            Iterator i$ = urls.iterator();

            while (i$.hasNext()) {
                RepoUrl url = (RepoUrl) i$.next();
                paths.add(this.toRepositoryPath(url));
            }

            return paths;
        }
    }

    @SneakyThrows
    private Object execute(RemoteCall task) {
        if (task == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            RemoteSession session = null;

            Object e;
            try {
                // The acquire sits inside the try, so a SubversionFailure from the pool is
                // unwrapped too; the null check in finally covers an acquire that failed.
                session = this.acquireRemote();
                e = task.call(session.getRemote());
            } catch (SubversionFailure failure) {
                // The inner SubversionException is rethrown; SneakyThrows lets it out undeclared.
                throw failure.getSubversionException();
            } finally {
                if (session != null) {
                    // The session is released on every way out, job exceptions included, so a
                    // failed call never keeps a pooled session.
                    this.releaseRemote(session);
                }

            }

            return e;
        }
    }

    private RemoteSession acquireRemote() {
        // The guard skips building the message string when debug is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Allocating ISVNRemote holder from pool for " + this.rootUrl.toEncodedString());
        }

        RemoteSession session = this.pool.acquire(this.rootUrl);
        // Set on every acquire, before any job sees the session.
        session.setCancelChecker(this.credentials);
        return session;
    }

    private void releaseRemote(RemoteSession session) {
        this.pool.release(session);
    }

    static long revisionOrNegative(Long revision) {
        // Null maps to -1, and any other value passes through: null gives -1, 42 gives 42. Used by
        // the file, directory and status jobs.
        return revision == null ? -1L : revision.longValue();
    }

    /**
     * Turns RepositoryPaths into relative strings in input order, as GetMergeinfoJob needs; a null
     * input gives null.
     */
    static List toPaths(Iterable repoUrlPaths) {
        if (repoUrlPaths == null) {
            return null;
        } else {
            ArrayList paths = new ArrayList();
            Iterator i$ = repoUrlPaths.iterator();

            while (i$.hasNext()) {
                RepositoryPath repoPath = (RepositoryPath) i$.next();
                paths.add(repoPath.getRelativeString());
            }

            return paths;
        }
    }
}
