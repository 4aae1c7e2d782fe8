/*
 * Locates Subversion working-copy roots and runs status scans over them. An instance holds a
 * session factory, a working-copy root, a scan root and a policy; scan hands these to
 * StatusScanner4 and records the result as a ScanSnapshot. The static methods first find a file's
 * root by asking the client for info, climbing to parent directories on failure, then build a
 * throwaway instance rooted there. Many public methods are aliases that only delegate to findRoot,
 * isManaged, scan or statusOf.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.ClientException;

/**
 * Finds the working copy a file belongs to and walks the statuses below it. An instance scans
 * scopes relative to one working copy root; the static methods answer for a single file.
 */
public final class FileLocator {

    /**
     * Each scan draws its sessions from this factory; the static helpers pass a Context here, so a
     * Context must also be a SvnSessionFactory.
     */
    @NotNull
    private final SvnSessionFactory clientFactory;
    /**
     * Working-copy root; scope paths and relativized file paths are taken relative to it.
     */
    @NotNull
    private final File root;
    /**
     * Passed to the scanner alongside root; the static helpers set it equal to root.
     */
    @NotNull
    private final File scanRoot;
    @NotNull
    private final Policy policy;
    /**
     * The last completed scan, null before the first.
     */
    private volatile ScanSnapshot lastScan;

    /**
     * Private, so every instance comes from the factory methods or the static helpers.
     */
    private FileLocator(@NotNull SvnSessionFactory clientFactory, @NotNull File root, @NotNull File scanRoot, @NotNull Policy policy) {
        this.clientFactory = clientFactory;
        this.root = root;
        this.scanRoot = scanRoot;
        this.policy = policy;
    }

    /**
     * A locator that scans below scanRoot, with scopes given relative to the working copy root.
     */
    @NotNull
    public static FileLocator createWalker(@NotNull File root, @NotNull File scanRoot, @NotNull Policy policy, @NotNull SvnSessionFactory clientFactory) {
        return new FileLocator(clientFactory, root, scanRoot, policy);
    }

    /**
     * A locator for the scans that the queue's job runs, collecting what the queue's policy asks
     * for.
     */
    @NotNull
    public static FileLocator create(@NotNull File root, @NotNull File scanRoot, @NotNull TaskQueue queue, @NotNull SvnSessionFactory clientFactory) {
        // Reads the queue's policy once here; the locator keeps that Policy object for all later
        // scans.
        return createWalker(root, scanRoot, queue.getPolicy(), clientFactory);
    }

    /**
     * A locator that scans below scanRoot with the given policy.
     */
    @NotNull
    public static FileLocator create(@NotNull File root, @NotNull File scanRoot, @NotNull Policy policy, @NotNull SvnSessionFactory clientFactory) {
        return createWalker(root, scanRoot, policy, clientFactory);
    }

    /**
     * The policy of a scan that nothing narrows.
     */
    @NotNull
    public static Policy getDefaultOptions() {
        return Policy.DEFAULT;
    }

    @NotNull
    public static FileLocator open(@NotNull File root, @NotNull File scanRoot, @NotNull TaskQueue queue, @NotNull SvnSessionFactory clientFactory) {
        return create(root, scanRoot, queue, clientFactory);
    }

    /**
     * Scans the scopes, given relative to the working copy root, reporting every status to the
     * visitor; unversioned items too when reportAll is set. Returns the scopes scanned.
     */
    @NotNull
    public PathScopeSet scan(@NotNull PathScopeSet scopes, boolean reportAll, @NotNull StatusVisitor visitor, @NotNull Check cancelCheck) throws TalvaTraException, ClientException {
        // The scanner returns the scopes it actually scanned, and these are what the snapshot
        // records and the caller receives.
        PathScopeSet scanned = new StatusScanner4(clientFactory, root, scanRoot, cancelCheck, policy, scopes, visitor, reportAll).read();
        // Set only after read returns, so a scan that throws leaves the previous snapshot in
        // place; the field is volatile so other threads see the new snapshot.
        lastScan = new ScanSnapshot(root, scanned, System.currentTimeMillis(), clientFactory);
        return scanned;
    }

    /**
     * What the scans of this locator collect.
     */
    @NotNull
    public Policy getPolicy() {
        return policy;
    }

