/*
 * Operations on one remote Subversion repository: revision and URL queries, file and directory
 * reads, logs, mergeinfo, node info, location history, revision properties, commits and status
 * reports. The file, log, info and entry lookups come in pairs, taking either a RepoUrl or a
 * RepositoryPath. In JavahlRepository, the URL form converts to a path and then calls the path
 * form.
 */
package talvatra;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.SubversionException;

public interface RemoteRepository {
    String getUuid();

    RepoUrl getRootUrl();

    RepoUrl getUrl();

    /**
     * The only method here that declares SubversionException; JavahlRepository answers it from the
     * pooled session's own URL rather than through a remote call.
     */
    RepoUrl getSessionUrl() throws SubversionException;

    long getLatestRevision();

    long getRevisionAt(Date date);

    void setRevisionProperty(long revision, String name, byte[] oldValue, byte[] newValue);

    void commit(EditorCallback editorCallback, Map revisionProperties, CommitCallback callback, Set lockTokens, boolean keepLocks);

    /**
     * Revisions are boxed so callers can pass null; JavahlRepository sends null as -1.
     */
    long getFileByUrl(Long revision, RepoUrl url, OutputStream output, Map properties);

    long getFile(Long revision, RepositoryPath path, OutputStream output, Map properties);

    long getDirectory(Long revision, RepositoryPath path, int depth, Map dirents, Map properties);

    Map getMergeinfo(Iterable paths, long revision, Mergeinfo.Inheritance inheritance, boolean includeDescendants);

    void status(ReporterCallback reportCallback, String target, Long revision, Depth3 depth, RemoteStatus remoteStatus);

    void getLogByUrls(Iterable urls, Long startRevision, Long endRevision, Integer pageSize, boolean discoverChangedPaths, boolean strictNodeHistory, boolean includeMergedRevisions, Iterable revisionProperties, LogMessageCallback callback);

    void getLogByPaths(Collection paths, Long startRevision, Long endRevision, Integer pageSize, boolean discoverChangedPaths, boolean strictNodeHistory, boolean includeMergedRevisions, Iterable revisionProperties, LogMessageCallback callback);

    NodeType getInfoByUrl(RepoUrl url, Long revision);

    NodeType getInfoByPath(RepositoryPath path, Long revision);

    DirEntry getEntryByUrl(RepoUrl url, Long revision);

    DirEntry getEntryByPath(RepositoryPath path, Long revision);

    /**
     * In JavahlRepository, the result maps each revision to a RepoUrl built from the path that
     * LocationsCall gives for it.
     */
    Map getRevisionProperties(RepoUrl url, long pegRevision, Iterable revisions);

    List getLocationSegments(RepoUrl url, long pegRevision, long startRevision, long endRevision);

    List getPathLog(RepoUrl url, long startRevision, long endRevision, boolean includeMergedParents);

    /**
     * Besides getSessionUrl, this is the only method that declares a checked exception.
     */
    Map getPropertiesAt(RepositoryPath path, Depth3 depth) throws org.apache.subversion.javahl.ClientException;

    boolean hasCapability(ISVNRemote.Capability capability);
}
