// Stand-in for JavaHL's native remote session (org.apache.subversion.javahl.remote.RemoteSession):
// SVNKit ships that class with native-only methods, so this ISVNRemote hands each call the program
// makes on to SVNKit's own repository access, org.tmatesoft.svn.core.io.SVNRepository.
package talvatra.remote;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNEditor;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.ISVNReporter;
import org.apache.subversion.javahl.ProgressEvent;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.ProgressCallback;
import org.apache.subversion.javahl.callback.RemoteFileRevisionsCallback;
import org.apache.subversion.javahl.callback.RemoteLocationSegmentsCallback;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.types.ChangePath;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Tristate;
import org.tmatesoft.svn.core.ISVNCanceller;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLock;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNMergeInfo;
import org.tmatesoft.svn.core.SVNMergeInfoInheritance;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.internal.wc.SVNErrorManager;
import org.tmatesoft.svn.core.internal.util.SVNMergeInfoUtil;
import org.tmatesoft.svn.core.io.ISVNFileRevisionHandler;
import org.tmatesoft.svn.core.io.SVNCapability;
import org.tmatesoft.svn.core.io.SVNFileRevision;
import org.tmatesoft.svn.core.io.SVNLocationEntry;
import org.tmatesoft.svn.core.io.SVNLocationSegment;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;
import org.tmatesoft.svn.core.javahl17.SVNClientImpl;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * Paths are relative to the session URL, -1 stands for HEAD, and SVNKit's errors become
 * ClientExceptions that keep Subversion's error code, as with the native session. A cancel request
 * ends the running call at SVNKit's next cancel check; the progress callback given when the session
 * was opened is called at each such check, which is where the program asks for cancellation.
 */
public class SvnKitRemoteSession implements ISVNRemote, ISVNCanceller {

    /** Subversion's SVN_ERR_FS_PROP_BASEVALUE_MISMATCH, which SVNKit does not name. */
    private static final SVNErrorCode PROP_BASEVALUE_MISMATCH = new SVNErrorCode(SVNErrorCode.FS_CATEGORY, 49,
            "Property value in filesystem differs from the provided base value") {
    };

    final SVNRepository repository;
    private final ProgressCallback progress;
    private volatile boolean cancelled;

    SvnKitRemoteSession(SVNRepository repository, ProgressCallback progress) {
        this.repository = repository;
        this.progress = progress;
        repository.setCanceller(this);
    }

    @Override
    public void checkCancelled() throws SVNCancelException {
        if (progress != null) {
            // JavaHL's native session reports the bytes moved over the network through this
            // callback. Here every event carries 0 progress and a total of -1. It fires at each
            // SVNKit cancel check, not on network traffic, so the numbers cannot be used to show
            // transfer progress.
            progress.onProgress(new ProgressEvent(0, -1));
        }
        if (cancelled) {
            // Only the running operation is cancelled; the session stays usable.
            cancelled = false;
            SVNErrorManager.cancel("Operation cancelled", SVNLogType.NETWORK);
        }
    }

    static ClientException toClientException(SVNException e) {
        try {
            return SVNClientImpl.getClientException(e);
        } catch (ClientException ce) {
            return ce;
        }
    }

    @Override
    public void dispose() {
        repository.closeSession();
    }

    @Override
    public void cancelOperation() {
        cancelled = true;
    }