    /**
     * The snapshot of the last completed scan, or null when none has completed.
     */
    public ScanSnapshot getRepositoryInfo() {
        return lastScan;
    }

    /**
     * Lombok's SneakyThrows lets the checked exceptions from scan propagate unchanged without
     * being declared.
     */
    @SneakyThrows
    @NotNull
    public PathScopeSet walk(@NotNull PathScopeSet scopes, boolean reportAll, @NotNull StatusVisitor visitor, @NotNull Check cancelCheck) {
        return scan(scopes, reportAll, visitor, cancelCheck);
    }

    /**
     * Scans the file, which lies below this locator's root, to the given depth.
     */
    public void scan(@NotNull File file, @NotNull Depth3 depth, boolean reportAll, @NotNull StatusVisitor visitor) throws TalvaTraException, ClientException {
        RepositoryPath path = Log2.requireNonNull(RepositoryPaths.relativize(root, file));
        // Check.NEVER is passed, so this form cannot be cancelled.
        scan(PathScopeSet.of(path, depth), reportAll, visitor, Check.NEVER);
    }

    /**
     * Scans the file to the given depth within its working copy.
     */
    @SneakyThrows
    public static void scan(@NotNull File file, boolean reportAll, @NotNull Depth3 depth, @NotNull StatusVisitor visitor, @NotNull Context context, @NotNull Policy policy) {
        // The root is looked up on every call, so each call costs an info request before the scan
        // starts.
        File wcRoot = findRoot(file, context);
        RepositoryPath path = Log2.requireNonNull(RepositoryPaths.relativize(wcRoot, file));
        // A fresh locator whose scan root equals the found root; its snapshot is discarded along
        // with it.
        new FileLocator(context, wcRoot, wcRoot, policy).scan(PathScopeSet.of(path, depth), reportAll, visitor, Check.NEVER);
    }

    public static void walk(@NotNull File file, boolean reportAll, @NotNull Depth3 depth, @NotNull StatusVisitor visitor, @NotNull Context context, @NotNull Policy policy) {
        scan(file, reportAll, depth, visitor, context, policy);
    }

    // --- Working copy roots ---

    /**
     * The root of the working copy holding the file; an unversioned or not yet existing file is
     * held by its parent's working copy. Throws when the file is not in one.
     */
    @SneakyThrows
    @NotNull
    public static File findRoot(@NotNull File file, @NotNull SvnClientAdapter client) {
        Info info;
        try {
            // Any ClientException here, not only a not-found one, makes the method retry with the
            // parent directory.
            info = client.getInfo(file);
        } catch (ClientException e) {
            // At the file-system root nothing is left to climb, so the last ClientException is
            // rethrown, undeclared thanks to SneakyThrows.
            if (file.getParentFile() == null) {
                throw e;
            }
            // Example: for /wc/new/a.txt where neither a.txt nor new is versioned, info fails
            // twice and the third call, on /wc, returns its wcroot. Recursion depth is at most the
            // path's depth.
            return findRoot(file.getParentFile(), client);
        }
        // The root comes from the info's wcroot, so a file deep inside a working copy answers in
        // one call without climbing.
        return new File(info.getWcroot());
    }

    @NotNull
    public static File findRoot(@NotNull File file, @NotNull Context context) {
        return findRoot(file, context.createDefault());
    }

    @NotNull
    public static File findWorkingCopyRoot(@NotNull File file, @NotNull SvnClientAdapter client) throws TalvaTraException {
        return findRoot(file, client);
    }

    @NotNull
    public static File findWorkingRoot(@NotNull File file, @NotNull Context context) {
        return findRoot(file, context);
    }

    @NotNull
    public static File resolve(@NotNull File file, @NotNull Context context) {
        return findRoot(file, context);
    }

    @NotNull
    public static File resolve(@NotNull File file, @NotNull SvnClientAdapter client) {
        return findRoot(file, client);
    }

    @NotNull
    public static File resolveRoot(@NotNull File file, @NotNull Context context) throws SubversionException {
        return findRoot(file, context);
    }

    @NotNull
    public static File resolveRoot(@NotNull File file, @NotNull SvnClientAdapter client) {
        return findRoot(file, client);
    }

    @NotNull
    public static File locate(@NotNull File file, @NotNull SvnSessionFactory factory) throws TalvaTraException {
        return findRoot(file, factory.createDefault());
    }

