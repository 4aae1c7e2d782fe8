/*
 * Holds the root, scopes and finish time of one scan, and can replay the scan's entries.
 * listEntries opens a client from the factory, reads the root's repository path once, and then
 * runs info over each scope at that scope's depth. report turns every returned Info into an
 * EntryInfo with a root-relative path and hands it to the listener.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

import lombok.SneakyThrows;

/**
 * What one completed admin scan covered: the working copy root, the scopes scanned below it and
 * when the scan finished.
 */
final class ScanSnapshot {
    @NotNull
    private final File root;
    @NotNull
    private final PathScopeSet scopes;
    private final long time;
    @NotNull
    private final SvnSessionFactory clientFactory;

    ScanSnapshot(@NotNull File root, @NotNull PathScopeSet scopes, long time, @NotNull SvnSessionFactory clientFactory) {
        this.root = root;
        this.scopes = scopes;
        this.time = time;
        this.clientFactory = clientFactory;
    }

    /**
     * Reports the working copy entries of the scanned scopes to the listener, with paths relative
     * to the root: the URL and revision they were copied from, and their conflicts. The entries
     * are read with svn info, which lists versioned items only, so unversioned items are never
     * reported whatever ignoreUnversioned says; a scope on an unversioned directory lists nothing.
     */
    public void listEntries(boolean ignoreUnversioned, @NotNull EntryListener listener) throws SubversionException {
        final SvnClientAdapter client = clientFactory.createDefault();
        // The root is wrapped as a LocalRoot at the repository root path, so that
        // LocalRoot.resolve can place each scope's relative path under it.
        final LocalRoot rootLocation = new LocalRoot(RepositoryPath.root, new RepoRoot(root, root.getAbsolutePath()));
        // An info's path is relative to the repository root; the root's own info path is cut off it.
        final String rootPath = client.getInfo(root).getPath();
        for (PathScope scope : scopes.getScopes()) {
            try {
                client.info(LocalRoot.resolve(rootLocation, scope.getPath()), scope.getDepth(), info -> report(info, rootPath, listener));
            } catch (Exception e) {
                // A transient error skips only the failing scope, and the loop goes on with the
                // next one. Any other error ends the listing and propagates to the caller.
                if (!TalvaTraException.isTransientError(e)) {
                    throw e;
                }
            }
        }
    }

    /**
     * Lombok's SneakyThrows rethrows checked exceptions raised here without a throws clause, which
     * lets report serve as the info callback.
     */
    @SneakyThrows
    private void report(@NotNull Info info, @NotNull String rootPath, @NotNull EntryListener listener) {
        // Items outside the root, such as externals reported from elsewhere, are left out.
        if (!info.getPath().startsWith(rootPath)) {
            return;
        }
        // For example, with rootPath /trunk and an info path /trunk/src/a.c, the cut-off part is
        // /src/a.c. That part is resolved to a file under root, and relativize then gives the path
        // relative to root.
        final RepositoryPath path = RepositoryPaths.relativize(root, new File(root, info.getPath().substring(rootPath.length())));
        // Entries without a copy source get a null URL, and the copy-from revision is passed on as
        // Info gives it.
        final RepoUrl url = info.getCopyFromUrl() != null ? RepoUrl.parseCanonical(info.getCopyFromUrl()) : null;
        listener.onEntry(new EntryInfo(path, info.getKind() == NodeKind.dir, url, info.getCopyFromRev(),
                ConflictInfo.fromDescriptors(info.getConflicts()), null));
    }

    @NotNull
    public File getRoot() {
        return root;
    }

    @NotNull
    public PathScopeSet getScopes() {
        return scopes;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return root + " " + scopes + " @" + time;
    }
}
