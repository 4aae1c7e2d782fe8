/*
 * Resolves a tree conflict on one path by taking the incoming version. execute scans the path,
 * reads its conflict info and tree source, locks the file and scans again. An editable content
 * change is then written over the file by exporting the source URL at its revision. Other cases
 * delete the local file and copy the source from the repository unless the incoming change is a
 * deletion. Every missing status or conflict detail aborts with a TalvaTraException.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.subversion.javahl.types.Revision;

public final class TreeConflictResolver2 implements CommandExecutor {
    private final LocalRoot path;

    public TreeConflictResolver2(LocalRoot path) {
        if (path == null) {
            throw new IllegalArgumentException(
                    "Argument " + String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)})
                            + " must not be null");
        }
        this.path = path;
    }

    @Override
    public EdtRunnable execute(Context context, ResultHandler2 source, RescanListener changes,
                               CommandRequest state, CancelToken token) throws TalvaTraException {
        LOG.info("Resolve tree conflict to \'theirs\' version for " + this.path);
        File file = this.path.getFile();
        // Status is read before the conflict is examined, so a path that cannot be scanned fails
        // before the client is used.
        RemoteStatus status = FileLocator.getRemoteStatus(file, context);
        if (status == null) {
            throw new TalvaTraException(file + " could not be scanned.");
        }
        else {
            ConflictInfo conflict = PathResolver2.getConflictInfo(file, context);
            if (conflict == null) {
                throw new TalvaTraException(file + " is not conflicting anymore.");
            }
            else {
                CopySource2 source2 = conflict.getTreeSource(file);
                TreeConflict tree = TreeConflict.of(conflict);
                // Both the copy source and a TreeConflict view are required; if either is null,
                // the file is treated as no longer tree-conflicted.
                if (source2 == null || tree == null) {
                    throw new TalvaTraException(file + " has no tree conflict anymore.");
                }
                else {
                    // The path is passed to markInfinite before any client call, so it is marked
                    // even if a later step throws.
                    changes.markInfinite(this.path);
                    SvnClientAdapter client = context.getClient(source.resolveSession(state, token));
                    client.lock(file, Depth3.EMPTY);
                    // Status is read again after the lock, and the branch below tests this updated
                    // status, while the versioned check still uses the first one.
                    RemoteStatus updatedStatus = FileLocator.getRemoteStatus(file, context);
                    if (updatedStatus == null) {
                        throw new TalvaTraException(file + " could not be scanned.");
                    }
                    else {
                        RepoUrl fromUrl = source2.getUrl();
                        RepositoryTarget fromTarget = RepositoryTarget.of(fromUrl, source2.getRevision());
                        // The source revision is passed twice to the export and again to the
                        // repository copy.
                        Revision fromRev = Revision.getInstance(source2.getRevision());
                        IncomingChangeKind inc = tree.getChangeKind();
                        // incoming content change: overwrite the working file with the repository version
                        if (tree.isEditable() && inc == IncomingChangeKind.changed && updatedStatus.isPropVersioned()) {
                            try {
                                // The stream truncates the file. If the export throws, a close
                                // failure is attached as suppressed to the first error, and an
                                // IOException from either is rethrown as TalvaTraException.
                                FileOutputStream ex = new FileOutputStream(file);
                                Throwable primary = null;
                                try {
                                    client.exportToStream(fromUrl, fromRev, fromRev, ex);
                                }
                                catch (Throwable t) {
                                    primary = t;
                                    throw t;
                                }
                                finally {
                                    if (ex != null) {
                                        if (primary != null) {
                                            try {
                                                ex.close();
                                            }
                                            catch (Throwable suppressed) {
                                                primary.addSuppressed(suppressed);
                                            }
                                        }
                                        else {
                                            ex.close();
                                        }
                                    }
                                }
                                return null;
                            }
                            catch (IOException e) {
                                throw new TalvaTraException(e);
                            }
                        }
                        else {
                            // The item is added when it was versioned at the first scan and the
                            // updated status is not removed.
                            if (status.isVersioned() && updatedStatus.getStatus() != ItemStatus.removed) {
                                client.addFile(this.path, true, false);
                            }
                            // The existing file is removed before the copy; for an incoming
                            // deletion nothing is copied, so the path ends up absent.
                            if (file.exists()) {
                                try {
                                    FileUtils3.forceDelete(file);
                                }
                                catch (IOException e) {
                                    throw new TalvaTraException(e);
                                }
                            }
                            if (inc != IncomingChangeKind.deleted) {
                                client.copyRepositoryTo(fromTarget, fromRev, this.path, false, false, false);
                            }
                            return null;
                        }
                    }
                }
            }
        }
    }
}
