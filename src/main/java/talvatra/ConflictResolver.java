/*
 * Marks conflicts resolved for a set of working-copy targets, keeping the version chosen in
 * accept. execute first sorts the targets: real files with conflict companions go to a local list,
 * other targets at depth EMPTY go straight to the client, and deeper targets are scanned by a
 * ConflictStatusCollector. The client then resolves the collected paths. Each local conflict set
 * then has the chosen version copied over its target before its base, local and repository files
 * are deleted.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

public final class ConflictResolver implements CommandExecutor {
    private final List<LocalRoot> targets;
    private final Depth3 depth;
    private final ConflictVersion2 accept;
    private final NodeFactory context;

    /**
     * Status kinds and change types that ResolveCommand.getState accepts as resolvable.
     */
    public static final Set resolvableKinds;
    public static final Set resolveOptions;

    static {
        resolvableKinds = NodeStatus2.of(NodeStatus2.CONFLICTED, NodeStatus2.MERGED);
        resolveOptions = ChangeType.CONFLICT_TYPES;
    }

    public static RunContext getMarkResolvedAction() {
        return RunContext.of("Mark Resolved");
    }

    public ConflictResolver(List<LocalRoot> targets, Depth3 depth, ConflictVersion2 accept, NodeFactory ctx) {
        if (accept == null) {
            StringBuilder errorText = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(2)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(errorText.toString());
        }
        if (ctx == null) {
            StringBuilder errorText2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(3)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(errorText2.toString());
        }
        this.targets = targets;
        this.depth = depth;
        this.accept = accept;
        this.context = ctx;
        // POSTPONE is checked here; resolveConflict has no branch for it and would treat it like
        // MERGED.
        Log2.assertTrue(ConflictVersion2.POSTPONE != accept, "Postpone not supported");
    }

    @Override
    public EdtRunnable execute(Context ctx, ResultHandler2 source, RescanListener changes, CommandRequest state,
                               CancelToken token) {
        LOG.info("Resolve " + this.targets + " (depth=" + this.depth + ";accept=" + this.accept + ")");
        ConflictStatusCollector statusCollector = new ConflictStatusCollector(this.context);
        List<LocalRoot> resolve = new ArrayList<>();
        List<ConflictSet> conflicted = new ArrayList<>();
        ProgressIterator itr = new ProgressIterator(this.targets, state, "Resolving {0}");
        while (itr.hasNext()) {
            LocalRoot target = itr.nextWithProgress();
            // Status is collected at depth FILES for the target's node. ConflictSet.detect
            // returning null means no conflict set was found, and the target then falls through to
            // the depth check.
            if (FileSystemUtils.isRealFile(target.getFile(), true)) {
                ConflictSet conflict = ConflictSet.detect(target, StatusUtils
                        .collectStatus(target.getNode(true), Depth3.FILES, false, ctx, token));
                if (conflict != null) {
                    // text conflicts are resolved locally below, not passed to the client
                    conflicted.add(conflict);
                    continue;
                }
            }
            // At depth EMPTY the target itself goes to the client. Otherwise the scan feeds
            // statusCollector, whose conflicted paths join the client list and whose folder groups
            // supply further local conflicts below.
            if (this.depth == Depth3.EMPTY) {
                resolve.add(target);
            } else {
                FileLocator.scan(target.getFile(), false, this.depth, statusCollector, ctx, Policy.DEFAULT);
            }
        }
        resolve.addAll(statusCollector.getAddedPaths());
        // A LinkedHashSet drops duplicate paths while keeping their order, so a file reached by
        // scanning two overlapping targets is sent once. The client always gets depth EMPTY
        // because recursion was already expanded by the scan.
        ctx.getClient(source.resolveSession(state, token)).resolveConflicts(new LinkedHashSet<>(resolve), Depth3.EMPTY,
                this.accept);
        Map groups = statusCollector.getGroups();
        Set folders = groups.keySet();
        // Only conflict sets whose target's parent equals the group key are taken; a set reported
        // under another key is skipped.
        for (Object key : folders) {
            LocalRoot folder = (LocalRoot) key;
            ConflictCollector group = (ConflictCollector) groups.get(folder);
            if (group == null) {
                continue;
            }
            Set conflicts = group.collect();
            for (Object item : conflicts) {
                ConflictSet conflict = (ConflictSet) item;
                if (conflict.getTarget().getParent(true).equals(folder)) {
                    conflicted.add(conflict);
                }
            }
        }
        for (ConflictSet set : conflicted) {
            resolveConflict(set, this.accept, changes);
        }
        return null;
    }

    /**
     * MERGED copies nothing, keeping the target's current content; every other accepted version
     * overwrites it. A failed delete throws, leaving the later companions and the markImmediates
     * call undone.
     */
    private static void resolveConflict(ConflictSet set, ConflictVersion2 accept, RescanListener changes) {
        File base = set.getBase().getFile();
        File local = set.getLocal().getFile();
        File repo = set.getRepository().getFile();
        File target = set.getTarget().getFile();
        if (accept == ConflictVersion2.BASE) {
            copyFile(base, target);
        } else if (accept == ConflictVersion2.MINE_FULL) {
            copyFile(local, target);
        } else if (accept == ConflictVersion2.THEIRS_FULL) {
            copyFile(repo, target);
        }
        deleteFile(base);
        deleteFile(local);
        deleteFile(repo);
        changes.markImmediates(set.getTarget().getNode(true));
    }

    private static void resolveGroup(LocalRoot folder, ConflictVersion2 accept, ConflictCollector group,
                                    RescanListener changes) {
        if (group == null) {
            return;
        }
        Set conflicts = group.collect();
        for (Object item : conflicts) {
            ConflictSet conflict = (ConflictSet) item;
            if (!conflict.getTarget().getParent(true).equals(folder)) {
                continue;
            }
            resolveConflict(conflict, accept, changes);
        }
    }

    /**
     * Wraps the checked IOException in TalvaTraException, so callers see an unchecked failure.
     */
    @SneakyThrows
    private static void copyFile(File src, File dst) {
        try {
            if (false) {
                throw (IOException) null;
            }
            FileUtils3.copyFile(src, dst);
        } catch (IOException e) {
            throw new TalvaTraException(e);
        }
    }

    /**
     * File.delete returns false rather than throwing, so the result is turned into a
     * TalvaTraException naming the file.
     */
    @SneakyThrows
    private static void deleteFile(File file) {
        if (!file.delete()) {
            throw new TalvaTraException("Could not delete \'" + file + "\'.");
        }
    }
}
