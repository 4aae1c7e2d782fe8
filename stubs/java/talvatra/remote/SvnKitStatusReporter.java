// Part of the stand-in for JavaHL's native remote session: the status reporter it hands out. The
// reported working copy state is handed on to SVNKit's status call, and SVNKit's answer is passed to
// JavaHL's own status editor, which calls the program's RemoteStatus.
package talvatra.remote;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNReporter;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.remote.JavaHLRemoteAccessUtil;
import org.apache.subversion.javahl.types.Checksum;
import org.apache.subversion.javahl.types.Depth;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * The reporter's calls are kept until {@link #finishReport()}, which replays them to SVNKit. An
 * added node is reported as added; an opened one as modified when its text, its properties or (for
 * a directory) its entries changed, or when the server sent new last-change information for it.
 */
class SvnKitStatusReporter implements ISVNReporter {

    private interface Step {
        void replay(org.tmatesoft.svn.core.io.ISVNReporter reporter) throws SVNException;
    }

    private final SVNRepository repository;
    private final String target;
    private final long revision;
    private final Depth depth;
    private final org.apache.subversion.javahl.ISVNEditor status;
    private final List<Step> steps = new ArrayList<>();

    SvnKitStatusReporter(SVNRepository repository, String target, long revision, Depth depth, RemoteStatus receiver) {
        this.repository = repository;
        this.target = target;
        this.revision = revision;
        this.depth = depth;
        this.status = JavaHLRemoteAccessUtil.remoteStatusCallbackAsEditor(receiver);
    }

    private static SVNDepth toDepth(Depth depth) {
        return depth == null ? SVNDepth.UNKNOWN : SVNDepth.fromString(depth.name());
    }

    @Override
    public void setPath(String path, long revision, Depth depth, boolean startEmpty, String lockToken) {
        steps.add(reporter -> reporter.setPath(path, lockToken, revision, toDepth(depth), startEmpty));
    }

    @Override
    public void deletePath(String path) {
        steps.add(reporter -> reporter.deletePath(path));
    }

    @Override
    public void linkPath(String url, String path, long revision, Depth depth, boolean startEmpty, String lockToken) {
        // The url is parsed only when finishReport replays this step. A malformed url therefore
        // surfaces as an error from finishReport, not from linkPath as it would with the native
        // reporter.
        steps.add(reporter -> reporter.linkPath(SVNURL.parseURIEncoded(url), path, lockToken, revision, toDepth(depth), startEmpty));
    }

    /**
     * Returns the revision the status was taken against.
     */
    @Override
    public long finishReport() throws ClientException {
        StatusEditor editor = new StatusEditor();
        try {
            repository.status(revision, target, toDepth(depth), reporter -> {
                for (Step step : steps) {
                    step.replay(reporter);
                }
                reporter.finishReport();
            }, editor);
            status.complete();
            return editor.targetRevision;
        } catch (SVNException e) {
            throw SvnKitRemoteSession.toClientException(e);
        } catch (StatusCallFailure e) {
            throw (ClientException) e.getCause();
        } finally {
            steps.clear();
        }
    }

    @Override
    public void abortReport() {
        // Nothing has reached SVNKit before finishReport, so aborting only discards the kept
        // steps. There is no report on the server to abort, as there would be with the native
        // reporter.
        steps.clear();
    }

    @Override
    public void dispose() {
        steps.clear();
        status.dispose();
    }

    private static final class Node {
        final String path;
        final long revision;
        final boolean added;
        final Map<String, byte[]> properties = new HashMap<>();
        boolean entriesChanged;
        boolean textChanged;

        Node(String path, long revision, boolean added) {
            this.path = path;
            this.revision = revision;
            this.added = added;
        }
    }

    /**
     * Turns SVNKit's editor calls into the calls of JavaHL's status editor.
     */
    private final class StatusEditor implements ISVNEditor {
        long targetRevision = -1;
        private final Deque<Node> directories = new ArrayDeque<>();
        private Node file;

        public void targetRevision(long revision) {
            targetRevision = revision;
        }

        public void openRoot(long revision) {
            directories.push(new Node("", revision, false));
        }

        public void deleteEntry(String path, long revision) {
            directories.peek().entriesChanged = true;
            call(() -> status.delete(path, revision));
        }

        public void absentDir(String path) {
        }

        public void absentFile(String path) {
        }

        public void addDir(String path, String copyFromPath, long copyFromRevision) {
            directories.peek().entriesChanged = true;
            directories.push(new Node(path, -1, true));
            call(() -> status.addDirectory(path, Collections.emptyList(), Collections.emptyMap(), -1));
        }

        public void openDir(String path, long revision) {
            directories.push(new Node(path, revision, false));
        }

        public void changeDirProperty(String name, SVNPropertyValue value) {
            directories.peek().properties.put(name, SVNPropertyValue.getPropertyAsBytes(value));
        }

        public void closeDir() {
            Node dir = directories.pop();
            if (!dir.added && (dir.entriesChanged || !dir.properties.isEmpty())) {
                call(() -> status.alterDirectory(dir.path, dir.revision, dir.entriesChanged ? Collections.emptyList() : null, dir.properties));
            }
        }

        public void addFile(String path, String copyFromPath, long copyFromRevision) {
            directories.peek().entriesChanged = true;
            file = new Node(path, -1, true);
            call(() -> status.addFile(path, null, null, Collections.emptyMap(), -1));
        }

        public void openFile(String path, long revision) {
            file = new Node(path, revision, false);
        }

        public void applyTextDelta(String path, String baseChecksum) {
            file.textChanged = true;
        }

        public OutputStream textDeltaChunk(String path, SVNDiffWindow diffWindow) {
            return OutputStream.nullOutputStream();
        }

        public void textDeltaEnd(String path) {
        }

        public void changeFileProperty(String path, String name, SVNPropertyValue value) {
            file.properties.put(name, SVNPropertyValue.getPropertyAsBytes(value));
        }

        public void closeFile(String path, String textChecksum) {
            Node closed = file;
            file = null;
            if (!closed.added && (closed.textChanged || !closed.properties.isEmpty())) {
                // JavaHL's status editor takes a text change from a checksum and contents given
                // together; neither is read.
                Checksum checksum = !closed.textChanged ? null
                        : new Checksum(textChecksum == null ? new byte[16] : HexFormat.of().parseHex(textChecksum), Checksum.Kind.MD5);
                call(() -> status.alterFile(closed.path, closed.revision, checksum,
                        checksum != null ? new ByteArrayInputStream(new byte[0]) : null, closed.properties));
            }
        }

        public SVNCommitInfo closeEdit() {
            return null;
        }

        public void abortEdit() {
        }
    }

    private interface StatusCall {
        void run() throws ClientException;
    }

    /**
     * Lets a ClientException from JavaHL's status editor pass through SVNKit's editor calls.
     */
    private static void call(StatusCall call) {
        try {
            call.run();
        } catch (ClientException e) {
            throw new StatusCallFailure(e);
        }
    }

    private static final class StatusCallFailure extends RuntimeException {
        StatusCallFailure(ClientException cause) {
            super(cause);
        }
    }
}