    @Override
    public void reparent(String url) throws ClientException {
        try {
            repository.setLocation(SVNURL.parseURIEncoded(url), false);
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public String getSessionUrl() {
        return repository.getLocation().toString();
    }

    @Override
    public String getReposUUID() throws ClientException {
        try {
            return repository.getRepositoryUUID(true);
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public String getReposRootUrl() throws ClientException {
        try {
            return repository.getRepositoryRoot(true).toString();
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public long getLatestRevision() throws ClientException {
        try {
            return repository.getLatestRevision();
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public long getRevisionByDate(Date date) throws ClientException {
        try {
            return repository.getDatedRevision(date);
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    /**
     * SVNKit sets revision properties without an atomic compare, so a given old value is compared
     * here first.
     */
    @Override
    public void changeRevisionProperty(long revision, String propertyName, byte[] oldValue, byte[] newValue) throws ClientException {
        try {
            if (oldValue != null) {
                byte[] current = SVNPropertyValue.getPropertyAsBytes(repository.getRevisionPropertyValue(revision, propertyName));
                if (!java.util.Arrays.equals(current, oldValue)) {
                    SVNErrorManager.error(SVNErrorMessage.create(PROP_BASEVALUE_MISMATCH,
                            "Revision property ''{0}'' in r{1} has changed meanwhile", new Object[]{propertyName, Long.valueOf(revision)}), SVNLogType.NETWORK);
                }
            }
            repository.setRevisionPropertyValue(revision, propertyName, newValue == null ? null : SVNPropertyValue.create(propertyName, newValue));
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public ISVNEditor getCommitEditor(Map<String, byte[]> revisionProperties, CommitCallback commitCallback, Set<Lock> lockTokens, boolean keepLocks) {
        return new SvnKitCommitEditor(this, revisionProperties, commitCallback, lockTokens, keepLocks);
    }

    @Override
    public long getFile(long revision, String path, OutputStream contents, Map<String, byte[]> properties) throws ClientException {
        try {
            SVNProperties props = properties == null ? null : new SVNProperties();
            long fetched = repository.getFile(path, revision, props, contents);
            if (properties != null) {
                properties.putAll(toMap(props));
            }
            return fetched;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public long getDirectory(long revision, String path, int direntFields, final Map<String, DirEntry> dirents, Map<String, byte[]> properties) throws ClientException {
        try {
            final String dirPath = reposRelativePath(path);
            SVNProperties props = properties == null ? null : new SVNProperties();
            long fetched = repository.getDir(path, revision, props, direntFields, entry -> {
                if (dirents != null) {
                    dirents.put(entry.getName(), toDirEntry(entry, entry.getName(), SVNPathUtil.append(dirPath, entry.getName())));
                }
            });
            if (properties != null) {
                properties.putAll(toMap(props));
            }
            return fetched;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    /**
     * The keys of the result are paths relative to the session URL, as the native session gives
     * them.
     */
    @Override
    public Map<String, Mergeinfo> getMergeinfo(Iterable<String> paths, long revision, Mergeinfo.Inheritance inherit, boolean includeDescendants) throws ClientException {
        try {
            List<String> targets = new ArrayList<>();
            for (String path : paths) {
                targets.add(path);
            }
            Map<String, SVNMergeInfo> infos = repository.getMergeInfo(targets.toArray(new String[0]), revision, toInheritance(inherit), includeDescendants);
            if (infos == null) {
                return null;
            }
            String sessionPath = repository.getRepositoryPath("");
            Map<String, Mergeinfo> result = new HashMap<>();
            for (Map.Entry<String, SVNMergeInfo> entry : infos.entrySet()) {
                String key = SVNPathUtil.getRelativePath(sessionPath, entry.getKey());
                String text = SVNMergeInfoUtil.formatMergeInfoToString(entry.getValue().getMergeSourcesToMergeLists(), null);
                result.put(key == null ? entry.getKey() : key, new Mergeinfo(text));
            }
            return result;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public ISVNReporter status(String statusTarget, long revision, Depth depth, RemoteStatus receiver) {
        return new SvnKitStatusReporter(repository, statusTarget, revision, depth, receiver);
    }

    @Override
    public void getLog(Iterable<String> paths, long startRevision, long endRevision, int limit, boolean strictNodeHistory,
                       boolean discoverPath, boolean includeMergedRevisions, Iterable<String> revisionProperties,
                       final LogMessageCallback callback) throws ClientException {
        try {
            String[] targets = toArray(paths);
            repository.log(targets == null ? new String[]{""} : targets, startRevision, endRevision, discoverPath, strictNodeHistory,
                    limit, includeMergedRevisions, toArray(revisionProperties), entry -> deliverLogEntry(entry, callback));
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public NodeKind checkPath(String path, long revision) throws ClientException {
        try {
            return toNodeKind(repository.checkPath(path, revision));
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public DirEntry stat(String path, long revision) throws ClientException {
        try {
            SVNDirEntry entry = repository.info(path, revision);
            return entry == null ? null : toDirEntry(entry, path, reposRelativePath(path));
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public Map<Long, String> getLocations(String path, long pegRevision, Iterable<Long> locationRevisions) throws ClientException {
        try {
            List<Long> revisions = new ArrayList<>();
            for (Long revision : locationRevisions) {
                revisions.add(revision);
            }
            long[] numbers = new long[revisions.size()];
            for (int i = 0; i < numbers.length; i++) {
                numbers[i] = revisions.get(i).longValue();
            }
            Map<?, ?> entries = repository.getLocations(path, (Map) null, pegRevision, numbers);
            Map<Long, String> result = new HashMap<>();
            for (Object value : entries.values()) {
                SVNLocationEntry entry = (SVNLocationEntry) value;
                result.put(Long.valueOf(entry.getRevision()), entry.getPath());
            }
            return result;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    /**
     * Segment paths are relative to the repository root, without a leading slash; a gap has no path.
     */
    @Override
    public List<LocationSegment> getLocationSegments(String path, long pegRevision, long startRevision, long endRevision) throws ClientException {
        try {
            List<LocationSegment> result = new ArrayList<>();
            for (SVNLocationSegment segment : repository.getLocationSegments(path, pegRevision, startRevision, endRevision)) {
                String segmentPath = segment.getPath() == null ? null : segment.getPath().startsWith("/") ? segment.getPath().substring(1) : segment.getPath();
                result.add(construct(LocationSegment.class, new Class[]{String.class, long.class, long.class},
                        segmentPath, Long.valueOf(segment.getStartRevision()), Long.valueOf(segment.getEndRevision())));
            }
            return result;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    /**
     * Each revision is handed over once SVNKit has told whether its text changed; the text deltas
     * themselves are not kept.
     */
    @Override
    public void getFileRevisions(String path, long startRevision, long endRevision, boolean includeMergedRevisions,
                                 final RemoteFileRevisionsCallback callback) throws ClientException {
        final SVNFileRevision[] open = new SVNFileRevision[1];
        final boolean[] textDelta = new boolean[1];
        ISVNFileRevisionHandler handler = new ISVNFileRevisionHandler() {
            public void openRevision(SVNFileRevision revision) {
                flush();
                open[0] = revision;
                textDelta[0] = false;
            }

            public void applyTextDelta(String p, String baseChecksum) {
                textDelta[0] = true;
            }

            public OutputStream textDeltaChunk(String p, SVNDiffWindow window) {
                return OutputStream.nullOutputStream();
            }

            public void textDeltaEnd(String p) {
            }

            public void closeRevision(String token) {
                flush();
            }

            void flush() {
                if (open[0] != null) {
                    SVNFileRevision revision = open[0];
                    open[0] = null;
                    callback.doRevision(construct(FileRevision.class,
                            new Class[]{String.class, long.class, boolean.class, Map.class, Map.class, boolean.class},
                            revision.getPath(), Long.valueOf(revision.getRevision()), Boolean.valueOf(revision.isResultOfMerge()),
                            toMap(revision.getRevisionProperties()), toMap(revision.getPropertiesDelta()), Boolean.valueOf(textDelta[0])));
                }
            }
        };
        try {
            repository.getFileRevisions(path, startRevision, endRevision, includeMergedRevisions, handler);
            handler.closeRevision(null);
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public List<FileRevision> getFileRevisions(String path, long startRevision, long endRevision, boolean includeMergedRevisions) throws ClientException {
        final List<FileRevision> revisions = new ArrayList<>();
        getFileRevisions(path, startRevision, endRevision, includeMergedRevisions, revisions::add);
        return revisions;
    }

    /**
     * SVNKit lists every lock below the path; the depth keeps the path itself (empty) or also its
     * direct children (files, immediates).
     */
    @Override
    public Map<String, Lock> getLocks(String path, Depth depth) throws ClientException {
        try {
            String base = "/" + reposRelativePath(path);
            Map<String, Lock> result = new HashMap<>();
            for (SVNLock lock : repository.getLocks(path)) {
                String relative = SVNPathUtil.getRelativePath(base, lock.getPath());
                boolean inDepth = depth == Depth.infinity || depth == Depth.unknown || relative.isEmpty()
                        || (depth != Depth.empty && !relative.contains("/"));
                if (inDepth) {
                    result.put(lock.getPath(), new Lock(lock.getOwner(), lock.getPath(), lock.getID(), lock.getComment(),
                            toMicros(lock.getCreationDate()), toMicros(lock.getExpirationDate())));
                }
            }
            return result;
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    @Override
    public boolean hasCapability(Capability capability) throws ClientException {
        try {
            return repository.hasCapability(toCapability(capability));
        } catch (SVNException e) {
            throw toClientException(e);
        }
    }

    // Members the program does not call.

    @Override
    public String getSessionRelativePath(String url) {
        // JavaHL's RemoteSession implements this and each member below in native code. Here every
        // one of them throws UnsupportedOperationException, whatever the arguments, so a new
        // caller of any of them fails at once.
        throw new UnsupportedOperationException("getSessionRelativePath is not handed on to SVNKit");
    }

    @Override
    public String getReposRelativePath(String url) {
        throw new UnsupportedOperationException("getReposRelativePath is not handed on to SVNKit");
    }

    @Override
    public long getRevisionByTimestamp(long timestamp) {
        throw new UnsupportedOperationException("getRevisionByTimestamp is not handed on to SVNKit");
    }

    @Override
    public Map<String, byte[]> getRevisionProperties(long revision) {
        throw new UnsupportedOperationException("getRevisionProperties is not handed on to SVNKit");
    }

    @Override
    public byte[] getRevisionProperty(long revision, String propertyName) {
        throw new UnsupportedOperationException("getRevisionProperty is not handed on to SVNKit");
    }

    @Override
    public ISVNEditor getCommitEditor(Map<String, byte[]> revisionProperties, CommitCallback commitCallback, Set<Lock> lockTokens,
                                      boolean keepLocks, ISVNEditor.ProvideBaseCallback getBase, ISVNEditor.ProvidePropsCallback getProps,
                                      ISVNEditor.GetNodeKindCallback getKind) {
        throw new UnsupportedOperationException("the commit editor with callbacks is not handed on to SVNKit");
    }

    @Override
    public void getLocationSegments(String path, long pegRevision, long startRevision, long endRevision, RemoteLocationSegmentsCallback handler) {
        throw new UnsupportedOperationException("getLocationSegments with a callback is not handed on to SVNKit");
    }

    // Conversions from SVNKit's types to JavaHL's.

    /**
     * The path relative to the repository root, without a leading slash.
     */
    String reposRelativePath(String path) throws SVNException {
        String full = repository.getRepositoryPath(path);
        return full.startsWith("/") ? full.substring(1) : full;
    }

    private static void deliverLogEntry(SVNLogEntry entry, LogMessageCallback callback) {
        Set<ChangePath> changedPaths = null;
        if (entry.getChangedPaths() != null && !entry.getChangedPaths().isEmpty()) {
            changedPaths = new HashSet<>();
            for (SVNLogEntryPath path : entry.getChangedPaths().values()) {
                // The native session passes on the text and property modification flags for each
                // changed path as the server reports them. Here both are always Tristate.Unknown,
                // so a log receiver can never learn from these entries whether only text or only
                // properties changed.
                changedPaths.add(new ChangePath(path.getPath(), path.getCopyRevision(), path.getCopyPath(), toAction(path.getType()),
                        toNodeKind(path.getKind()), Tristate.Unknown, Tristate.Unknown));
            }
        }
        Map<String, byte[]> revisionProperties = toMap(entry.getRevisionProperties());
        callback.singleMessage(changedPaths, entry.getRevision(), revisionProperties.isEmpty() ? null : revisionProperties, entry.hasChildren());
    }

    private static ChangePath.Action toAction(char type) {
        switch (type) {
            case SVNLogEntryPath.TYPE_ADDED:
                return ChangePath.Action.add;
            case SVNLogEntryPath.TYPE_DELETED:
                return ChangePath.Action.delete;
            case SVNLogEntryPath.TYPE_REPLACED:
                return ChangePath.Action.replace;
            default:
                return ChangePath.Action.modify;
        }
    }

    static NodeKind toNodeKind(SVNNodeKind kind) {
        if (kind == SVNNodeKind.FILE) {
            return NodeKind.file;
        }
        if (kind == SVNNodeKind.DIR) {
            return NodeKind.dir;
        }
        if (kind == SVNNodeKind.NONE) {
            return NodeKind.none;
        }
        return NodeKind.unknown;
    }

    private static DirEntry toDirEntry(SVNDirEntry entry, String path, String absPath) {
        return new DirEntry(path, absPath, toNodeKind(entry.getKind()), entry.getSize(), entry.hasProperties(), entry.getRevision(),
                toMicros(entry.getDate()), entry.getAuthor());
    }

    private static long toMicros(Date date) {
        return date == null ? 0 : date.getTime() * 1000;
    }

    static Map<String, byte[]> toMap(SVNProperties properties) {
        Map<String, byte[]> map = new HashMap<>();
        if (properties != null) {
            for (String name : properties.nameSet()) {
                map.put(name, SVNPropertyValue.getPropertyAsBytes(properties.getSVNPropertyValue(name)));
            }
        }
        return map;
    }

    private static String[] toArray(Iterable<String> strings) {
        if (strings == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String s : strings) {
            list.add(s);
        }
        return list.toArray(new String[0]);
    }

    private static SVNMergeInfoInheritance toInheritance(Mergeinfo.Inheritance inherit) {
        if (inherit == Mergeinfo.Inheritance.inherited) {
            return SVNMergeInfoInheritance.INHERITED;
        }
        if (inherit == Mergeinfo.Inheritance.nearest_ancestor) {
            return SVNMergeInfoInheritance.NEAREST_ANCESTOR;
        }
        return SVNMergeInfoInheritance.EXPLICIT;
    }

    private static SVNCapability toCapability(Capability capability) {
        switch (capability) {
            case depth:
                return SVNCapability.DEPTH;
            case mergeinfo:
                return SVNCapability.MERGE_INFO;
            case log_revprops:
                return SVNCapability.LOG_REVPROPS;
            case partial_replay:
                return SVNCapability.PARTIAL_REPLAY;
            case commit_revprops:
                return SVNCapability.COMMIT_REVPROPS;
            case atomic_revprops:
                return SVNCapability.ATOMIC_REVPROPS;
            case inherited_props:
                return SVNCapability.INHERITED_PROPS;
            case ephemeral_txnprops:
                return SVNCapability.EPHEMERAL_PROPS;
            default:
                return SVNCapability.GET_FILE_REVS_REVERSED;
        }
    }

    /**
     * JavaHL's LocationSegment and FileRevision are built by its native code through private
     * constructors.
     */
    private static <T> T construct(Class<T> type, Class<?>[] parameterTypes, Object... arguments) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
