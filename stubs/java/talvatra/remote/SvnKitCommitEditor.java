// Stand-in for JavaHL's native commit editor (org.apache.subversion.javahl.remote.CommitEditor),
// part of the stand-in for JavaHL's native remote session: it hands the property changes the
// program commits on to SVNKit's commit editor.
package talvatra.remote;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.types.Checksum;
import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.NodeKind;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNRevisionProperty;
import org.tmatesoft.svn.core.internal.util.SVNDate;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Only alterations of the properties of existing files and directories are handed on; they are
 * collected and committed as one revision by {@link #complete()}. As in JavaHL, the properties given
 * are the node's complete new set: what differs from the node's properties in the base revision is
 * set, and what is missing is deleted.
 */
class SvnKitCommitEditor implements org.apache.subversion.javahl.ISVNEditor {

    private final SvnKitRemoteSession session;
    private final Map<String, byte[]> revisionProperties;
    private final CommitCallback callback;
    private final Set<Lock> lockTokens;
    private final boolean keepLocks;
    private final List<Alteration> alterations = new ArrayList<>();

    private static final class Alteration {
        final String path;
        final long revision;
        final boolean directory;
        final Map<String, byte[]> properties;

        Alteration(String path, long revision, boolean directory, Map<String, byte[]> properties) {
            this.path = path.startsWith("/") ? path.substring(1) : path;
            this.revision = revision;
            this.directory = directory;
            this.properties = properties;
        }
    }

    SvnKitCommitEditor(SvnKitRemoteSession session, Map<String, byte[]> revisionProperties, CommitCallback callback, Set<Lock> lockTokens, boolean keepLocks) {
        this.session = session;
        this.revisionProperties = revisionProperties;
        this.callback = callback;
        this.lockTokens = lockTokens;
        this.keepLocks = keepLocks;
    }

    @Override
    public void alterDirectory(String relativePath, long revision, Iterable<String> children, Map<String, byte[]> properties) {
        if (children != null) {
            throw new UnsupportedOperationException("changing a directory's children is not handed on to SVNKit");
        }
        alterations.add(new Alteration(relativePath, revision, true, properties));
    }

    @Override
    public void alterFile(String relativePath, long revision, Checksum checksum, InputStream contents, Map<String, byte[]> properties) {
        if (contents != null) {
            // JavaHL's native editor sends new file contents with their checksum; here only a null
            // stream is accepted, so alterFile can change a file's properties alone.
            throw new UnsupportedOperationException("changing a file's contents is not handed on to SVNKit");
        }
        alterations.add(new Alteration(relativePath, revision, false, properties));
    }

    @Override
    public void complete() throws ClientException {
        SVNRepository repository = session.repository;
        org.tmatesoft.svn.core.io.ISVNEditor editor = null;
        try {
            Map<Alteration, Map<String, byte[]>> changes = new HashMap<>();
            for (Alteration alteration : alterations) {
                changes.put(alteration, propertyChanges(repository, alteration));
            }
            SVNProperties revProps = new SVNProperties();
            String logMessage = null;
            if (revisionProperties != null) {
                for (Map.Entry<String, byte[]> entry : revisionProperties.entrySet()) {
                    if (SVNRevisionProperty.LOG.equals(entry.getKey())) {
                        logMessage = new String(entry.getValue(), StandardCharsets.UTF_8);
                    } else {
                        revProps.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            Map<String, String> locks = null;
            if (lockTokens != null) {
                locks = new HashMap<>();
                for (Lock lock : lockTokens) {
                    locks.put(lock.getPath(), lock.getToken());
                }
            }
            editor = repository.getCommitEditor(logMessage, locks, keepLocks, revProps, null);
            drive(editor, changes);
            SVNCommitInfo info = editor.closeEdit();
            editor = null;
            if (callback != null) {
                String postCommitError = info.getErrorMessage() == null ? null : info.getErrorMessage().getFullMessage();
                callback.commitInfo(new CommitInfo(info.getNewRevision(), SVNDate.formatDate(info.getDate()), info.getAuthor(),
                        postCommitError, repository.getRepositoryRoot(true).toString()));
            }
        } catch (SVNException e) {
            throw SvnKitRemoteSession.toClientException(e);
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        } finally {
            alterations.clear();
            if (editor != null) {
                try {
                    editor.abortEdit();
                } catch (SVNException ignored) {
                    // The commit's own error is the one reported.
                }
            }
        }
    }

    /**
     * Opens the directories down to each node in path order, so every directory is opened once.
     */
    private void drive(org.tmatesoft.svn.core.io.ISVNEditor editor, Map<Alteration, Map<String, byte[]>> changes) throws SVNException {
        List<Alteration> sorted = new ArrayList<>(alterations);
        sorted.sort((a, b) -> a.path.compareTo(b.path));
        Deque<String> open = new ArrayDeque<>();
        editor.openRoot(-1);
        open.push("");
        for (Alteration alteration : sorted) {
            String parent = alteration.directory ? alteration.path : SVNPathUtil.removeTail(alteration.path);
            while (!open.peek().isEmpty() && !SVNPathUtil.isAncestor(open.peek(), parent)) {
                editor.closeDir();
                open.pop();
            }
            String current = open.peek();
            while (!current.equals(parent)) {
                String rest = current.isEmpty() ? parent : parent.substring(current.length() + 1);
                int slash = rest.indexOf('/');
                current = SVNPathUtil.append(current, slash < 0 ? rest : rest.substring(0, slash));
                editor.openDir(current, current.equals(alteration.path) ? alteration.revision : -1);
                open.push(current);
            }
            Map<String, byte[]> change = changes.get(alteration);
            if (alteration.directory) {
                for (Map.Entry<String, byte[]> entry : change.entrySet()) {
                    editor.changeDirProperty(entry.getKey(), toValue(entry.getKey(), entry.getValue()));
                }
            } else {
                editor.openFile(alteration.path, alteration.revision);
                for (Map.Entry<String, byte[]> entry : change.entrySet()) {
                    editor.changeFileProperty(alteration.path, entry.getKey(), toValue(entry.getKey(), entry.getValue()));
                }
                editor.closeFile(alteration.path, null);
            }
        }
        while (!open.isEmpty()) {
            editor.closeDir();
            open.pop();
        }
    }

    private static SVNPropertyValue toValue(String name, byte[] value) {
        return value == null ? null : SVNPropertyValue.create(name, value);
    }

    /**
     * The regular properties to set (new value) or delete (null) on the node.
     */
    private static Map<String, byte[]> propertyChanges(SVNRepository repository, Alteration alteration) throws SVNException {
        SVNProperties current = new SVNProperties();
        if (alteration.directory) {
            repository.getDir(alteration.path, alteration.revision, current, SVNDirEntry.DIRENT_KIND, entry -> { });
        } else {
            repository.getFile(alteration.path, alteration.revision, current, null);
        }
        Map<String, byte[]> changes = new HashMap<>();
        Map<String, byte[]> wanted = alteration.properties == null ? new HashMap<>() : alteration.properties;
        for (String name : current.nameSet()) {
            if (SVNProperty.isRegularProperty(name) && !wanted.containsKey(name)) {
                changes.put(name, null);
            }
        }
        for (Map.Entry<String, byte[]> entry : wanted.entrySet()) {
            byte[] old = SVNPropertyValue.getPropertyAsBytes(current.getSVNPropertyValue(entry.getKey()));
            if (!Arrays.equals(old, entry.getValue())) {
                changes.put(entry.getKey(), entry.getValue());
            }
        }
        return changes;
    }

    @Override
    public void abort() {
        alterations.clear();
    }

    @Override
    public void dispose() {
        alterations.clear();
    }

    // Members the program does not call.

    @Override
    public void addDirectory(String relativePath, Iterable<String> children, Map<String, byte[]> properties, long replacesRevision) {
        throw new UnsupportedOperationException("addDirectory is not handed on to SVNKit");
    }

    @Override
    public void addFile(String relativePath, Checksum checksum, InputStream contents, Map<String, byte[]> properties, long replacesRevision) {
        throw new UnsupportedOperationException("addFile is not handed on to SVNKit");
    }

    @Override
    public void addSymlink(String relativePath, String target, Map<String, byte[]> properties, long replacesRevision) {
        throw new UnsupportedOperationException("addSymlink is not handed on to SVNKit");
    }

    @Override
    public void addAbsent(String relativePath, NodeKind kind, long replacesRevision) {
        throw new UnsupportedOperationException("addAbsent is not handed on to SVNKit");
    }

    @Override
    public void alterSymlink(String relativePath, long revision, String target, Map<String, byte[]> properties) {
        throw new UnsupportedOperationException("alterSymlink is not handed on to SVNKit");
    }

    @Override
    public void delete(String relativePath, long revision) {
        throw new UnsupportedOperationException("delete is not handed on to SVNKit");
    }

    @Override
    public void copy(String sourceRelativePath, long sourceRevision, String destinationRelativePath, long replacesRevision) {
        throw new UnsupportedOperationException("copy is not handed on to SVNKit");
    }

    @Override
    public void move(String sourceRelativePath, long sourceRevision, String destinationRelativePath, long replacesRevision) {
        throw new UnsupportedOperationException("move is not handed on to SVNKit");
    }
}