    /**
     * The root of the working copy holding the file, or null when it is in none.
     */
    @Nullable
    public static File findAdminRoot(@NotNull File file, @NotNull SvnSessionFactory factory) {
        // Since findRoot declares no checked exception, the compiler accepts rethrowing the caught
        // Exception here without a throws clause.
        try {
            return findRoot(file, factory.createDefault());
        } catch (Exception e) {
            // Only a not-a-working-copy error becomes null; every other failure, including one
            // rethrown by findRoot, propagates.
            if (!TalvaTraException.isNotWorkingCopyError(e)) {
                throw e;
            }
            return null;
        }
    }

    // --- Single files ---

    /**
     * Whether the file belongs to a working copy.
     */
    public static boolean isManaged(@NotNull File file, @NotNull SvnClientAdapter client) throws ClientException, TalvaTraException {
        try {
            // A non-null info means the file is managed; not-a-working-copy errors mean false and
            // all other errors propagate.
            return client.getInfo(file) != null;
        } catch (ClientException | RuntimeException e) {
            if (!TalvaTraException.isNotWorkingCopyError(e)) {
                throw e;
            }
            return false;
        }
    }

    @SneakyThrows
    public static boolean isVersioned(@NotNull File file, @NotNull Context context) throws ClientException {
        return isManaged(file, context.createDefault());
    }

    @SneakyThrows
    public static boolean isWorkingCopy(@NotNull File file, @NotNull Context context) {
        return isManaged(file, context.createDefault());
    }

    /**
     * Whether the file is an existing directory inside a working copy, so it can be scanned.
     */
    public static boolean isUsable(@NotNull File file, @NotNull Context context) throws ClientException, TalvaTraException {
        // isDirectory is checked first, so a plain file or a missing path answers false without
        // asking the client.
        return file.isDirectory() && isManaged(file, context.createDefault());
    }

    /**
     * The status of a file, or null when the scan reports it as a directory.
     */
    @Nullable
    public static RemoteStatus getRemoteStatus(@NotNull File file, @NotNull Context context) throws TalvaTraException {
        // With directory false the visitor stores only RemoteStatus values, so this cast cannot
        // fail.
        return (RemoteStatus) statusOf(file, context, false);
    }

    @Nullable
    public static RemoteStatus locate(@NotNull File file, @NotNull Context context) throws TalvaTraException {
        return getRemoteStatus(file, context);
    }

    /**
     * The status of a directory, or null when the scan reports it as a file.
     */
    @SneakyThrows
    @Nullable
    public static LocalStatus findLocalStatus(@NotNull File file, @NotNull Context context) {
        // With directory true only LocalStatus values are stored, so this cast cannot fail.
        return (LocalStatus) statusOf(file, context, true);
    }

    @SneakyThrows
    @Nullable
    private static StatusBase statusOf(@NotNull File file, @NotNull Context context, final boolean directory) throws TalvaTraException {
        File wcRoot = findRoot(file, context);
        final RepositoryPath path = Log2.requireNonNull(RepositoryPaths.relativize(wcRoot, file));
        // A one-element array lets the anonymous visitor set the result, since captured locals
        // must be effectively final.
        final StatusBase[] found = new StatusBase[1];
        // A file is listed through its parent, so only the status of the file's own path counts.
        StatusVisitor visitor = new NullStatusListener() {
            @Override
            public void visitRemote(RemoteStatus status) {
                // A later match overwrites an earlier one, so the last status reported for the
                // path wins.
                if (!directory && path.equals(status.getPath())) {
                    found[0] = status;
                }
            }

            @Override
            public void visitLocal(LocalStatus status) {
                if (directory && path.equals(status.getPath())) {
                    found[0] = status;
                }
            }
        };
        // Depth EMPTY limits the scan to the path itself, reportAll true includes unversioned
        // items, and Check.NEVER makes it uncancellable.
        new FileLocator(context, wcRoot, wcRoot, Policy.DEFAULT).scan(PathScopeSet.of(path, Depth3.EMPTY), true, visitor, Check.NEVER);
        // Null when the scan reported nothing of the requested kind for this exact path.
        return found[0];
    }

    @Override
    public String toString() {
        // Example: root /wc with scan root /wc/sub prints as "/wc (/wc/sub)".
        return root + " (" + scanRoot + ")";
    }
}
