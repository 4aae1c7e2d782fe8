/*
 * Has two independent parts, both guarded by the instance lock. One is a cache of working copy
 * path resolvers keyed by root directory, filled by walking up from a file until a known root or
 * an admin directory is found. The other is an insertion-ordered map from depth to an
 * insertion-ordered set of registered paths. Target creation resolves the absolute file to its
 * resolver and hands the original file on to it. getDepths and getPaths return copies, so callers
 * can iterate while other threads add.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Keeps the nodes a command works on. As a NodeFactory it resolves files into the working copies
 * that hold them, registering each working copy root the first time one of its files is seen; it
 * also collects the paths a command registers, grouped by the depth they are processed with.
 */
public final class NodeRegistry implements NodeFactory {

    /**
     * Keyed by absolute root directory. Entries are never removed, so a root found once is reused
     * for every later file below it.
     */
    private final Map<File, WorkingCopyPathResolver> resolvers = new HashMap<>();
    /**
     * A depth appears as a key only after a path has been added under it.
     */
    private final Map<Depth3, Set<LocalRoot>> pathsByDepth = new LinkedHashMap<>();

    @NotNull
    public static NodeRegistry create() {
        return new NodeRegistry();
    }

    public NodeRegistry() {
    }

    /**
     * Registers the path under the depth; a path registered twice under one depth is kept once.
     */
    public synchronized void add(@NotNull Depth3 depth, @NotNull LocalRoot path) {
        Set<LocalRoot> paths = pathsByDepth.get(depth);
        if (paths == null) {
            paths = new LinkedHashSet<>();
            pathsByDepth.put(depth, paths);
        }
        paths.add(path);
    }

    /**
     * The depths that have paths, in the order they were first registered.
     */
    @NotNull
    public synchronized Set<Depth3> getDepths() {
        // The copy is taken under the lock, so later adds do not show in it.
        return new LinkedHashSet<>(pathsByDepth.keySet());
    }

    /**
     * The paths registered under the depth, in registration order; empty for a depth without any.
     */
    @NotNull
    public synchronized Set<LocalRoot> getPaths(@NotNull Depth3 depth) {
        final Set<LocalRoot> paths = pathsByDepth.get(depth);
        // An unregistered depth gives the shared immutable empty set; otherwise the caller gets a
        // fresh mutable copy.
        return paths != null ? new LinkedHashSet<>(paths) : Collections.<LocalRoot>emptySet();
    }

    /**
     * Throws when the file lies in no working copy.
     */
    @SneakyThrows
    @Override
    @NotNull
    public ChangeTarget createTarget(File file, NodeType defaultKind) {
        // Resolution is shared with createDirectoryTarget; only the null outcome differs, becoming
        // a TalvaTraException thrown unchecked through SneakyThrows.
        final ChangeTarget target = createDirectoryTarget(file, defaultKind);
        if (target == null) {
            throw new TalvaTraException("Could not determine working copy for " + file + ".");
        }
        return target;
    }

    /**
     * Returns null for a null file or one that lies in no working copy.
     */
    @Override
    @Nullable
    public ChangeTarget createDirectoryTarget(File file, NodeType defaultKind) {
        if (file == null) {
            return null;
        }
        // The absolute form resolves a relative file against the current directory and matches the
        // absolute keys of the cache.
        final WorkingCopyPathResolver resolver = resolverFor(file.getAbsoluteFile());
        // The original file, not its absolute form, is passed on to the resolver.
        return resolver != null ? resolver.createDirectoryTarget(file, defaultKind) : null;
    }

    /**
     * The working copy root is the nearest directory at or above the file that holds an admin
     * directory, so a nested working copy (an external, say) resolves into itself.
     */
    @Nullable
    private synchronized WorkingCopyPathResolver resolverFor(@NotNull File file) {
        // E.g. for /wc/ext/src/F.java, with admin directories in /wc and /wc/ext, the walk checks
        // /wc/ext/src/F.java, then /wc/ext/src, then /wc/ext, where it finds the admin directory
        // and stops, so the nested root wins over /wc.
        for (File dir = file; dir != null; dir = dir.getParentFile()) {
            // The cache is checked before the disk at each level, so a known root ends the walk
            // without probing for an admin directory there.
            final WorkingCopyPathResolver known = resolvers.get(dir);
            if (known != null) {
                return known;
            }
            if (new File(dir, AdminDirectory.adminDirectoryName).isDirectory()) {
                final WorkingCopyPathResolver resolver = WorkingCopyPathResolver.create(dir, null);
                resolvers.put(dir, resolver);
                return resolver;
            }
        }
        // The walk reached the file system root without finding an admin directory.
        return null;
    }
}
